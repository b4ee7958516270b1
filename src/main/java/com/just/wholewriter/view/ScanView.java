package com.just.wholewriter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one page of a PageAdapter at a time; index is one-based. A tap on the right half turns to
 * the next page, on the left half to the previous one.
 */
public class ScanView extends FrameLayout {
    private PageAdapter adapter;
    private View pageView;
    private int index = 1;

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        pageView = adapter.getView();
        addView(pageView);
        showPage();
    }

    private void showPage() {
        if (adapter != null) {
            adapter.addContent(pageView, index);
        }
    }

    /** 前面插入了 n 页，当前页的序号随之后移 */
    public void addIndex(int n) {
        index += n;
    }

    public int getIndex() {
        return index;
    }

    public void addPrePageNotify(int preIndex) {
        showPage();
    }

    public void addNextPageNotify(int currentIndex, int addSize) {
        showPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
            if (event.getX() > getWidth() / 2f) {
                if (index < adapter.getCount()) {
                    index++;
                }
            } else if (index > 1) {
                index--;
            }
            showPage();
        }
        return true;
    }
}
