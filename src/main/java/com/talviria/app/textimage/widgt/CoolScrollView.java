/*
 * A vertical scroller that never intercepts its children's touches and detects clicks itself. It
 * mirrors same-direction horizontal finger steps onto a linked HorizontalScrollView and reports
 * scroll start, progress and end to an OnScrollListener. onTouchEvent keeps per-gesture state from
 * down to up. onScrollChanged stores the position and time, then starts scrollerTask, which polls
 * every 100 ms and reports the end once more than 100 ms have passed without a scroll change.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.talviria.app.textimage.util.ToolUtils;

public class CoolScrollView extends ScrollView {

    private Context context;

    private boolean isDrag = false;

    /**
     * True from the first move until up, and passed to onScroll so the listener can tell
     * finger-driven scrolling apart.
     */
    private boolean isTouchMove; //是否移动
    private long touchDownTime; //按下时间

    /**
     * Limits the click listener to one call per gesture: either the 10 px drag-start call or the
     * tap on up, never both.
     */
    private boolean isClicked; //是否点击过

    private float lastMoveX;
    private float lastMoveY;

    private boolean isRight; //滑动是否向右
    private boolean isLastRight; //上一次滑动是否向右

    /**
     * Counts consecutive move steps in the same direction and drops back to 0 on a reversal.
     */
    private int sameDirectCount;

    private float downX;
    private float downY;

    /**
     * Interval between checks made by scrollerTask.
     */
    private long delayMillis = 100;

    /**
     * -1 means no scroll is in progress; otherwise it holds the time of the latest
     * onScrollChanged.
     */
    private long lastScrollUpdate = -1;
    private int scrollY;
    private int scrollX;

    private OnScrollListener listener;
    private View.OnClickListener onClickListener;

    private HorizontalScrollView horizontalScrollView;

    public CoolScrollView(Context context) {
        super(context);
        initView(context);
    }

    public CoolScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoolScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Horizontal mirroring in onTouchEvent stays off until a view is set here.
     */
    public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    private void initView(Context context) {
        this.context = context;
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }


    private GestureDetector mGestureDetector;


    /**
     * 从不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        return false;
    }

    /**
     * 处理点击判断，并把同方向的横向移动转给关联的HorizontalScrollView
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // When the view is disabled, no gesture state is tracked and only super's result is
        // returned.
        if (isEnabled()) {
            int action;
            action = event.getAction(); //得到动作
            switch (action) {
                case MotionEvent.ACTION_DOWN: //按下动作
                    // Per-gesture state is reset on down, so each gesture can fire the click
                    // listener once.
                    isClicked = false;
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    lastMoveX = downX;
                    lastMoveY = downY;
                    // The tap check on up measures its 200 ms window from here.
                    touchDownTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE: //移动
                    isTouchMove = true;
                    float movedx = event.getX() - downX;
                    float movedy = event.getY() - downY;
                    // Down at (50,50) then a move to (62,52) gives dx 12 > 10, so the listener
                    // fires once here and isClicked blocks a second call on up.
                    if ((Math.abs(movedx) > 10 || Math.abs(movedy) > 10) && !isClicked) {
                        isClicked = true;
                        if (onClickListener != null) {
                            onClickListener.onClick(this);
                        }
                    }
                    //判断方向
                    this.isRight = event.getX() - lastMoveX > 0;
                    if (isRight == isLastRight) { //当前滑动方向与上一次一致
                        // Only steps that keep the previous direction are mirrored, so the first
                        // step after a reversal is dropped. For example, x going 100, 90, 80
                        // scrolls the linked view by +10 on the second step. Nothing is mirrored
                        // until setHorizontalScrollView is called.
                        if (horizontalScrollView != null) {
                            horizontalScrollView.smoothScrollBy((int) -(event.getX() - lastMoveX), 0);
                        }
                        sameDirectCount++;
                    } else {
                        sameDirectCount = 0;
                    }
                    isLastRight = isRight;

                    // Each step is measured from the previous move, not from the down point.
                    lastMoveX = event.getX();
                    lastMoveY = event.getY();

                    break;

                case MotionEvent.ACTION_UP: //放开手
                    isTouchMove = false;
                    // A tap needs under 200 ms and under 5 px on each axis. For example, down at
                    // (50,50) and up at (53,48) after 150 ms fires the click unless a drag already
                    // did.
                    if (System.currentTimeMillis() - touchDownTime < 200) {
                        if (Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5) { //当前点的位置和按下时的位置移动距离小于5
                            if (!isClicked) {
                                if (onClickListener != null) {
                                    onClickListener.onClick(this);
                                }
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    View.OnTouchListener mGestureListener;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnScrollListener(CoolScrollView.OnScrollListener listener) {
        this.listener = listener;
    }


    /**
     * 检测滚动是否停止
     */
    private Runnable scrollerTask = new Runnable() {

        @Override
        public void run() {
            // With the last change at t=1000, a run at 1100 sees 100, which is not more than 100,
            // and reposts itself. The run at 1200 resets the state and reports the last stored
            // position.
            if (System.currentTimeMillis() - lastScrollUpdate > 100) {
                lastScrollUpdate = -1;
                if (listener != null) {
                    // The isDrag argument is always false in this class's calls.
                    listener.onScrollEnd(scrollX, scrollY, false);
                }
            } else {
                postDelayed(this, delayMillis);
            }
        }

    };

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        // Only the first change after idle fires onScrollStart and posts the task, so one check is
        // pending per scroll; later changes just refresh the timestamp.
        if (lastScrollUpdate == -1) { //滑动开始
            if (listener != null) {
                listener.onScrollStart();
            }
            postDelayed(scrollerTask, delayMillis);
        }
        lastScrollUpdate = System.currentTimeMillis();
        this.scrollY = y;
        this.scrollX = x;

        if (listener != null) {
            // Reported on every change, including flings and programmatic scrolls.
            listener.onScroll(scrollX, scrollY, isTouchMove);
        }
    }


    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法，返回当前的滚动位置
         */
        public void onScroll(int x, int y, boolean isTouchMove);

        public void onScrollEnd(int x, int y, boolean isDrag);

        public void onScrollStart();
    }


    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (horizontalScrollView != null) {
                // A toast with the truncated distance is shown on every scroll step while a
                // horizontal view is linked.
                ToolUtils.showToast(context,"distanceX:  " + (int) (distanceX));
                // Only steps whose truncated distance is -1, 0 or 1 are forwarded.
                if (Math.abs((int) (distanceX)) < 2) {
                    horizontalScrollView.smoothScrollBy((int) (distanceX), 0);
                }
            }
            // True when the drag is mostly vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
