/*
 * Shows a list of strings as grid cells, each cell holding one string over a colored background. A
 * cell layout is inflated only when no recycled view is offered, and its text and root views are
 * cached in a holder stored in the view's tag. Every bind then sets the text from the list at that
 * position and picks the background from nine color resources in turn by position. getItem and
 * getItemId both return the position, not the string.
 */
package com.just.wholewriter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.just.wholewriter.view.ForcedTextView;
import com.talviria.app.textimage.R;

import java.util.ArrayList;

public class SearchGrideAdapter extends BaseAdapter{
    ArrayList<String> resultList;
    Context context;
    LayoutInflater inflater;


    private  int textBg;
    private  boolean isShowRootBg;
    private String[] colorList = {"#9AFF02",
                                 "#FFE153",
                                 "#D94600",
                                 "#CEFFCE",
                                 "#9F4D95",
                                 "#E2C2DE",
                                 "#C4E1E1",
                                 "#E800E8",
                                 "#7D7DFF",
                                 "#CCFF66",
                                 "#9AFF02",
                                 "#33FF33",
                                 "#003366"};
    /**
     * Nine background resources, chosen by position modulo nine, so the array must hold at least
     * nine entries. Position 12 gives 12 % 9 = 3, which is search4.
     */
    private int[] colorListInit = {R.color.search1,
            R.color.search2,
            R.color.search3,
            R.color.search4,
            R.color.search5,
            R.color.search6,
            R.color.search7,
            R.color.search8,
            R.color.search9};


    /**
     * The adapter keeps the caller's list object itself, so later changes to that list show once
     * the adapter is told the data changed.
     */
    public SearchGrideAdapter(Context context, ArrayList<String> resultList) {
        this.context = context;
        this.resultList = resultList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SearchGrideAdapter(Context context, ArrayList<String> resultList, int textBg) {
        this.context = context;
        this.resultList = resultList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.textBg=textBg;
    }
    public SearchGrideAdapter(Context context, ArrayList<String> resultList, int textBg,boolean isShowRootBg) {
        this.context = context;
        this.resultList = resultList;
        this.isShowRootBg=isShowRootBg;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.textBg=textBg;
    }


    @Override
    public int getCount() {
        // Reads the list directly, so the list must be non-null by the time the grid asks for a
        // count.
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the string; callers that want the text must read the
        // list at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null list produces no cell view.
        if (resultList == null)
            return null;
        ViewHolder holder;
        if (convertView == null) {
            // Runs only for a fresh cell: the child lookups happen once and are kept in the tag,
            // so recycled cells skip findViewById.
            convertView = inflater.inflate(R.layout.search_gride_item_item, null);
            holder = new ViewHolder();
            holder.contentText = (ForcedTextView) convertView.findViewById(R.id.text_tv);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds on every call, because a recycled cell still shows the text and color of
        // whatever position it last held.
        setInitView(holder.rootLayout, position, holder);

        return convertView;
    }

    private void setInitView(View rootLayout, int position, ViewHolder holder) {
        holder.contentText.setText(resultList.get(position));

        rootLayout.setBackgroundResource(colorListInit[position%9]);
    }


    /**
     * Per-cell cache of the two views that each bind updates.
     */
    private class ViewHolder {
        ForcedTextView contentText;
        RelativeLayout rootLayout;
    }
}
