package com.just.wholewriter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Page-turning view fed by a ScanViewAdapter; index is the one-based page shown. No screen shows
 * one, so it keeps only the index the adapter moves when it adds pages.
 */
public class ScanView extends FrameLayout {
    private int index = 1;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 前面插入了 n 页，当前页的序号随之后移 */
    public void addIndex(int n) {
        index += n;
    }

    public int getIndex() {
        return index;
    }

    public void addPrePageNotify(int preIndex) {
    }

    public void addNextPageNotify(int currentIndex, int addSize) {
    }
}
