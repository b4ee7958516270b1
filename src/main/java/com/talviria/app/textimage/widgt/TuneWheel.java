/*
 * A horizontal ruler that turns finger drags and flings into value changes of whole steps and
 * draws the ticks around a fixed red centre line. Touch events and the fling runnable both feed
 * pixel distances into moveBy, which keeps the leftover below one tick in offsetX and clamps the
 * value through limit. Only changes made by moveBy reach the listener. initViewParam and setValue
 * write the value directly and redraw. The value, range, step and offset are shared by drawing,
 * touch and fling, so the range should be set before the user drags.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * 横向刻度尺：左右拖动（或快速滑动）改变数值并通知监听，中间红线为当前值。
 * 每个小刻度为step，每10个小刻度一个带数字的长刻度。setValue只改显示，不通知监听。
 */
public class TuneWheel extends View {

    /**
     * Kept as a float but only ever changed by whole steps; each write goes through limit, so it
     * stays within min..max.
     */
    private float value;
    private int min;
    private int max = 100;
    private int step = 1;

    /**
     * 8dp in pixels: with density 2 one small tick is 16px apart, and one step is added per 16px
     * dragged.
     */
    private float lineSpace; //小刻度之间的距离
    private float density;
    private Paint linePaint;
    private Paint textPaint;
    private Paint centerPaint;

    private float lastX;
    /**
     * Pixels dragged but not yet turned into a step, signed by direction; moveBy carries it from
     * one move to the next so slow drags still add up.
     */
    private float offsetX; //不足一个刻度的拖动距离
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    /**
     * The scroller's X at the previous fling frame; flingTask passes only the difference to
     * moveBy.
     */
    private int lastScrollX;
    /**
     * In pixels per second, the same unit the velocity is computed in on ACTION_UP.
     */
    private int minFlingVelocity;

    private OnValueChangeListener valueChangeListener;

    public TuneWheel(Context context) {
        super(context);
        init(context);
    }

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TuneWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        lineSpace = 8 * density;
        scroller = new OverScroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#666666"));
        linePaint.setStrokeWidth(density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.RED);
        centerPaint.setStrokeWidth(2 * density);
    }

    /**
     * @param value 初始值
     * @param min   最小值
     * @param max   最大值
     * @param step  每个小刻度代表的数值
     */
    public void initViewParam(int value, int min, int max, int step) {
        this.min = min;
        this.max = max;
        // A step of 0 or less becomes 1, because onDraw divides by step.
        this.step = step > 0 ? step : 1;
        // Clamped after min and max are stored, so the new range applies to the initial value.
        this.value = limit(value);
        invalidate();
    }

    /**
     * 只改变显示的数值，不通知监听
     */
    public void setValue(int value) {
        this.value = limit(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public int getMaxValue() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    private float limit(float v) {
        // Clamps into min..max; with min 0 and max 100, 130 becomes 100 and -5 becomes 0.
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 56dp unless the parent's spec fixes or caps it; the width follows the
        // parent's spec.
        int height = resolveSize((int) (56 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        // 中心线左边第一个刻度的编号（从min开始算）
        float stepsFromMin = (value - min) / step;
        // Covers half the width on each side. Example: width 400, lineSpace 16, min 0, step 1,
        // value 37 gives stepsFromMin 37 and 200/16 = 12.5, so first is 24 and last is 50.
        int first = (int) Math.floor(stepsFromMin - centerX / lineSpace);
        int last = (int) Math.ceil(stepsFromMin + centerX / lineSpace);
        // Starting at 0 draws nothing below min, and the break stops at the first tick past max.
        for (int i = Math.max(0, first); i <= last; i++) {
            int tick = min + i * step;
            if (tick > max) break;
            // Ticks move with the value: in the example, tick 40 sits 3 ticks right of centre, at
            // x = 200 + 3*16 = 248.
            float x = centerX + (i - stepsFromMin) * lineSpace;
            // Every tenth tick counted from min is long and labelled, so labels show min,
            // min+10*step, and so on.
            boolean isLong = i % 10 == 0;
            float lineHeight = isLong ? height * 0.45f : height * 0.25f;
            canvas.drawLine(x, 0, x, lineHeight, linePaint);
            if (isLong) {
                canvas.drawText(String.valueOf(tick), x, height - 6 * density, textPaint);
            }
        }
        // Drawn after the ticks so the centre line lies on top of them.
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling; flingTask then gets false from computeScrollOffset and
                // does not post itself again.
                scroller.forceFinished(true);
                lastX = event.getX();
                offsetX = 0;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //向左拖动数值变大
                moveBy(lastX - event.getX());
                // Updated after moveBy so each move passes only the distance since the last event.
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // 1000 gives pixels per second, the unit of minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) > minFlingVelocity) {
                    lastScrollX = 0;
                    // The velocity is negated so that a fling to the left raises the value, as a
                    // drag to the left does. The fling starts at X 0, which is why lastScrollX is
                    // reset first.
                    scroller.fling(0, 0, -xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    postOnAnimation(flingTask);
                }
                // Recycled and cleared so the next gesture obtains a new tracker in place of
                // adding to an old one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Claiming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * 快速滑动后每帧继续转动，到头或停下为止
     */
    private final Runnable flingTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                moveBy(scroller.getCurrX() - lastScrollX);
                lastScrollX = scroller.getCurrX();
                // Stops the fling once the value hits either end, since further frames could not
                // change it.
                if (value <= min || value >= max) {
                    scroller.forceFinished(true);
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    /**
     * 按移动的像素改变数值，满一个刻度改变一个step，数值变了才通知
     */
    private void moveBy(float dx) {
        // Adds the distance to the leftover of earlier moves before whole ticks are taken from it.
        offsetX += dx;
        // The cast truncates toward zero. With lineSpace 16 and offsetX 40 this gives 2 ticks and
        // leaves 8; with offsetX -20 it gives -1 tick and leaves -4.
        int ticks = (int) (offsetX / lineSpace);
        if (ticks == 0) return;
        offsetX -= ticks * lineSpace;
        float newValue = limit(value + ticks * step);
        // The listener is called only when clamping has not left the value where it was.
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(value);
            }
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
}
