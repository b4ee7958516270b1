package com.thuytrinh.android.collageviews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the collage-views drag listener (not served by any registry): set as a view's
 * OnTouchListener, it moves the view with the finger and hands every event on to the inner
 * listener, if any. Clicks stay with the view.
 */
public class ViewMultiTouchListener implements View.OnTouchListener {
    private final View.OnTouchListener inner;
    private float lastRawX;
    private float lastRawY;

    public ViewMultiTouchListener(Context context, View.OnTouchListener inner, View view) {
        this.inner = inner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                v.setTranslationX(v.getTranslationX() + event.getRawX() - lastRawX);
                v.setTranslationY(v.getTranslationY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }
        if (inner != null) {
            inner.onTouch(v, event);
        }
        return true;
    }
}
