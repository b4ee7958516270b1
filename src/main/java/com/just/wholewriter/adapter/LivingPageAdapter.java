/*
 * Builds every page view up front in the constructor, one inflated livingpage_item per
 * LivingPageInfo filled with name, type, written size and author count, and hands those same views
 * to a ViewPager. The page count comes from the prebuilt list, so later changes to pageInfo do not
 * reach the pages unless a new adapter is built.
 */
package com.just.wholewriter.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.just.wholewriter.obj.LivingPageInfo;
import com.talviria.app.textimage.R;

import java.util.ArrayList;
import java.util.List;

public class LivingPageAdapter extends PagerAdapter {
    List<View> viewLists;
    private List<LivingPageInfo> pageInfo;
    private Context context;

    @Override
    public int getCount() {
        return viewLists.size();
    }

    public LivingPageAdapter(Context context, List<LivingPageInfo> pageInfo) {
        this.pageInfo = pageInfo;
        this.context = context;
        viewLists = new ArrayList<View>();
        for (int i = 0; i < pageInfo.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent because the view joins the pager later in
            // instantiateItem; layout params from the XML root are therefore not applied.
            View parentView = inflater.inflate(R.layout.livingpage_item, null);

            TextView auchorSize = (TextView) parentView.findViewById(R.id.textname_tv);
            TextView articleType = (TextView) parentView.findViewById(R.id.texttype_tv);
            TextView currentTextSize = (TextView) parentView.findViewById(R.id.writedsize_tv);
            // Bindings go by view id whatever the local names say: textname_tv shows the article
            // name and auchorsize_tv the author count.
            TextView nogoodText = (TextView) parentView.findViewById(R.id.auchorsize_tv);
            auchorSize.setText(pageInfo.get(i).articleName);
            articleType.setText(pageInfo.get(i).articleType);
            currentTextSize.setText(pageInfo.get(i).writingTextSize + "");
            // Lets the written-size view scroll when its text is longer than the view.
            currentTextSize.setMovementMethod(ScrollingMovementMethod.getInstance());
            nogoodText.setText(pageInfo.get(i).auchorSize + "");
            viewLists.add(parentView);
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.out.println("instantiateItem---------------" + viewLists.size() + "      " + position);
        // The same prebuilt view is added each time, so destroyItem must remove it before this
        // position is built again, as a view can have only one parent.
        container.addView(viewLists.get(position));
        return viewLists.get(position);

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position from viewLists rather than through the passed object; both are the
        // same view, since instantiateItem returns it.
        container.removeView(viewLists.get(position));
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
