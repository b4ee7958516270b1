package com.talviria.app.textimage.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.talviria.app.textimage.R;

import java.io.File;

public class Bimp {

    /**
     * Shows a picture full screen; a tap closes it. A null path means the app's latest saved
     * picture (the slide menu's "view picture" row), and with none saved a toast says so.
     */
    public static void showDetailImg(Context context, String path) {
        if (path == null) {
            File latest = getLatestImage(context);
            if (latest == null) {
                ToolUtils.showToast(context, context.getString(R.string.havenopic));
                return;
            }
            path = latest.getAbsolutePath();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bitmap bitmap = decodeFile(path, dm.widthPixels, dm.heightPixels);
        if (bitmap == null) {
            ToolUtils.showToast(context, context.getString(R.string.imgnotexist));
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }

    /** The newest png/jpg in the picture folder, or null. */
    private static File getLatestImage(Context context) {
        File[] files = FileUtils.getFilesDirForFile(context, "").listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if ((name.endsWith("png") || name.endsWith("jpg"))
                        && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest;
    }

    /** Decodes the file scaled down to about reqWidth x reqHeight; null when it is no picture. */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Whether path names a picture file that is there. */
    public static boolean isLoacalBitmapExit(Context context, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** The bitmap turned by degrees, or null when there is no bitmap. */
    public static Bitmap rotaingImageView(int degrees, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap behind a picture drawable, or null for colours and other drawables. */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
