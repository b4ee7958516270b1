/*
 * A FrameLayout that pans one child in both axes: the child is measured at its own size, a drag
 * moves the scroll offset, and a fling or smoothScrollTo runs frame by frame through an
 * OverScroller. Because it never intercepts, it scrolls only when a touch reaches its own
 * onTouchEvent, meaning no child took the down. Every scroll change passes through
 * onScrollChanged, which fires onScrollStart once and onScroll on every change. It also arms a
 * polling task that reports onScrollEnd after 100 ms without change while no finger is dragging. A
 * touch that never passes the slop is reported as a click.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * 横竖两个方向都能滚动的容器（只放一个子View），报告点击和滚动开始、滚动、结束。
 * 和CoolScrollView一样从不拦截触摸，文字行和贴纸自己处理拖动，拖空白处才滚动画布。
 */
public class HVScrollView extends FrameLayout {

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * isDragging is reset on each down. isTouchMove is true from the first move past the slop
     * until up or cancel, and the scroll-end check waits on it.
     */
    private boolean isDragging;
    private boolean isTouchMove; //是否移动
    private float downX;
    private float downY;
    private float lastMoveX;
    private float lastMoveY;

    /**
     * delayMillis is the polling interval of scrollerTask; lastScrollUpdate is the uptime of the
     * last scroll change, or -1 while no scroll is in progress.
     */
    private long delayMillis = 100;
    private long lastScrollUpdate = -1;

    private OnScrollListener listener;
    private View.OnClickListener onClickListener;

    public HVScrollView(Context context) {
        super(context);
        initView(context);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setFadingEdgeLength(0);
    }

    /**
     * 子View两个方向都按自身大小测量，不受容器大小限制
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(getChildSpec(lp.width), getChildSpec(lp.height));
    }

    /**
     * A fixed size in the LayoutParams becomes EXACTLY. MATCH_PARENT and WRAP_CONTENT are negative
     * and become UNSPECIFIED, so the child can grow beyond the container.
     */
    private int getChildSpec(int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * FrameLayout measures children through this method, so routing it to measureChild ignores
     * margins and the parent's limits.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    /**
     * Largest offset is the child width minus the padded inner width, floored at 0. Example: a
     * 1500 px child in a 1080 px view with 20 px padding on each side gives 1500 - 1040 = 460.
     */
    private int getScrollRangeX() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getScrollRangeY() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    /**
     * 从不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Created on the first event of a gesture and recycled at up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down stops a running fling so the finger takes over at the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                isDragging = false;
                downX = event.getX();
                downY = event.getY();
                lastMoveX = downX;
                lastMoveY = downY;
                break;

            case MotionEvent.ACTION_MOVE:
                // Scrolling starts only once either axis moves more than touchSlop from the down
                // point; from then on the parent is asked not to take the gesture.
                if (!isDragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    isDragging = true;
                    isTouchMove = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    // Scrolls by the finger's step since the last event, reversed: moving the
                    // finger 30 px right scrolls 30 px left, so the content follows the finger.
                    scrollBy((int) (lastMoveX - event.getX()), (int) (lastMoveY - event.getY()));
                }
                // Updated on every move, so when dragging starts the first step is measured from
                // the previous event rather than from the down point, and the slop distance is not
                // jumped.
                lastMoveX = event.getX();
                lastMoveY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                isTouchMove = false;
                if (isDragging) {
                    // Velocity is in px per second, capped at maxFlingVelocity; it is negated
                    // because the offset moves opposite to the finger.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vx = (int) velocityTracker.getXVelocity();
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                        // The fling is bounded to 0..range on both axes, and flingTask applies it
                        // frame by frame.
                        scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getScrollRangeX(), 0, getScrollRangeY());
                        removeCallbacks(flingTask);
                        postOnAnimation(flingTask);
                    }
                } else if (onClickListener != null) { //没有移动就是点击
                    onClickListener.onClick(this);
                }
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                isTouchMove = false;
                recycleVelocityTracker();
                break;
        }
        // Returns true for all events while enabled, so once it receives a down this view gets the
        // rest of the gesture.
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * 滚动位置限制在子View范围内
     */
    @Override
    public void scrollTo(int x, int y) {
        x = Math.max(0, Math.min(x, getScrollRangeX()));
        y = Math.max(0, Math.min(y, getScrollRangeY()));
        if (x != getScrollX() || y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Clamps the target and replaces any running animation with a scroll from the current offset.
     * Removing flingTask before posting it keeps two copies from running each frame.
     */
    public void smoothScrollTo(int x, int y) {
        x = Math.max(0, Math.min(x, getScrollRangeX()));
        y = Math.max(0, Math.min(y, getScrollRangeY()));
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        removeCallbacks(flingTask);
        postOnAnimation(flingTask);
    }

    /**
     * 每帧按scroller的位置滚动，直到滚动结束
     */
    private Runnable flingTask = new Runnable() {

        @Override
        public void run() {
            // computeScrollOffset returns false once the animation ends or is aborted, which stops
            // the reposting.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    /**
     * 检测滚动是否停止
     */
    private Runnable scrollerTask = new Runnable() {

        @Override
        public void run() {
            // Reports the end only when more than 100 ms have passed since the last change and no
            // drag is in progress; otherwise it checks again after delayMillis. isMove is always
            // false here.
            if (SystemClock.uptimeMillis() - lastScrollUpdate > 100 && !isTouchMove) {
                // Resetting to -1 lets the next scroll change count as a new start.
                lastScrollUpdate = -1;
                if (listener != null) {
                    listener.onScrollEnd(getScrollX(), getScrollY(), false);
                }
            } else {
                postDelayed(this, delayMillis);
            }
        }

    };

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        // -1 means idle, so only the first change of a scroll fires onScrollStart and posts the
        // end check; later changes just refresh the timestamp.
        if (lastScrollUpdate == -1) { //滑动开始
            if (listener != null) {
                listener.onScrollStart();
            }
            postDelayed(scrollerTask, delayMillis);
        }
        lastScrollUpdate = SystemClock.uptimeMillis();

        if (listener != null) {
            // isTouchMove is true when a finger drag caused the change and false when it came from
            // a fling, smoothScrollTo or a direct scrollTo.
            listener.onScroll(x, y, isTouchMove);
        }
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法，返回当前的滚动位置
         */
        void onScroll(int x, int y, boolean isMove);

        void onScrollStart();

        void onScrollEnd(int x, int y, boolean isMove);
    }
}
