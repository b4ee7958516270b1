/*
 * onCreate binds the grid to the photos list and starts an AlbumModel query; the callback moves to
 * the UI thread to refill the list and show the empty text when nothing came back. Thumbnails are
 * decoded with the largest power-of-two sample size that keeps the longer side at least one cell
 * wide. Each result is cached by path, a failed decode as null, so a decode is never retried.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.models.album.AlbumModel;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.talviria.app.textimage.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the album screen com.huantansheng.easyphotos.ui.EasyPhotosActivity (not served by
 * any registry): a grid of AlbumModel's pictures, newest first. A tap returns RESULT_OK with the
 * chosen picture in "keyOfEasyPhotosResult" (an ArrayList of Photo) and
 * "keyOfEasyPhotosResultSelectedOriginal" false. Subclasses may add views to rootLayout.
 */
public class EasyPhotosActivity extends Activity {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";
    protected LinearLayout rootLayout;
    protected GridView gridView;
    protected TextView emptyText;
    protected final ArrayList<Photo> photos = new ArrayList<>();
    protected BaseAdapter adapter;
    private final Map<String, Bitmap> thumbnails = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easyphotos_album_layout);
        rootLayout = findViewById(R.id.easyphotos_root_ll);
        gridView = findViewById(R.id.easyphotos_gv);
        emptyText = findViewById(R.id.easyphotos_empty_tv);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choosePhoto(photos.get(position));
            }
        });
        final AlbumModel albumModel = AlbumModel.getInstance();
        albumModel.query(this, new AlbumModel.CallBack() {
            @Override
            public void onAlbumWorkedCallBack() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photos.clear();
                        if (!albumModel.getAlbumItems().isEmpty()) {
                            photos.addAll(albumModel.getCurrAlbumItemPhotos(0));
                        }
                        emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** Returns the picture to the caller and closes the album. */
    protected void choosePhoto(Photo photo) {
        ArrayList<Photo> result = new ArrayList<>();
        result.add(photo);
        Intent data = new Intent();
        data.putParcelableArrayListExtra(RESULT_PHOTOS, result);
        data.putExtra(RESULT_SELECTED_ORIGINAL, false);
        setResult(RESULT_OK, data);
        finish();
    }

    private Bitmap thumbnail(Photo photo, int size) {
        Bitmap bitmap = thumbnails.get(photo.path);
        if (bitmap == null && !thumbnails.containsKey(photo.path)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (Math.max(photo.width, photo.height) / (options.inSampleSize * 2) >= size) {
                    options.inSampleSize *= 2;
                }
                InputStream in = getContentResolver().openInputStream(photo.uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            thumbnails.put(photo.path, bitmap);
        }
        return bitmap;
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            if (imageView == null) {
                imageView = new ImageView(EasyPhotosActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.LTGRAY);
            }
            imageView.setImageBitmap(thumbnail(photos.get(position), size));
            return imageView;
        }
    }
}
