package com.talviria.app.textimage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Data for the effects of a text line.
 */
public class DataUtil {

    /**
     * The picture a line's characters are painted with (SEditText.setData): the picture file
     * customPath when given, else the drawable drawableRes. It is scaled so its longer side is the
     * line's width, and at least twice the text size. Null when the picture cannot be read.
     */
    public static Bitmap getImgBackgroundData(SEditText edit, int drawableRes, String customPath) {
        Bitmap bitmap = customPath != null ? BitmapFactory.decodeFile(customPath)
                : BitmapFactory.decodeResource(edit.getResources(), drawableRes);
        if (bitmap == null || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            return null;
        }
        float side = Math.max(edit.getWidth(), edit.getTextSize() * 2);
        float scale = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
