/*
 * Shows BigTextObj entries in a dialog grid and outlines the one whose index is stored in
 * MainFragment.chooseEdit.textParameters.bigTextChoosePos, where -1 means none. A tap closes the
 * dialog and toggles that choice. Choosing saves the background layout size on the first pick and
 * hands the entry to ColorBaseFragment. Tapping the chosen entry again restores the saved text and
 * background size, then re-centres the text view after a short delay. State is shared through
 * MainFragment's static chooseEdit and customBgLayout.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.fragments.ColorBaseFragment;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.obj.BigTextObj;
import com.talviria.app.textimage.util.ViewUtils;

import java.util.List;

public class BigTextGridAdapter extends RecyclerView.Adapter<BigTextGridAdapter.GridViewHolder> {

    private Context mContext;
    private List<BigTextObj> mBigTextList;
    private DialogPlus dialogPlus;
    private ColorBaseFragment colorBaseFragment;

    public BigTextGridAdapter(ColorBaseFragment colorBaseFragment, Context context, List<BigTextObj> items
            , DialogPlus dialogPlus){
        this.mContext = context;
        this.mBigTextList = items;
        this.dialogPlus = dialogPlus;
        this.colorBaseFragment = colorBaseFragment;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.fonts_dialog_item,null);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        final BigTextObj bigTextObj = mBigTextList.get(position);
        holder.setData(bigTextObj);

        // MainFragment.chooseEdit is dereferenced directly here and in the click handler, so it
        // must be set whenever this grid binds or is tapped.
        if (MainFragment.chooseEdit.textParameters.bigTextChoosePos == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframechoose_bg);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.shapeframenormal_bg);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before either branch runs.
                if (dialogPlus != null) {
                    dialogPlus.dismiss();
                }

                // This is the deselect path. Clearing to -1 marks that no big text is chosen, and
                // the text saved in lastTextString is put back.
                if (MainFragment.chooseEdit.textParameters.bigTextChoosePos == position) {
                    MainFragment.chooseEdit.textParameters.bigTextChoosePos = -1;
                    MainFragment.chooseEdit.setText(MainFragment.chooseEdit.textParameters.lastTextString);

                    // Restores the size saved when the first entry was picked. lastBgWH[0] holds
                    // the width and lastBgWH[1] the height.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MainFragment.customBgLayout.getLayoutParams();
                    params.height = MainFragment.chooseEdit.textParameters.lastBgWH[1];
                    params.width = MainFragment.chooseEdit.textParameters.lastBgWH[0];
                    MainFragment.customBgLayout.setLayoutParams(params);

                    // The 200 ms delay lets a layout pass apply the restored size before the
                    // widths and heights below are read.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Centres the text view in the background. For a background 1080 wide
                            // and text 400 wide, the left offset is (1080 - 400) / 2 = 340.
                            ViewUtils.setRelativeViewLp(MainFragment.chooseEdit,
                                    (MainFragment.customBgLayout.getWidth() - MainFragment.chooseEdit.getWidth()) / 2,
                                    (MainFragment.customBgLayout.getHeight() - MainFragment.chooseEdit.getHeight()) / 2);
                        }
                    }, 200);

                } else {
                    // The size is saved only when coming from "none". Switching from entry 2 to
                    // entry 5 keeps the size from before entry 2, so deselecting returns to the
                    // original.
                    if (MainFragment.chooseEdit.textParameters.bigTextChoosePos == -1) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MainFragment.customBgLayout.getLayoutParams();
                        MainFragment.chooseEdit.textParameters.lastBgWH = new int[]{params.width, params.height};
                    }

                    MainFragment.chooseEdit.textParameters.bigTextChoosePos = position;

                    // With no fragment, the choice is still recorded and highlighted, but nothing
                    // is applied to the text.
                    if (colorBaseFragment != null) {
                        colorBaseFragment.getChuangYiWenziByCase(null, bigTextObj, -1);
                    }

                    // This rebind happens only on the select path, and it moves the outline to the
                    // new index.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no items.
        if (mBigTextList != null && mBigTextList.size() > 0) {
            return mBigTextList.size();
        } else {
            return 0;
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        private final TextView mTextView;
        private final RelativeLayout rootLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.fontname_tv);
            // The 14sp text size is forced in code over the layout's value.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_rl);
        }

        public void setData(BigTextObj bigTextObj){
            mTextView.setText(bigTextObj.textToBig);
        }
    }
}
