/*
 * Builds the cells of a palette grid from ColorUtil.arccolors, one cell for each entry. Inflated
 * cells are reused through a ViewHolder stored in the view's tag. Each cell fills its swatch with
 * the palette color. On every bind it also checks the static MainFragment.chooseEdit to outline
 * the cell whose index matches that view's arc color or arc stroke color position. The constructor
 * flag picks which of those two positions is used, and in stroke mode it turns slot 0 into a
 * transparent swatch.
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

public class ArcTextColorAdapter extends BaseAdapter {
    private Context context;
    int currentPos;
    private boolean isShowCheck;
    /**
     * Picks two things: which chooseEdit position field marks the selected cell, and whether slot
     * 0 shows the transparent drawable instead of arccolors[0].
     */
    boolean isArcStrokeColor;

    public ArcTextColorAdapter(Context context, boolean isArcStrokeColor) {
        this.context = context;
        this.isArcStrokeColor = isArcStrokeColor;
    }

    public void setShowCheck(boolean show) {
        this.isShowCheck = show;
    }

    public boolean isShowCheck() {
        return this.isShowCheck;
    }

    @Override
    public int getCount() {
        return ColorUtil.arccolors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index, not the color value at that index.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.editframe_color_gride_item, null);
            viewHolder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.item_iconrl);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootrl);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only stroke mode replaces slot 0. In arc color mode slot 0 is painted with arccolors[0]
        // like every other slot.
        if (this.isArcStrokeColor && position == 0) {
            viewHolder.imgLayout.setBackgroundResource(R.drawable.transparent_l);
            viewHolder.textView.setText("透明色");
        } else {
            viewHolder.imgLayout.setBackgroundColor(ColorUtil.arccolors[position]);
            // Clearing the label is needed because a recycled cell may still carry the text set
            // for slot 0.
            viewHolder.textView.setText("");
        }
        // The highlight is recomputed on every bind, so a changed position field shows only after
        // the cells rebind. When chooseEdit is null, no cell is outlined.
        if (MainFragment.chooseEdit != null && position == (this.isArcStrokeColor ? MainFragment.chooseEdit.arcStrokeColorPos : MainFragment.chooseEdit.arcColorPos)) {
            viewHolder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        } else if (ToolUtils.getAndroidSDKVersion() > 15) {
            viewHolder.rootLayout.setBackground(null);
        } else {
            viewHolder.rootLayout.setBackgroundDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout imgLayout;
        RelativeLayout rootLayout;
        TextView textView;

        ViewHolder() {
        }
    }
}
