/*
 * Fills a grid with one swatch for each ColorUtil.colors entry, used to pick a color for the
 * selected text field. Each cell's inner layout is painted with its color, and cell 0 also carries
 * the custom label. The cell whose index equals MainFragment.chooseEdit.yinYColorPos gets the
 * highlighted frame, and every other cell has its background cleared. The adapter only reads
 * yinYColorPos and sets no click handling.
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
import com.talviria.app.textimage.util.ToolUtils;

public class YinYinTextStrokeAdapter extends BaseAdapter {
    private Context context;
    private boolean isShowCheck;
    int currentPos;
    private int[] frameSource;

    public YinYinTextStrokeAdapter(Context context) {
        this.context = context;
        this.frameSource = frameSource;
    }

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    @Override
    public int getCount() {
        // The cell count follows the color table length directly, with no extra picker cell, so
        // the custom cell is colors[0] itself.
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
        if (position == 0) {
            holder.textView.setText(context.getString(R.string.zidingyi));
        } else {
            // The text is cleared because a recycled cell may still carry cell 0's label.
            holder.textView.setText("");
        }
        if (MainFragment.chooseEdit != null && position == MainFragment.chooseEdit.yinYColorPos)
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        else {
            // View.setBackground exists only from API 16, so older releases use the deprecated
            // setBackgroundDrawable; both clear a frame that a recycled cell may still show.
            if (ToolUtils.getAndroidSDKVersion() > 15) {
                holder.rootLayout.setBackground(null);
            } else {
                holder.rootLayout.setBackgroundDrawable(null);
            }
        }
        return view;
    }

    static class ViewHolder {
        RelativeLayout imgLayout, rootLayout;
        TextView textView;
    }
}
