/*
 * Layout helpers for the editing canvas: inflating a layout into a RelativeLayout, moving views by
 * position or top margin, reading LinearLayout margins, and choosing which SEditText becomes
 * MainFragment.chooseEdit. setCurrentEdit reads and writes that static field, and may pass the
 * choice to a PropertyFragment or scroll back to it.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.fragments.PropertyFragment;
import com.talviria.app.textimage.widgt.HVScrollView;

import java.util.List;

public class ViewUtils {

	/**
	 * The layout is inflated with no parent, so its root layout params are dropped and lp applies:
	 * full width, below relateAObjectId and above relateBObjectId.
	 */
	public static void addTargetView(Context context, int layoutId, RelativeLayout container, int relateAObjectId, int relateBObjectId) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, relateAObjectId);
		lp.addRule(RelativeLayout.ABOVE, relateBObjectId);

		View view = LayoutInflater.from(context).inflate(layoutId, null);
		container.addView(view, lp);
	}

	/**
	 * position is the child index in container.
	 */
	public static void addTargetView(Context context, int layoutId, RelativeLayout container, int position) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		container.addView(view, position, lp);
	}

	public static void setRelativeViewLp(View view, int left, int top) {
		view.setX(left);
		view.setY(top);
	}

	/**
	 * Only the top margin moves. The float is added to an int margin and truncated, so 10 plus 2.7
	 * gives 12. The view must have RelativeLayout params.
	 */
	public static void AddRelativeViewLp(View view, float left, float top) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.topMargin += top;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * 自动设置当前选中的
	 *
	 * @param scrollView
	 */
	public static void setCurrentEdit(HVScrollView scrollView, List<SEditText> editList, PropertyFragment propertyFragment, boolean showLast, boolean recenter) {
		// MainFragment.chooseEdit must be non-null here.
		int chooseWidth = MainFragment.chooseEdit.getWidth();
		int chooseHeight = MainFragment.chooseEdit.getHeight();
		//快速计算暂定为选中区平行于屏幕
		int scrollTop = scrollView.getScrollY();
		int scrollBottom = scrollView.getHeight() + scrollTop;
		int scrollLeft = scrollView.getScrollX();
		int scrollRight = scrollView.getWidth() + scrollLeft;
		// The current choice is kept when at least half of it lies inside the viewport on each
		// axis. With a viewport spanning x 0..1080 and width 200, x must lie between -100 and 980.
		if (MainFragment.chooseEdit.getX() + chooseWidth / 2 > scrollLeft && MainFragment.chooseEdit.getX() < scrollRight - chooseWidth / 2
				&& MainFragment.chooseEdit.getY() + chooseHeight / 2 > scrollTop && MainFragment.chooseEdit.getY() < scrollBottom - chooseHeight / 2) {
			return;
		}
		int scrollCenterY = (scrollTop + scrollBottom) / 2;
		int scrollCenterX = (scrollLeft + scrollRight) / 2;
		// The large starting distance lets the first visible edit become the nearest.
		float edit_dis = 100000;
		SEditText nearestEdit = null;
		boolean anyVisible = false;
		for (int i = 0; i < editList.size(); i++) {
			// Every edit is tested for visibility using the current choice's size, not its own.
			if (editList.get(i).getX() + chooseWidth / 2 > scrollLeft && editList.get(i).getX() < scrollRight - chooseWidth / 2
					&& editList.get(i).getY() + chooseHeight / 2 > scrollTop && editList.get(i).getY() < scrollBottom - chooseHeight / 2) {
				float edit_centre_x = editList.get(i).getX() + editList.get(i).getWidth() / 2;
				float edit_centre_y = editList.get(i).getY() + editList.get(i).getHeight() / 2;
				// Straight-line distance between the edit's center and the viewport's center.
				float dis = (float) Math.sqrt(Math.abs(edit_centre_x - scrollCenterX) * Math.abs(edit_centre_x - scrollCenterX) + Math.abs(edit_centre_y - scrollCenterY) * Math.abs(edit_centre_y - scrollCenterY));
				if (dis < edit_dis) {
					edit_dis = dis;
					nearestEdit = editList.get(i);
				}
				anyVisible = true;
			}
			// An edit covering the viewport center is chosen at once and the search stops, even if
			// a nearer visible edit was already seen.
			if (editList.get(i).getY() <= scrollCenterY && editList.get(i).getY() + editList.get(i).getHeight() > scrollCenterY //竖直方向
					&& editList.get(i).getX() <= scrollCenterX && editList.get(i).getX() + editList.get(i).getWidth() > scrollCenterX) {//水平方向
				MainFragment.chooseEdit = editList.get(i);
				if (showLast && propertyFragment != null)
					propertyFragment.updateEditSetting(MainFragment.chooseEdit);
				return;
			}
		}

		// With no edit over the center, the visible edit nearest the center is chosen.
		if (anyVisible) {
			if (nearestEdit != null)
				MainFragment.chooseEdit = nearestEdit;
			if (showLast && propertyFragment != null)
				propertyFragment.updateEditSetting(MainFragment.chooseEdit);
		} else {//选中区不在当前屏幕范围内
			// When nothing is visible, the view scrolls to center the old choice: an edit at x
			// 2000 and width 200 in a view 1080 wide gives x 2000 - 440 = 1560.
			if (recenter && PropertyFragment.customEditList.size() > 0) {
				scrollView.smoothScrollTo((int) (MainFragment.chooseEdit.getX() - (scrollView.getWidth() - MainFragment.chooseEdit.getWidth()) / 2),
						(int) (MainFragment.chooseEdit.getY() - (scrollView.getHeight() - MainFragment.chooseEdit.getHeight()) / 2));
			}
		}
	}

	public static int[] getLinearViewMargin(View view) {
		// Margins are returned in the order left, top, right, bottom; the view must have
		// LinearLayout params.
		int[] margin = new int[4];
		LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		margin[0] = laParams.leftMargin;
		margin[1] = laParams.topMargin;
		margin[2] = laParams.rightMargin;
		margin[3] = laParams.bottomMargin;
		return margin;
	}

	private static int getLvjinResourceId(final Context context, int position) {
		Resources r = context.getResources();
		// position 0 looks up drawable biankuang_1; getIdentifier returns 0 when no such resource
		// exists.
		return r.getIdentifier("biankuang_" + (position + 1), "drawable", context.getPackageName());
	}
}
