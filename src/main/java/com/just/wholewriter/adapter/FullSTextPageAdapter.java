/*
 * Pages through text in a ViewPager by building a new CoolTextView for each page from the matching
 * TextPageInfo's texts and indentation flag, using the text size, spacing and screen size given at
 * construction. Each built view is also recorded in viewLists by position.
 * forciblyNotifyDataSetChanged arms a countdown that makes getItemPosition answer POSITION_NONE
 * for that many pages, so the pager drops the pages it holds and builds them again.
 */
package com.just.wholewriter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.just.wholewriter.obj.TextPageInfo;
import com.just.wholewriter.view.CoolTextView;

import java.util.ArrayList;
import java.util.List;

/**
 *作品翻阅界面黏贴内容
 */
public class FullSTextPageAdapter extends PagerAdapter {
    List<View> viewLists;
    private List<TextPageInfo> pageInfo;
    private Context context;
    /**
     * These defaults apply to the two-argument constructor, which also leaves width and height at
     * 0.
     */
    private int textSpaceW = 6;
    private int textSpaceH = 6;
    private int textSize = 20;
    private int mChildCount = 0;
    int width, height;

    public FullSTextPageAdapter(Context context, List<TextPageInfo> pageInfo) {
        this.pageInfo = pageInfo;
        this.context = context;
        viewLists = new ArrayList<View>();
    }

    /**
     * @param width      屏幕宽度
     * @param height     屏幕高度
     */
    public FullSTextPageAdapter(Context context, List<TextPageInfo> pageInfo,
                                int textSpaceW, int textSpaceH, int textSize, int width,
                                int height) {
        this.textSize = textSize;
        this.textSpaceH = textSpaceH;
        this.textSpaceW = textSpaceW;
        this.pageInfo = pageInfo;
        this.context = context;
        this.width = width;
        this.height = height;
        viewLists = new ArrayList<View>();
    }

    @Override
    public int getCount() {
        // The count comes from pageInfo, not viewLists, so it is correct before any page view
        // exists.
        return pageInfo.size();
    }

    /**
     * Stores the page count in mChildCount before the base notification, so getItemPosition has
     * every shown page rebuilt.
     */
    public void forciblyNotifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one unit of the countdown; with 3 pages, the first 3 calls after a
        // forced notify return POSITION_NONE and later ones fall back to the default of
        // POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CoolTextView cooltextView = new CoolTextView(context, pageInfo
                .get(position).texts, textSize, width, height, textSpaceW,
                textSpaceH, pageInfo.get(position).isFirstIndentation, true);

        // Replaces the stored view when that slot exists and is set, otherwise appends, so the
        // view lands at index position only while pages are built in order from 0.
        if (viewLists.size() > position && viewLists.get(position) != null) {
            viewLists.set(position, cooltextView);
        } else {

            viewLists.add(cooltextView);
        }

        container.addView(cooltextView);
        return cooltextView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the pager; viewLists still holds its reference.
        container.removeView((View) object);
        System.out.println("destroyItem-----------------------------------------" + position);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the page key.
        return view == object;
    }


}
