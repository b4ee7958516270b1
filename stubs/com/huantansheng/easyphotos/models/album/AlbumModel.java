/*
 * One shared instance keeps the last result, replaced whole by each query's thread. App files come
 * first and their paths are recorded, so MediaStore rows with a recorded or null path are skipped.
 * MediaStore DATE_MODIFIED seconds are multiplied by 1000 so they sort with File.lastModified
 * milliseconds.
 */
package com.huantansheng.easyphotos.models.album;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.models.album.entity.AlbumItem;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.talviria.app.textimage.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for com.huantansheng.easyphotos.models.album.AlbumModel (not served by any registry):
 * lists the pictures, newest first, on a worker thread: the app's saved pictures and, when the
 * app may read them, the device's MediaStore images. Album item 0 holds them all; with no
 * picture there is no album item.
 */
public class AlbumModel {
    private static AlbumModel instance;
    private volatile ArrayList<AlbumItem> albumItems = new ArrayList<>();

    public interface CallBack {
        void onAlbumWorkedCallBack();
    }

    public static synchronized AlbumModel getInstance() {
        if (instance == null) {
            instance = new AlbumModel();
        }
        return instance;
    }

    /** Lists the pictures on a worker thread, then calls back on that thread. */
    public void query(final Context context, final CallBack callBack) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                albumItems = load(app);
                if (callBack != null) {
                    callBack.onAlbumWorkedCallBack();
                }
            }
        }).start();
    }

    public ArrayList<AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public ArrayList<Photo> getCurrAlbumItemPhotos(int currAlbumItemIndex) {
        return albumItems.get(currAlbumItemIndex).photos;
    }

    private static ArrayList<AlbumItem> load(Context context) {
        ArrayList<Photo> photos = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        File[] files = FileUtils.getFilesDirForFile(context, "").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    photos.add(new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(),
                            file.lastModified(), options.outWidth, options.outHeight));
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (canReadImages(context)) {
            addMediaStoreImages(context, photos, paths);
        }
        Collections.sort(photos, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                return Long.compare(b.time, a.time);
            }
        });
        ArrayList<AlbumItem> items = new ArrayList<>();
        if (!photos.isEmpty()) {
            AlbumItem all = new AlbumItem("所有图片");
            all.photos.addAll(photos);
            items.add(all);
        }
        return items;
    }

    private static boolean canReadImages(Context context) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static void addMediaStoreImages(Context context, ArrayList<Photo> photos, Set<String> paths) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(2);
                if (path == null || !paths.add(path)) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                photos.add(new Photo(cursor.getString(1), uri, path, cursor.getLong(3) * 1000, cursor.getInt(4), cursor.getInt(5)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
