package com.talviria.app.textimage;

import android.app.Activity;

/**
 * Common base of the app's plain screens (splash, more, settings, help, crop). Its subclasses use
 * only the Activity API, so it adds nothing of its own.
 */
public class BaseActivity extends Activity {
}
