/*
 * Edits the colors list of a shared ColorChooseObj in place. One cell shows each color, with add
 * and remove buttons beside it. Tapping a swatch opens a ColorPickerDialog that writes the picked
 * color back into that entry. Add inserts a random color right after the entry, and remove deletes
 * it. After each change the adapter rebinds all cells and, when an activity was given, calls
 * setPreViewColor with the same object so its preview reflects the new list.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.my.MyEasyPhotosActivity;
import com.talviria.app.textimage.obj.ColorChooseItemObj;
import com.talviria.app.textimage.obj.ColorChooseObj;
import com.talviria.app.textimage.util.ColorPickerDialog;
import com.talviria.app.textimage.util.ToolUtils;

public class ColorChooseGridAdapter extends RecyclerView.Adapter<ColorChooseGridAdapter.GridViewHolder> {

    private Context mContext;
    ColorChooseObj colorChooseObj;
    MyEasyPhotosActivity myEasyPhotosActivity;

    public ColorChooseGridAdapter(Context context, ColorChooseObj colorChooseObj, MyEasyPhotosActivity myEasyPhotosActivity){
        this.mContext = context;
        this.colorChooseObj = colorChooseObj;
        this.myEasyPhotosActivity = myEasyPhotosActivity;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.choosecolor_item_layout,null);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        holder.setData(colorChooseObj.colors.get(position));

        // Positions are captured at bind time. Every edit calls notifyDataSetChanged, so cells
        // rebind and the captured positions keep matching the list.
        holder.colorPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTextColor(mContext, position);
            }
        });

        // For [A, B, C], A shows only add, B shows both, and C shows only remove. With a single
        // entry, the position 0 branch wins and hides remove, so the list cannot be emptied from
        // these buttons.
        if(position == 0){
            holder.addText.setVisibility(View.VISIBLE);
            holder.removeText.setVisibility(View.INVISIBLE);
        }else if(position == colorChooseObj.colors.size() - 1){
            holder.addText.setVisibility(View.INVISIBLE);
            holder.removeText.setVisibility(View.VISIBLE);
        }else{
            holder.addText.setVisibility(View.VISIBLE);
            holder.removeText.setVisibility(View.VISIBLE);
        }

        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorChooseItemObj colorChooseItemObj = new ColorChooseItemObj(ToolUtils.getRandomColor());
                // Adding on index 1 of [A, B, C] gives [A, B, R, C], and later entries shift up by
                // one.
                colorChooseObj.colors.add(position + 1, colorChooseItemObj);

                notifyDataSetChanged();

                if (myEasyPhotosActivity != null) {
                    myEasyPhotosActivity.setPreViewColor(null, colorChooseObj);
                }
            }
        });

        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the removal when the captured position is already past the end of the
                // list.
                if (colorChooseObj.colors.size() > position) {
                    colorChooseObj.colors.remove(position);

                    notifyDataSetChanged();

                    if (myEasyPhotosActivity != null) {
                        myEasyPhotosActivity.setPreViewColor(null, colorChooseObj);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no items.
        if (colorChooseObj.colors != null && colorChooseObj.colors.size() > 0) {
            return colorChooseObj.colors.size();
        } else {
            return 0;
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        /**
         * The swatch view doubles as the tap target that opens the picker.
         */
        private final View colorPreview;
        private TextView removeText;
        private TextView addText;

        public GridViewHolder(View itemView) {
            super(itemView);
            colorPreview = itemView.findViewById(R.id.color_v);
            removeText = (TextView) itemView.findViewById(R.id.remove_tv);
            addText = (TextView) itemView.findViewById(R.id.add_tv);
        }

        public void setData(ColorChooseItemObj colorChooseItemObj){
            colorPreview.setBackgroundColor(colorChooseItemObj.color);
        }
    }

    /**
     * 选择自定义颜色
     * @param context
     */
    private void customTextColor(Context context, int position) {
        // The picker starts from the entry's current color. If the index is out of range or the
        // list is null, it starts from the search1 color resource instead.
        int insideColor;
        if (colorChooseObj.colors != null && colorChooseObj.colors.size() > position) {
            insideColor = colorChooseObj.colors.get(position).color;
        } else {
            insideColor = context.getResources().getColor(R.color.search1);
        }

        ColorPickerDialog dialog =
                new ColorPickerDialog(context, insideColor,
                        context.getString(R.string.choosegoodcolor),
                        new ColorPickerDialog.OnColorChangedListener() {
                            @Override
                            public void colorChanged(int color) {
                                // Writes into the entry at the position captured when the dialog
                                // opened, changing the shared ColorChooseObj that the activity
                                // also receives.
                                colorChooseObj.colors.get(position).color = color;

                                notifyDataSetChanged();

                                if (myEasyPhotosActivity != null) {
                                    myEasyPhotosActivity.setPreViewColor(null, colorChooseObj);
                                }
                            }
                        });
        // The list, the grid and the preview change only once a color is confirmed in the dialog.
        dialog.show();
    }
}
