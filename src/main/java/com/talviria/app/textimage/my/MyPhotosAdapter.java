/*
 * Binds a list of Photo entries, held by reference, to rows showing a thumbnail, a name and a
 * size, with a checkbox only in check mode. Callers change that list and then call change().
 * choosePhotos holds the chosen Photo objects, matched through contains and remove. It is emptied
 * when check mode is left and handed out directly by getChoosePhotos. Thumbnails are decoded at
 * about 80dp and kept in an LruCache keyed by path.
 */
package com.talviria.app.textimage.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.Bimp;

import java.util.ArrayList;

/**
 * Rows of the saved-pictures list. A tap reports the row to the listener; a long press switches
 * check mode, where taps choose rows instead (both report onSelectorChanged).
 */
public class MyPhotosAdapter extends RecyclerView.Adapter<MyPhotosAdapter.PhotoViewHolder> {

    private Context context;
    private ArrayList<Photo> photos;
    private OnClickListener listener;
    private boolean isShowCheck;
    /**
     * getChoosePhotos returns this live list, so callers see later toggles.
     */
    private ArrayList<Photo> choosePhotos = new ArrayList<Photo>();
    /**
     * sizeOf is not overridden, so the capacity counts entries, not bytes: at most 30 bitmaps
     * stay, and the least recently used is dropped first.
     */
    private LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(30);

    public MyPhotosAdapter(Context context, ArrayList<Photo> photos, OnClickListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    /** Refreshes the rows after the list changed; chosen photos no longer listed are dropped. */
    public void change() {
        // Keeps only chosen photos that are still listed, so a removed picture is no longer
        // reported as chosen.
        choosePhotos.retainAll(photos);
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
        // Leaving check mode discards the choice. Entering keeps the current one, which is empty
        // unless setAllChoose ran.
        if (!isShowCheck) {
            choosePhotos.clear();
        }
        notifyDataSetChanged();
    }

    /** Chooses every row, or none. */
    public void setAllChoose(boolean isAll) {
        choosePhotos.clear();
        if (isAll) {
            // Copies the current rows; a later change() prunes any that were removed.
            choosePhotos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Photo> getChoosePhotos() {
        return choosePhotos;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.myphotos_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        Photo photo = photos.get(position);
        // 80dp in pixels, for example 240 at density 3.0, used as the decode target for both
        // sides.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = thumbnails.get(photo.path);
        // On a cache miss the file is decoded once. A failed decode is not cached, so it is
        // retried on every bind and the row shows no image.
        if (bitmap == null) {
            bitmap = Bimp.decodeFile(photo.path, size, size);
            if (bitmap != null) {
                thumbnails.put(photo.path, bitmap);
            }
        }
        holder.photoImg.setImageBitmap(bitmap);
        holder.nameText.setText(photo.name);
        holder.infoText.setText(photo.width + " x " + photo.height);
        holder.checkBox.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(choosePhotos.contains(photo));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, because rows can move
                // after binding. NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (isShowCheck) {
                    Photo p = photos.get(pos);
                    // remove returns false when the photo was not chosen, so one tap toggles it:
                    // an unchosen photo is added and a chosen one is removed.
                    if (!choosePhotos.remove(p)) {
                        choosePhotos.add(p);
                    }
                    notifyItemChanged(pos);
                    listener.onSelectorChanged();
                } else {
                    // Both arguments get the same value, since this list has no extra rows that
                    // would shift positions.
                    listener.onPhotoClick(pos, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on any row toggles check mode for every row through
                // notifyDataSetChanged; the pressed row itself is not chosen.
                setShowCheck(!isShowCheck);
                listener.onSelectorChanged();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImg;
        TextView nameText;
        TextView infoText;
        CheckBox checkBox;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoImg = (ImageView) itemView.findViewById(R.id.photo_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            infoText = (TextView) itemView.findViewById(R.id.info_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_cb);
        }
    }

    public interface OnClickListener {
        void onCameraClick();

        void onPhotoClick(int position, int realPosition);

        void onSelectorOutOfMax(Integer maxSelector);

        void onSelectorChanged();
    }
}
