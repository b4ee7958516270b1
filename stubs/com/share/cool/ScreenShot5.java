package com.share.cool;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for com.share.cool.ScreenShot5 (not served by any registry), the media-projection
 * capture. Screen capture is not rebuilt here: startScreenShot reports an error through the
 * ErrorScreenShotListener, whose caller then shoots the view with ScreenShot instead.
 */
public class ScreenShot5 {
    private static ScreenShot5 instance;
    private ScreenShot.OnShootResultListener shootResultListener;
    private ErrorScreenShotListener errorListener;

    public interface ErrorScreenShotListener {
        void onErrorHappened();
    }

    public static synchronized ScreenShot5 getInstance(Activity activity) {
        if (instance == null) {
            instance = new ScreenShot5();
        }
        return instance;
    }

    /** The capture grant; not needed, as nothing is captured here. */
    public static void setResultData(Intent data) {
    }

    public void setValues(Fragment fragment, int x, int y, int width, int height, boolean transparent,
                          ScreenShot.OnShootResultListener listener, ErrorScreenShotListener errorListener) {
        this.shootResultListener = listener;
        this.errorListener = errorListener;
    }

    public void startScreenShot() {
        if (errorListener != null) {
            errorListener.onErrorHappened();
        } else if (shootResultListener != null) {
            shootResultListener.errorResult();
        }
        tearDownMediaProjection();
    }

    public void tearDownMediaProjection() {
    }

    public void stopVirtual() {
        shootResultListener = null;
        errorListener = null;
    }
}
