/*
 * Supplies grid cells for the ColorUtil.bianyingcolors palette, reusing inflated cells through a
 * ViewHolder stored in the view tag. Each cell shows its color. Cell 0 also shows the zidingyi
 * string label. The cell at MainFragment.chooseEdit.bianYinColorPos is outlined, checked again on
 * every bind.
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

public class BianYinTextStrokeAdapter extends BaseAdapter{
    private Context context;
    int currentPos;
    private boolean isShowCheck;

    public BianYinTextStrokeAdapter(Context context){
        this.context = context;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    @Override
    public int getCount() {
        // Has one cell per bianyingcolors entry.
        return ColorUtil.bianyingcolors.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.editframe_color_gride_item,null);
            holder.imgLayout = (RelativeLayout)convertView.findViewById(R.id.item_iconrl);
            holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.rootrl);
            holder.textView = (TextView)convertView.findViewById(R.id.item_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Every slot, including slot 0, is painted from the palette.
        holder.imgLayout.setBackgroundColor(ColorUtil.bianyingcolors[position]);
        if (position == 0) {
            holder.textView.setText(context.getString(R.string.zidingyi));
        }else{
            // Clears text a reused cell may have kept from slot 0.
            holder.textView.setText("");
        }
        // If chooseEdit is null, no cell is outlined. A changed bianYinColorPos appears only when
        // cells rebind.
        if (MainFragment.chooseEdit != null && position == MainFragment.chooseEdit.bianYinColorPos) {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        }else{
            // setBackground needs API 16. Lower versions fall back to setBackgroundDrawable to
            // drop the outline.
            if (ToolUtils.getAndroidSDKVersion() > 15) {
                holder.rootLayout.setBackground(null);
            } else {
                holder.rootLayout.setBackgroundDrawable(null);
            }
        }
        return convertView;
    }

    static class ViewHolder{
        RelativeLayout imgLayout;
        TextView textView;
        RelativeLayout rootLayout;
    }
}
