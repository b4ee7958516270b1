/*
 * Builds one grid cell per colour of ColorUtil.colors, reusing cell views through a ViewHolder
 * kept in the view tag. On each bind it reads MainFragment.chooseEdit and marks the cell whose
 * index matches the colour position stored on that line.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.util.ColorUtil;
import com.talviria.app.textimage.util.SEditText;

/**
 * Colour grid, one cell per entry in ColorUtil.colors: the background colours of the text frame
 * colour dialog, where the cell equal to chooseEdit.colorPos is highlighted, or with isTextColor
 * the text colours of the effects page, where it is chooseEdit.textColorPos and cell 0 carries the
 * custom-colour label.
 */
public class EditFrameColorAdapter extends BaseAdapter {
    private Context context;
    private boolean isTextColor;

    public EditFrameColorAdapter(Context context) {
        this(context, false);
    }

    public EditFrameColorAdapter(Context context, boolean isTextColor) {
        this.context = context;
        this.isTextColor = isTextColor;
    }

    @Override
    public int getCount() {
        // The cell count, and so every valid position, follows the length of the shared colour
        // array.
        return ColorUtil.colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are identified by position alone, so callers index ColorUtil.colors themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A fresh view stores its holder as its tag, so a recycled convertView can skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.editframe_color_gride_item, null);
            holder.imgLayout = (RelativeLayout) view.findViewById(R.id.item_iconrl);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rootrl);
            holder.textView = (TextView) view.findViewById(R.id.item_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imgLayout.setBackgroundColor(ColorUtil.colors[position]);
        // The label is set on every bind and is blank for every other cell, so a view recycled
        // from cell 0 does not keep the custom-colour text.
        holder.textView.setText(isTextColor && position == 0 ? context.getString(R.string.zidingyi) : "");
        SEditText edit = MainFragment.chooseEdit;
        // With no chosen line nothing is highlighted. Otherwise the text-colour grid compares with
        // textColorPos and the frame grid with colorPos, so a stored -1 highlights no cell.
        if (edit != null && position == (isTextColor ? edit.textColorPos : edit.colorPos)) {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        } else {
            // The background must be cleared because a recycled view may still carry the highlight
            // of the cell it last showed.
            holder.rootLayout.setBackground(null);
        }
        return view;
    }

    static class ViewHolder {
        RelativeLayout imgLayout, rootLayout;
        TextView textView;
    }
}
