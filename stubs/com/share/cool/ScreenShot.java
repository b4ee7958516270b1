package com.share.cool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for com.share.cool.ScreenShot (not served by any registry): draws a view into a bitmap
 * and writes it as a PNG into the app's picture folder, named after the app. A call from another
 * thread is carried over to the UI thread, where the view is drawn.
 */
public class ScreenShot {

    public interface OnShootResultListener {
        void shotResult(String path, Uri uri);

        void errorResult();
    }

    /**
     * @param transparent false paints the picture white under the view, true keeps what the view
     *                    leaves undrawn transparent
     */
    public static void shoot(final Activity activity, final View view, final boolean transparent, final OnShootResultListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shoot(activity, view, transparent, listener);
                }
            });
            return;
        }
        String path = null;
        try {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                if (!transparent) {
                    canvas.drawColor(Color.WHITE);
                }
                view.draw(canvas);
                File dir = FileUtils.getFilesDirForFile(activity, "");
                dir.mkdirs();
                File file = new File(dir, activity.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".png");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                bitmap.recycle();
                path = file.getAbsolutePath();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (listener != null) {
            if (path != null) {
                listener.shotResult(path, null);
            } else {
                listener.errorResult();
            }
        }
    }

    /** Where the picture chosen as the custom word texture is kept. */
    public static String getWordBgPath(Context context) {
        return new File(context.getFilesDir(), "wordBg.png").getAbsolutePath();
    }
}
