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

/**
 * Background colour grid of the text frame colour dialog, one cell per entry in ColorUtil.colors;
 * the cell equal to chooseEdit.colorPos is highlighted.
 */
public class EditFrameColorAdapter extends BaseAdapter {
    private Context context;

    public EditFrameColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ColorUtil.colors.length;
    }

    @Override
    public Object getItem(int position) {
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
        holder.textView.setText("");
        if (MainFragment.chooseEdit != null && position == MainFragment.chooseEdit.colorPos) {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        } else {
            holder.rootLayout.setBackground(null);
        }
        return view;
    }

    static class ViewHolder {
        RelativeLayout imgLayout, rootLayout;
        TextView textView;
    }
}
