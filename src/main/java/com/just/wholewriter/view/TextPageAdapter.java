/*
 * Backs a ViewPager with one freshly inflated page per TextPageInfo. Each page gets a CoolTextView
 * built from that page's texts and from the spacing, size and dimensions passed to the
 * constructor. Pages are attached to the container on instantiate and removed on destroy. The
 * inflated view itself serves as the key, which isViewFromObject compares by identity.
 */
package com.just.wholewriter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.just.wholewriter.obj.TextPageInfo;
import com.talviria.app.textimage.R;

import java.util.ArrayList;
import java.util.List;

public class TextPageAdapter extends PagerAdapter {
    private List<TextPageInfo> pageInfo ;
    private Context context;
    List<View> viewLists;
    /**
     * These are defaults used by the two-argument constructor, which leaves width and height at
     * zero.
     */
    private  int textSpaceW = 6;
    private  int textSpaceH = 6;
    private  int textSize = 20;
    int width,height;
    public TextPageAdapter(Context context, List<TextPageInfo> pageInfo){
        this.pageInfo = pageInfo;
        this.context = context;
        viewLists = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return pageInfo.size();
    }



    public TextPageAdapter(Context context, List<TextPageInfo> pageInfo,int textSpaceW,int textSpaceH,int textSize,int width,int height){
        this.textSize = textSize;
        this.textSpaceH = textSpaceH;
        this.textSpaceW = textSpaceW;
        this.pageInfo = pageInfo;
        this.context = context;
        this.width = width;
        this.height = height;
        viewLists = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.newpage_layout, null);
        TextView positionTv =  view.findViewById(R.id.index);
        LinearLayout contentLL =  view.findViewById(R.id.content_ll);
        TextView totalTv =  view.findViewById(R.id.total_tv);
        CoolTextView coolTextView = new  CoolTextView(context,pageInfo.get(position).texts,textSize,
                width,  height,textSpaceW,  textSpaceH,pageInfo.get(position).isFirstIndentation,
                true);
         contentLL.addView(coolTextView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        positionTv.setText(""+pageInfo.get(position).currentPage);
        totalTv.setText(""+pageInfo.get(position).totalPage);



        // viewLists only grows by appending, so a view is recorded when the position built is at
        // or past the list's current size. Revisiting an earlier position adds nothing.
        if(viewLists.size() <= position || viewLists.get(position) == null){

            viewLists.add(view);
        }
        container.addView(view);

        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the container; its entry in viewLists is kept.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem( container,  position,  object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;

    }

}
