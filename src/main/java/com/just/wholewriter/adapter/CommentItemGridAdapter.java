/*
 * Backs a grid with one cell per string in the supplied list, inflating comment_gridview_item for
 * each new cell and reusing recycled cells through a holder kept in the view's tag. The list is
 * kept by reference, so each count and lookup reflects the caller's list as it is at that moment.
 */
package com.just.wholewriter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talviria.app.textimage.R;

import java.util.List;

public class CommentItemGridAdapter extends BaseAdapter {

    private List<String> files;

    private LayoutInflater mLayoutInflater;

    public CommentItemGridAdapter(List<String> files, Context context) {
        this.files = files;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing on size().
        if (files == null) {
            return 0;
        }
        return files.size();
    }

    @Override
    public String getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder = null;
        // Only a fresh inflation builds a holder; a recycled view already carries one in its tag
        // from an earlier call.
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.comment_gridview_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.album_image);

            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }
        String img = getItem(position);
        return convertView;
    }

    private static class MyGridViewHolder {
        ImageView imageView;
    }
}
