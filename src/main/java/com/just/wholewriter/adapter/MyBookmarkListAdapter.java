/*
 * Binds a list of MyBookmarksObj items into rows of the mybookmarkets_item layout, with an edit
 * mode in which each row shows a delete checkbox in place of the right-hand selector. Selection is
 * kept in two places that move together: each item's isChoosed flag, which getView reads to
 * restore a recycled checkbox, and choosedMarkList, which the checkbox listener adds to and
 * removes from. setIsEdit creates choosedMarkList, so it has to run before any checkbox click.
 * onClick opens the writing or detail screen for a row, and jisuan turns a seconds timestamp into
 * a relative-age label.
 */
package com.just.wholewriter.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.WriteTextActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.MyBookmarksObj;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** "我的书签"书签的单项 */
public class MyBookmarkListAdapter extends ArrayAdapter<MyBookmarksObj> implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private boolean isEdit; //是否处于编辑状态
	/**
	 * Items ticked in the current edit session. It is null until setIsEdit first runs, and each
	 * setIsEdit call replaces it with a new list rather than clearing it, so a list fetched
	 * earlier keeps its contents.
	 */
	private List<MyBookmarksObj> choosedMarkList;
	private List<MyBookmarksObj> objects;

	public MyBookmarkListAdapter(Context context, int resource,
								 List<MyBookmarksObj> objects) {
		super(context, resource, objects);
		// The context is kept so onClick can start activities and cast it to Activity for the
		// transition.
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public boolean getIsEdit(){
		return isEdit;
	}

	/**
	 * Each call, entering or leaving edit mode, swaps in a new empty selection list and clears
	 * the items' isChoosed flags to match it.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
		choosedMarkList = new ArrayList<MyBookmarksObj>();
		for (int i = 0; i < getCount(); i++) {
			getItem(i).isChoosed = false;
		}
	}

	public List<MyBookmarksObj> getChoosedMarkList(){
		return choosedMarkList;
	}

	@SuppressLint({ "InflateParams", "DefaultLocale" })
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A recycled row is reused as is. Inflating with the parent but without attaching it lets
		// the parent's layout params apply.
		if (v == null) {
			v = inflater.inflate(R.layout.mybookmarkets_item,
					parent, false);
		}

		ViewHolder holder = (ViewHolder) v.getTag();
		// The holder is stored in the view's tag, so findViewById runs only once per inflated row.
		if (holder == null) {
			holder = new ViewHolder();
			holder.articleName = (TextView) v.findViewById(R.id.textname_tv);
			holder.articleType = (TextView) v.findViewById(R.id.texttype_tv);
			holder.auchorSize = (TextView) v.findViewById(R.id.auchorsize_tv);
			holder.currentTextSize = (TextView) v.findViewById(R.id.writedsize_tv);
			holder.isPublish = (TextView) v.findViewById(R.id.ispublish_tv);
			holder.writedHaveText = (TextView) v.findViewById(R.id.writed_have_tv);
			holder.auchorHaveText = (TextView) v.findViewById(R.id.auchor_have_tv);
			holder.totalArticleLayout = (RelativeLayout) v.findViewById(R.id.texttotal_rl);
			holder.articleImg = (ImageView) v.findViewById(R.id.article_img_iv);
			holder.nogoodImg =  (ImageView) v.findViewById(R.id.nogood_iv);
			holder.bookMarketPos =  (TextView) v.findViewById(R.id.bookmarkets_pos_tv);
			holder.rightSelector = (ImageView) v.findViewById(R.id.right_selector_iv);
			holder.deleteCheck= (CheckBox) v.findViewById(R.id.delete_cb);

			v.setTag(holder);
		}

		final MyBookmarksObj bookmark = getItem(position);

		holder.articleName.setText(bookmark.articleName);
		holder.articleType.setText(bookmark.articleType);
		holder.currentTextSize.setText(bookmark.writingTextSize + "");
		holder.auchorSize.setText(bookmark.auchorSize + "");
		// Only 0 selects the ongoing-work labels. Any other value, negatives included, takes the
		// finished-work labels.
		if(bookmark.isPublish == 0) {
			holder.writedHaveText.setText("已写");
			holder.auchorHaveText.setText("已有");
			holder.isPublish.setText("未完待续");
		} else {
			holder.writedHaveText.setText("共");
			holder.auchorHaveText.setText("共");
			holder.isPublish.setText("已完结");
		}
		// Both branches set visibility explicitly because a recycled row may still show the other
		// mode's state from its previous item.
		if(isEdit) {
			holder.rightSelector.setVisibility(View.INVISIBLE);
			holder.deleteCheck.setVisibility(View.VISIBLE);
			System.out.println("为什么------" + position + "           " +bookmark.isChoosed);
			// The checked state comes from the item's flag, not from the recycled CheckBox, so a
			// row scrolled back into view shows the right tick.
			if(bookmark.isChoosed) {
				holder.deleteCheck.setChecked(true);
			} else {
				holder.deleteCheck.setChecked(false);
			}
		} else {
			holder.rightSelector.setVisibility(View.VISIBLE);
			holder.deleteCheck.setVisibility(View.GONE);
		}

		holder.bookMarketPos.setText(bookmark.currentMarkPos + "");

		// A fresh listener is set on each bind so that it captures the item now shown. A recycled
		// checkbox therefore toggles the current item, and the flag and the list entry flip
		// together.
		holder.deleteCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!bookmark.isChoosed){
					bookmark.isChoosed = true;
					choosedMarkList.add(bookmark);
				} else {
					bookmark.isChoosed = false;
					choosedMarkList.remove(bookmark);
				}
			}

		});

		return v;
	}

	/**
	 * Parses the argument as seconds and converts it to milliseconds. If parsing fails, the value
	 * stays 0 and the time is treated as the epoch. Both dates go through format and parse, which
	 * drops milliseconds. Only the largest nonzero unit is used: for a 90-minute gap, diff is
	 * 5,400,000 ms, so days is 0, hours is 1 and minutes is 30, and the hours label wins. A future
	 * time gives a negative diff, and every test then fails through to the last label.
	 */
	private String jisuan(String jianjuTime) {

		long longJianjuTime = 0;

		try {
			longJianjuTime = Long.parseLong(jianjuTime) * 1000;
		} catch (Exception e) {
			System.out.println("String转换Long错误，请确认数据可以转换！");
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = null;
		try {
			Date d1 = sdf.parse(sdf.format(new Date()));
			Date d2 = sdf.parse(sdf.format(longJianjuTime));
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60) - days * 24);
			long minutes = diff / (1000 * 60) - days * 24 * 60 - 60 * hours;
			long second = diff / (1000);

			sb = new StringBuffer();
			if (days > 0)
				sb.append(days + "天前");
			else if (hours > 0)
				sb.append(hours + "小时前");
			else if (minutes > 0)
				sb.append(minutes + "分钟前");
			else
				sb.append("刚刚");

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Resolves a string resource against the context passed in, not the stored field.
	 */
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Caches a row's child views for reuse across binds.
	 */
	private static class ViewHolder {
		public ImageView mPlayIcon;

		public TextView articleName;

		TextView city;
		TextView currentTextSize;
		TextView articleType;
		TextView writedHaveText;
		TextView auchorHaveText;
		TextView auchorSize;
		TextView isPublish;
		TextView bookMarketPos;

		RelativeLayout list_item_layout;
		public ProgressBar play_progress;
		ImageView nogoodImg;
		ImageView rightSelector;
		CheckBox deleteCheck;

		RelativeLayout totalArticleLayout;
		ImageView articleImg;
		public RelativeLayout msgLayout;
		LinearLayout showItemLayout;
		TextView msgState;

		LinearLayout commentSendLayout;

	}

	/**
	 * The clicked view's tag must hold the row position as an Integer. sendmsg_rl opens
	 * WriteTextActivity only when the item's currentText is null or empty. talk_rl always opens
	 * DetailArticleInfoActivity. Both paths cast context to Activity for the slide animation.
	 */
	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		MyBookmarksObj bookmark;
		switch (v.getId()) {
			case R.id.sendmsg_rl:
				bookmark = getItem(pos);
				if (ToolUtils.isNullOrEmpty(bookmark.currentText)) {
					Intent intent = new Intent(context,
							WriteTextActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.slide_in_from_left,
							R.anim.slide_out_to_right);
				}
				break;
			case R.id.talk_rl:
				Intent intent = new Intent(context,
						DetailArticleInfoActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				break;
			default:

				break;
		}
	}

	/**
	 * Posts the parameter pairs to url through HttpRestClient, with a handler typed to BaseInfo.
	 */
	private void sendInfo(String url, String[][] params) {
		HttpRestClient.post(url, params,
				new BaseJsonHttpResponseHandler<BaseInfo>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, BaseInfo response) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, BaseInfo response) {

					}

					@Override
					protected BaseInfo parseResponse(String rawJsonData,
													 boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

}
