package com.huantansheng.easyphotos.setting;

import android.view.View;

/**
 * Stand-in for com.huantansheng.easyphotos.setting.Setting (not served by any registry): the
 * album's settings; only whether an ad view heads the photo list is read.
 */
public class Setting {
    public static View photosAdView;

    public static boolean hasPhotosAd() {
        return photosAdView != null;
    }
}
