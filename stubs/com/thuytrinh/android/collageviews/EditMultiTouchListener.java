/*
 * DOWN records the touch origin; a second finger snapshots span, angle, scale and rotation, and
 * later moves set scale (clamped to 0.3 to 5) and rotation relative to that snapshot; otherwise
 * moves translate the view by the raw finger delta once it passes touch slop. The inner listener's
 * answer is what onTouch returns.
 */
package com.thuytrinh.android.collageviews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the collage-views text-line listener (not served by any registry): set as a text
 * line's OnTouchListener, a one-finger drag moves the line, two fingers scale and rotate it.
 * Every event goes on to the inner listener and then to the line itself (its own touch handling
 * sees the whole gesture); a move or pinch cancels the line's pending long press.
 */
public class EditMultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;
    private final View.OnTouchListener inner;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean isMoving;
    private boolean isPinching;
    private float startSpan;
    private float startAngle;
    private float startScale;
    private float startRotation;

    public EditMultiTouchListener(Context context, View.OnTouchListener inner, View view) {
        this.inner = inner;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean innerResult = inner != null && inner.onTouch(v, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                isMoving = false;
                isPinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    isPinching = true;
                    v.cancelLongPress();
                    startSpan = span(event);
                    startAngle = angle(event);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPinching && event.getPointerCount() >= 2) {
                    if (startSpan > 0) {
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * span(event) / startSpan));
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                    v.setRotation(startRotation + angle(event) - startAngle);
                } else if (!isPinching) {
                    if (!isMoving && (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                        isMoving = true;
                        v.cancelLongPress();
                    }
                    if (isMoving) {
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastRawX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastRawY);
                    }
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }
        return innerResult;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
