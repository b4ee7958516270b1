/*
 * Binds thumbnail items to a RecyclerView and keeps a single chosen index; a tap flips that index
 * and passes the new value to ThumbnailCallback. Setting the index, from outside or from a tap,
 * rebinds every row, so the old highlight is cleared as the new one is drawn.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.beautyimg.ThumbnailCallback;
import com.talviria.app.textimage.beautyimg.ThumbnailItem;

import java.util.List;

/**
 * Horizontal thumbnail list of the canvas borders. A tap chooses the thumbnail and reports its list
 * position to the callback; a tap on the chosen one clears the choice and reports -1.
 */
public class ItemBgKuangAdapter extends RecyclerView.Adapter<ItemBgKuangAdapter.ThumbnailsViewHolder> {
    private Context context;
    private List<ThumbnailItem> dataSet;
    private ThumbnailCallback thumbnailCallback;
    /**
     * Index into dataSet of the highlighted thumbnail; -1 means none.
     */
    private int choosedPostion = -1;

    public ItemBgKuangAdapter(Context context, List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.context = context;
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    /**
     * -1 = nothing chosen
     */
    public void setChoosedPostion(int position) {
        choosedPostion = position;
        // The whole list is rebound because both the old and the new chosen rows must change their
        // background.
        notifyDataSetChanged();
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_thumb_item, parent, false);
        return new ThumbnailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbnailsViewHolder holder, int position) {
        ThumbnailItem item = dataSet.get(position);
        // A decoded bitmap takes precedence; without one, the item's drawable resource is shown.
        if (item.image != null) {
            holder.thumbnail.setImageBitmap(item.image);
        } else {
            holder.thumbnail.setImageResource(item.resourceId);
        }
        if (position == choosedPostion) {
            holder.itemView.setBackgroundResource(R.drawable.shapeframechoose_bg);
        } else {
            // Resets views recycled from the chosen row.
            holder.itemView.setBackground(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind, because the listener
                // outlives the bind and items may have moved since. NO_POSITION means the row is
                // being removed or laid out, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (pos == choosedPostion) {
                    setChoosedPostion(-1);
                } else {
                    setChoosedPostion(pos);
                }
                // The callback runs after the index is updated, so it gets the new value: tapping
                // row 3 reports 3, and tapping it again reports -1.
                if (thumbnailCallback != null) {
                    thumbnailCallback.onThumbnailClick(choosedPostion);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailsViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.item_iv);
            // FIT_XY stretches each thumbnail to fill the item view whatever its aspect ratio.
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
