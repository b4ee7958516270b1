package com.huantansheng.easyphotos.utils.system;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for com.huantansheng.easyphotos.utils.system.SystemUtils (not served by any registry).
 */
public class SystemUtils {
    private static final SystemUtils INSTANCE = new SystemUtils();

    public static SystemUtils getInstance() {
        return INSTANCE;
    }

    /** Dark status-bar icons (for a light status bar) or light ones. */
    public void setStatusDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
