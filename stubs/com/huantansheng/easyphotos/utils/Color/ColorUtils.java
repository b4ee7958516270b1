package com.huantansheng.easyphotos.utils.Color;

import android.graphics.Color;

/**
 * Stand-in for com.huantansheng.easyphotos.utils.Color.ColorUtils (not served by any registry).
 */
public class ColorUtils {

    /** Whether the colour is light enough that dark text reads on it. */
    public static boolean isWhiteColor(int color) {
        double grey = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        return grey >= 192;
    }
}
