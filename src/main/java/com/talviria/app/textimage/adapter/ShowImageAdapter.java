/*
 * Shows each EditImageObj's file as a square thumbnail whose side is the grid's column width,
 * decoding it once and caching it by absolute path. The check-mode flag only takes effect on the
 * next bind, so callers refresh the grid after setShowCheck. Deleting walks the shared list from
 * the end, deletes the chosen files, drops their cached thumbnails and notifies the grid.
 */
package com.talviria.app.textimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.fragments.EditImageObj;
import com.talviria.app.textimage.util.Bimp;

import java.util.List;

/**
 * Grid of saved pictures. In check mode every cell shows a box that tells whether it is chosen;
 * deleteChooseImgs deletes the chosen files and drops them from the shared list.
 */
public class ShowImageAdapter extends BaseAdapter {

    private Context context;
    private List<EditImageObj> files;
    private GridView gridView;
    private boolean isShowCheck;
    /**
     * With sizeOf not overridden, LruCache counts entries, so at most 30 thumbnails are kept
     * whatever their byte size.
     */
    private LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(30);

    public ShowImageAdapter(Context context, List<EditImageObj> files, GridView gridView) {
        this.context = context;
        this.files = files;
        this.gridView = gridView;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(boolean isShowCheck) {
        // Does not notify; the caller must refresh the grid for the boxes to appear or hide.
        this.isShowCheck = isShowCheck;
    }

    public void deleteChooseImgs() {
        // Walking from the last index down keeps the indices still to be visited valid as entries
        // are removed.
        for (int i = files.size() - 1; i > -1; i--) {
            if (files.get(i).isChoosed) {
                files.get(i).imgFile.delete();
                thumbnails.remove(files.get(i).imgFile.getAbsolutePath());
                files.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.showimage_item, parent, false);
        }
        // Before the grid is laid out getColumnWidth can be 0, so a third of the screen width is
        // used instead.
        int size = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : context.getResources().getDisplayMetrics().widthPixels / 3;
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_iv);
        imageView.getLayoutParams().height = size;
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_cb);
        EditImageObj obj = files.get(position);
        String path = obj.imgFile.getAbsolutePath();
        Bitmap bitmap = thumbnails.get(path);
        // A failed decode is not cached, so it is retried on the next bind, and the image view is
        // given null meanwhile.
        if (bitmap == null) {
            bitmap = Bimp.decodeFile(path, size, size);
            if (bitmap != null) {
                thumbnails.put(path, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
        checkBox.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        checkBox.setChecked(obj.isChoosed);
        return convertView;
    }
}
