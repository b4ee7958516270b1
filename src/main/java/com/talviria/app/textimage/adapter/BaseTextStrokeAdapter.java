/*
 * Fills a color grid from ColorUtil.baseColors, reusing inflated cells through a ViewHolder kept
 * in the view tag. Each cell is painted with its color, and cell 0 also carries the zidingyi
 * string label. The cell whose index equals MainFragment.chooseEdit.baseColorPos gets the
 * chosen-frame background, read fresh on each bind.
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

public class BaseTextStrokeAdapter extends BaseAdapter{
    private Context context;
    private int[] frameSource;
    int currentPos;
    private boolean isShowCheck;

    public BaseTextStrokeAdapter(Context context){
        this.context = context;
        this.frameSource = frameSource;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    @Override
    public int getCount() {
        // Has one cell for each entry of baseColors.
        return ColorUtil.baseColors.length;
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

        // Slot 0 is still painted with baseColors[0]; only its label differs from the other slots.
        holder.imgLayout.setBackgroundColor(ColorUtil.baseColors[position]);
        if (position == 0) {
            holder.textView.setText(context.getString(R.string.zidingyi));
        }else{
            // Recycled cells may hold slot 0's label, so every other slot clears it explicitly.
            holder.textView.setText("");
        }
        // When chooseEdit is null nothing is outlined. Otherwise exactly the cell at baseColorPos
        // is, for example cell 4 when baseColorPos is 4.
        if (MainFragment.chooseEdit != null && position == MainFragment.chooseEdit.baseColorPos) {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        }else{
            // Removes the outline through setBackground on API 16 and above, and through the older
            // setBackgroundDrawable otherwise.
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
