/*
 * Takes every touch from its children and classifies the gesture in dispatchTouchEvent before
 * passing it on. A down starts a long-press timer, and moving past touchSlop in screen coordinates
 * cancels it. An up with no move and no consumed long press clicks the child under the down point,
 * or this layout if that child has no click handling. Each event still goes to
 * super.dispatchTouchEvent, so an OnTouchListener on this layout sees the whole gesture.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 可拖动的按钮外框：整个手势都交给自己的OnTouchListener（用来拖动），
 * 没有移动的轻点转成子View的点击，按住不动则回调长按监听。
 */
public class MoveLongRelativeLayout extends RelativeLayout {

    private View.OnLongClickListener myOnLongClickListener;

    private float downRawX;
    private float downRawY;
    private boolean isMoved;
    private boolean isLongClicked;
    private View downChild; //按下位置的子View
    private int touchSlop;

    /**
     * Runs after the long-press timeout. isLongClicked takes the listener's return value, so a
     * listener that returns false still lets the later up count as a click.
     */
    private final Runnable longClickTask = new Runnable() {
        @Override
        public void run() {
            if (!isMoved && myOnLongClickListener != null) {
                isLongClicked = myOnLongClickListener.onLongClick(MoveLongRelativeLayout.this);
            }
        }
    };

    public MoveLongRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MoveLongRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MoveLongRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMyOnLongClickListener(View.OnLongClickListener listener) {
        this.myOnLongClickListener = listener;
    }

    /**
     * 子View不直接收触摸，这样拖动子View也能拖动整个按钮
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used for the slop check because dragging moves this
                // layout, which would shift view-local coordinates.
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                isMoved = false;
                isLongClicked = false;
                // The child is found from local coordinates at down time and kept, so the click
                // goes to the child first touched.
                downChild = findChildAt((int) ev.getX(), (int) ev.getY());
                postDelayed(longClickTask, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved && (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop)) {
                    isMoved = true;
                    removeCallbacks(longClickTask);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longClickTask);
                if (!isMoved && !isLongClicked) {
                    // performClick returns false when the child has no click listener, and the
                    // layout's own click runs instead.
                    if (downChild == null || !downChild.performClick()) {
                        performClick();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longClickTask);
                break;
        }
        super.dispatchTouchEvent(ev);
        //始终接收整个手势，拖动监听才能收到后续事件
        return true;
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        // Walks from the last child backwards, so the topmost visible child wins where hit rects
        // overlap; returns null when none contains the point.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }
}
