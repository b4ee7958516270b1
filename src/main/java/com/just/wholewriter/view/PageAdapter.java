package com.just.wholewriter.view;

import android.view.View;

/**
 * Feeds ScanView: getView builds an empty page view, addContent fills it for a one-based
 * position.
 */
public abstract class PageAdapter {
    public abstract void addContent(View view, int position);

    public abstract int getCount();

    public abstract View getView();
}
