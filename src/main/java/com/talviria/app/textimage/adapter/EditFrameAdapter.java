/*
 * Holds an array of drawable ids. getView inflates frame_thumb_item and reuses recycled cells
 * through a ViewHolder kept as the tag. It sets the thumbnail, labels the first two cells, and
 * picks the highlight by reading the static MainFragment.chooseEdit. No selection is stored here,
 * so the highlight moves only when getView runs again, for example after the grid is told its data
 * changed.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.fragments.MainFragment;

/**
 * Frame grid of the text frame page, one cell per entry of frameResources. Cell 0 is "no frame",
 * cell 1 the colour background, the rest are frames; the cell equal to chooseEdit.framePos is
 * highlighted.
 */
public class EditFrameAdapter extends BaseAdapter {
    private Context context;
    private int[] frameResources;

    public EditFrameAdapter(Context context, int[] frameResources) {
        this.context = context;
        this.frameResources = frameResources;
    }

    @Override
    public int getCount() {
        return frameResources.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the drawable resource id, boxed as an Integer.
        return frameResources[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, since the entries have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching gives the cell the grid's layout
            // params; the grid attaches the cell itself.
            view = LayoutInflater.from(context).inflate(R.layout.frame_thumb_item, parent, false);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rootrl);
            holder.imageView = (ImageView) view.findViewById(R.id.item_iv);
            holder.textView = (TextView) view.findViewById(R.id.item_tv);
            // FIT_XY stretches every thumbnail to fill its cell, whatever its proportions.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setImageResource(frameResources[position]);
        if (position == 0) {
            holder.textView.setText("无框");
        } else if (position == 1) {
            holder.textView.setText("底色");
        } else {
            // Cleared because a recycled cell may still carry "无框" or "底色".
            holder.textView.setText("");
        }
        // When no line is chosen (chooseEdit null), no cell is highlighted.
        if (MainFragment.chooseEdit != null && position == MainFragment.chooseEdit.framePos) {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        } else {
            // Cleared because a recycled cell may still carry the highlight from its earlier
            // position.
            holder.rootLayout.setBackground(null);
        }
        return view;
    }

    /**
     * Caches the three lookups so a recycled cell skips findViewById.
     */
    static class ViewHolder {
        RelativeLayout rootLayout;
        ImageView imageView;
        TextView textView;
    }
}
