/*
 * Drives a grid of per-character background choices for the text field held in
 * MainFragment.chooseEdit. Cell 0 asks the ColorFragment to pick a local image. When a saved
 * custom texture exists, cell 1 shows that file and the other cells map to ColorUtil.wordImgBgList
 * shifted by two; otherwise every cell after 0 is shifted by one. A tap applies or removes the
 * background on chooseEdit and stores the cell index in its textParameters.wordImgBgChoosePos,
 * which getView compares to draw the selection frame. Call setNotifyDataSetChanged after the
 * texture file changes so the count and the shift follow it.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.share.cool.ScreenShot;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.fragments.ColorFragment;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.util.ColorUtil;
import com.talviria.app.textimage.util.DataUtil;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.File;

public class WordBgAdapter extends BaseAdapter {
    private Context context;
    private boolean isShowCheck, isCustomTextureHave;
    private ColorFragment colorFragment;
    /**
     * Number of built-in backgrounds; getCount adds one picker cell and, when a custom texture
     * exists, one more cell for it.
     */
    private int totalSize;
    int currentPos;

    public WordBgAdapter(Context context, ColorFragment colorFragment, int total,
                         boolean isCustomTextureHave) {
        this.context = context;
        this.totalSize = total;
        this.isCustomTextureHave = isCustomTextureHave;
        this.colorFragment = colorFragment;
    }

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    /**
     * 设置单字背景
     */
    public void setWordImgBgPos(int position) {
        // Uses the same index shift as getView, so a tapped cell applies what it shows: with a
        // custom texture, position 1 loads the saved file path and position 4 uses
        // wordImgBgList[2]; without one, position 4 uses wordImgBgList[3].
        if (isCustomTextureHave) {
            if (position < 2) {
                MainFragment.chooseEdit.setData(DataUtil.getImgBackgroundData(MainFragment.chooseEdit, 0,
                        ScreenShot.getWordBgPath(context)));
            } else {
                MainFragment.chooseEdit.setData(DataUtil.getImgBackgroundData(MainFragment.chooseEdit,
                        ColorUtil.wordImgBgList[position - 2], null));
            }
        } else {
            MainFragment.chooseEdit.setData(DataUtil.getImgBackgroundData(MainFragment.chooseEdit,
                    ColorUtil.wordImgBgList[position - 1], null));
        }
    }

    public void setNotifyDataSetChanged() {
        // The custom texture counts as present only if the file exists and holds more than 50
        // bytes; a missing or tiny file drops the extra cell and moves every built-in cell down by
        // one.
        File file = new File(ScreenShot.getWordBgPath(context));
        if (file.exists() && file.length() > 50) {
            isCustomTextureHave = true;
        } else {
            isCustomTextureHave = false;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, totalSize 10 gives 12 cells with a custom texture and 11 without.
        return isCustomTextureHave ? totalSize + 2 : totalSize + 1;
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
        // Reuses convertView through its ViewHolder tag, so findViewById runs only when a cell is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.texture_gride_item, null);
            holder.imgLayout = (RelativeLayout) view.findViewById(R.id.item_iconrl);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rootrl);
            holder.textView = (SEditText) view.findViewById(R.id.item_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Flags the cell's own SEditText as a word-image preview before setData; this is skipped
        // while textParameters is null.
        if (holder.textView.textParameters != null) {
            holder.textView.textParameters.isWordImgBg = true;
        }

        if(position == 0){
            holder.textView.setText("自选图片");
        }else {
            holder.textView.setText("单字背景");
        }

        // Position 0 gets no background data, only its label, because it is the picker cell.
        if (isCustomTextureHave) {
            if (position != 0) {
                if (position < 2) {
                    holder.textView.setData(DataUtil.getImgBackgroundData(holder.textView, 0,
                            ScreenShot.getWordBgPath(context)));
                } else {
                    holder.textView.setData(DataUtil.getImgBackgroundData(holder.textView,
                            ColorUtil.wordImgBgList[position - 2], null));
                }
            }
        } else {
            if (position != 0) {
                holder.textView.setData(DataUtil.getImgBackgroundData(holder.textView,
                        ColorUtil.wordImgBgList[position - 1], null));
            }
        }

        // A new listener is set on every bind so that it captures the current position of a
        // recycled view.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no text in the selected field, a toast is shown and the handler returns
                // before the refresh.
                if (ToolUtils.isNullOrEmpty(MainFragment.chooseEdit.getText().toString())) {
                    ToolUtils.showToast(context, context.getString(R.string.noword_tx));
                    return;
                } else {
                    if (position == 0) {
                        if (colorFragment != null)
                            colorFragment.chooseWordBgLocalImg();
                    } else {
                        // Tapping the cell that is already chosen clears the choice: the position
                        // goes back to -1, the flag is reset and the background is removed.
                        if (MainFragment.chooseEdit.textParameters.wordImgBgChoosePos == position) {
                            MainFragment.chooseEdit.textParameters.wordImgBgChoosePos = -1;
                            MainFragment.chooseEdit.textParameters.isWordImgBg = false;
                            MainFragment.chooseEdit.removeWordBg();
                        } else {
                            // The flag is set before setWordImgBgPos, the position is saved after
                            // it, and setAllSpanFalse then runs on the field.
                            MainFragment.chooseEdit.textParameters.isWordImgBg = true;
                            setWordImgBgPos(position);
                            MainFragment.chooseEdit.textParameters.wordImgBgChoosePos = position;
                            MainFragment.chooseEdit.setAllSpanFalse();
                        }
                    }
                }
                // Redraws every cell so the selection frame follows the new wordImgBgChoosePos.
                notifyDataSetChanged();
            }
        });

        // Only the cell whose index matches the field's stored position gets the highlighted
        // frame; -1 matches no cell.
        if (MainFragment.chooseEdit != null && position == MainFragment.chooseEdit.textParameters.wordImgBgChoosePos)
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        else
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframenormal_bg);
        return view;
    }


    static class ViewHolder {
        RelativeLayout imgLayout, rootLayout;
        SEditText textView;
    }
}
