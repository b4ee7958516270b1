/*
 * Lists aspect-ratio labels in a RecyclerView and tracks one chosen index, which gets the choose
 * shape while the rest get the normal shape. Tapping an item reports it to a BiLiClickListener
 * with a flag: true when the item becomes chosen, false when it was already chosen. A repeated tap
 * resets the choice to index 0. The constructor flag swaps in a longer label list for image
 * backgrounds, so indices mean different options in the two modes.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talviria.app.textimage.R;

public class BgBiLiGridAdapter extends RecyclerView.Adapter<BgBiLiGridAdapter.GridViewHolder> {

    private Context mContext;
    /**
     * These are the default labels. An index passed to the listener refers to this array unless
     * image mode replaced it.
     */
    private String[] biliData = {"自由","全屏","1:1","16:9","4:3","18:9"};
    private BiLiClickListener biLiClickListener;
    /**
     * Starts at 0, so the first label is highlighted until something else is chosen.
     */
    private int currentChoosePos;
    private boolean isImageBg;

    public BgBiLiGridAdapter(Context context, boolean isImageBg, BiLiClickListener biLiClickListener){
        this.mContext = context;
        this.biLiClickListener = biLiClickListener;
        this.isImageBg = isImageBg;
        // In image mode index 2 becomes "原图比例" rather than "1:1". Listeners therefore have to read
        // indices against the mode the adapter was built with.
        if (isImageBg) {
            biliData = new String[]{"自由","全屏","原图比例","宽度铺满","高度铺满","1:1","16:9","4:3","18:9"};
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.bgbili_item,null);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        holder.setData(biliData[position]);

        if (position == currentChoosePos) {
            holder.mTextView.setBackgroundResource(R.drawable.bgbili_shape_choose);
        } else {
            holder.mTextView.setBackgroundResource(R.drawable.bgbili_shape_normal);
        }

        // A new listener is attached on every bind. It captures this holder and position.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (biLiClickListener != null) {
                    // Tapping index 3 twice works like this. The first tap calls onItemClick(3,
                    // true) and chooses 3. The second tap calls onItemClick(3, false) and resets
                    // the choice to 0. Tapping a chosen index 0 reports false and the choice stays
                    // at 0.
                    if(position == currentChoosePos){
                        biLiClickListener.onItemClick(position, false);
                        currentChoosePos = 0;
                    }else{
                        biLiClickListener.onItemClick(position, true);
                        currentChoosePos = position;
                        // The background is set right away, and the full rebind below then moves
                        // the highlight off the previously chosen cell.
                        holder.mTextView.setBackgroundResource(R.drawable.bgbili_shape_choose);
                    }

                    // This runs only when a listener exists. Without one, taps change neither the
                    // choice nor the display.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (biliData.length > 0) {
            return biliData.length;
        } else {
            return 0;
        }
    }

    /**
     * Sets the choice from outside without calling the listener, then rebinds every item to move
     * the highlight.
     */
    public void setCurrentChoosePos(int currentChoosePos) {
        this.currentChoosePos = currentChoosePos;
        notifyDataSetChanged();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        private final TextView mTextView;
        private final RelativeLayout rootLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.fontname_tv);
            // The 12sp size is set in code, so it wins over any size in bgbili_item.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_rl);
        }

        public void setData(String biLi){
            mTextView.setText(biLi);
        }
    }

    public interface BiLiClickListener {
        void onItemClick(int pos, boolean isShow);
    }
}
