/*
 * A horizontal scroller that never intercepts its children's touches and runs every touch event
 * through a gesture detector before its own horizontal scrolling. The detector forwards vertical
 * drag distances to a ScrollView linked with setScrollView, and it reports single taps to the
 * listener set with setOnClickListener rather than through View's own click handling.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class CoolHorizontalScrollView extends HorizontalScrollView {

    private Context context;
    private View.OnClickListener onClickListener;

    private ScrollView scrollView;

    public CoolHorizontalScrollView(Context context) {
        super(context);
        initView(context);
    }

    public CoolHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoolHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The detector is built here, so every constructor creates it before onTouchEvent uses it.
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        // A zero length turns off the faded edges at the scroll ends.
        setFadingEdgeLength(0);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is kept here and not passed to super, so it fires only from onSingleTapUp.
        onClickListener = listener;
    }

    /**
     * Vertical drags are forwarded only once this is set, and passing null stops them.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }



    private GestureDetector mGestureDetector;


    /**
     * 从不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        if (getScrollY() == 0 && !canScrollVertically(1)) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * 先交给GestureDetector处理，再执行默认的滑动处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes the event, so tap and vertical forwarding happen alongside
        // the normal horizontal scroll.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    View.OnTouchListener mGestureListener;


    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //把竖直方向的滑动转给关联的ScrollView
            if (scrollView != null) {
                // distanceY is the last y minus the current y, so a finger moving up 12 px scrolls
                // the linked view down 12 px; fractions are dropped by the int cast.
                scrollView.smoothScrollBy(0, (int) (distanceY));
            }
            // onTouchEvent ignores this result and returns super's result.
            return Math.abs(distanceY) < Math.abs(distanceX);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap goes to the listener set with setOnClickListener.
            if (onClickListener != null) {
                onClickListener.onClick(CoolHorizontalScrollView.this);
            }
            return true;
        }


    }

}
