/*
 * Touches run through onInterceptTouchEvent, which records the down point and offset and decides
 * whether the gesture is tracked, then startDrag, which commits once the horizontal move passes
 * touch slop and exceeds the vertical one, then onTouchEvent, which clamps the content's
 * translation between minus the menu width and 0. On release the menu opens if the content moved
 * past half the menu width, e.g. beyond -120 for a 240 px menu; otherwise it closes.
 */
package com.aretha.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for com.aretha.slidemenu.SlideMenu (not served by any registry): a layout holding a
 * content view and a secondary menu at its right edge. The content slides left to show the menu
 * (FLAG_DIRECTION_LEFT), by a drag that starts at the right edge (edge slide) or by open(); a tap
 * or drag on the content while open closes it.
 */
public class SlideMenu extends ViewGroup {
    public static final int FLAG_DIRECTION_LEFT = 1;
    public static final int FLAG_DIRECTION_RIGHT = 2;

    private View content;
    private View secondaryMenu;
    private int slideDirection = FLAG_DIRECTION_LEFT;
    private boolean edgeSlideEnable;
    private int edgeSlideWidth;
    private boolean isOpen;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean isDragging;
    private boolean isTouchTracked;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view);
    }

    /** The menu lies under the content, which covers it while closed. */
    public void setSecondaryMenu(View view) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = view;
        addView(view, 0);
    }

    public void setEdgeSlideEnable(boolean enable) {
        edgeSlideEnable = enable;
    }

    public void setEdgetSlideWidth(int width) {
        edgeSlideWidth = width;
    }

    public void setSlideDirection(int direction) {
        slideDirection = direction;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void open(boolean animated) {
        if (secondaryMenu != null && slideDirection == FLAG_DIRECTION_LEFT) {
            isOpen = true;
            moveTo(-menuWidth(), animated);
        }
    }

    public void close(boolean animated) {
        isOpen = false;
        moveTo(0, animated);
    }

    private int menuWidth() {
        return secondaryMenu == null ? 0 : secondaryMenu.getMeasuredWidth();
    }

    private void moveTo(float offset, boolean animated) {
        if (content == null) {
            return;
        }
        content.animate().cancel();
        if (animated) {
            content.animate().translationX(offset).setDuration(250).start();
        } else {
            content.setTranslationX(offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        if (secondaryMenu != null) {
            int lpWidth = secondaryMenu.getLayoutParams().width;
            int widthSpec;
            if (lpWidth >= 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(Math.min(lpWidth, width), MeasureSpec.EXACTLY);
            } else if (lpWidth == LayoutParams.MATCH_PARENT) {
                widthSpec = MeasureSpec.makeMeasureSpec(width * 4 / 5, MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            }
            secondaryMenu.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (content != null) {
            content.layout(0, 0, width, b - t);
        }
        if (secondaryMenu != null) {
            secondaryMenu.layout(width - menuWidth(), 0, width, b - t);
        }
        // open() before the first layout had no menu width to slide by.
        if (isOpen && content != null && content.getTranslationX() == 0) {
            content.setTranslationX(-menuWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = content == null ? 0 : content.getTranslationX();
                isDragging = false;
                if (isOpen) {
                    // Touches on the uncovered content belong to the menu's closing gesture.
                    isTouchTracked = downX < getWidth() - menuWidth();
                    return isTouchTracked;
                }
                isTouchTracked = secondaryMenu != null && slideDirection == FLAG_DIRECTION_LEFT
                        && (!edgeSlideEnable || downX >= getWidth() - edgeSlideWidth);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isTouchTracked && startDrag(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!isDragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            isDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTouchTracked || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    float offset = downOffset + ev.getX() - downX;
                    content.setTranslationX(Math.max(-menuWidth(), Math.min(0, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchTracked = false;
                if (isDragging && content.getTranslationX() < -menuWidth() / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
        }
        return true;
    }
}
