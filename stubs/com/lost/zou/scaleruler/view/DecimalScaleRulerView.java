package com.lost.zou.scaleruler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.lost.zou.scaleruler.view.DecimalScaleRulerView (not served by any registry): a
 * horizontal ruler under a fixed middle mark. Dragging it changes the value in steps and reports
 * each new value to the OnValueChangeListener; initViewParam and setValue only set and redraw.
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private float value;
    private float minValue;
    private float maxValue = 100;
    private float step = 1;
    private int itemSpacing;
    private int maxLineHeight;
    private int middleLineHeight;
    private int minLineHeight;
    private int textMarginTop;
    private final Map<Integer, String> specialTexts = new HashMap<>();
    private OnValueChangeListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downValue;

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setParam(dp(10), dp(30), dp(20), dp(10), dp(9), dp(14));
        linePaint.setStrokeWidth(dp(1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Sizes in pixels: spacing between ticks, heights of the ten, five and one ticks, label gap and size. */
    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight, int textMarginTop, int textSize) {
        this.itemSpacing = Math.max(1, itemSpacing);
        this.maxLineHeight = maxLineHeight;
        this.middleLineHeight = middleLineHeight;
        this.minLineHeight = minLineHeight;
        this.textMarginTop = textMarginTop;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /** @param span ten times the step between ticks (10 gives steps of 1) */
    public void initViewParam(float value, float minValue, float maxValue, int span) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = span / 10f;
        setValue(value);
    }

    public void setValue(float value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    /** Shows text instead of the number at that value's label. */
    public void setSpecialText(int value, String text) {
        specialTexts.put(value, text);
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = maxLineHeight + textMarginTop + (int) textPaint.getTextSize() + getPaddingTop() + getPaddingBottom() + dp(4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        int top = getPaddingTop();
        long first = (long) Math.ceil(minValue / step - 0.001);
        long last = (long) Math.floor(maxValue / step + 0.001);
        linePaint.setColor(Color.GRAY);
        for (long k = first; k <= last; k++) {
            float tick = k * step;
            float x = center + (tick - value) / step * itemSpacing;
            if (x < -itemSpacing * 10 || x > getWidth() + itemSpacing * 10) {
                continue;
            }
            int height = k % 10 == 0 ? maxLineHeight : k % 5 == 0 ? middleLineHeight : minLineHeight;
            canvas.drawLine(x, top, x, top + height, linePaint);
            if (k % 10 == 0) {
                String label = specialTexts.get(Math.round(tick));
                if (label == null || Math.abs(tick - Math.round(tick)) > 0.001f) {
                    label = tick == (long) tick ? String.valueOf((long) tick) : String.valueOf(tick);
                }
                canvas.drawText(label, x, top + maxLineHeight + textMarginTop + textPaint.getTextSize(), textPaint);
            }
        }
        linePaint.setColor(Color.parseColor("#00a6ac"));
        canvas.drawLine(center, top, center, top + maxLineHeight + dp(4), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = value;
                // Keeps the pager around the ruler from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float moved = downValue - (event.getX() - downX) / itemSpacing * step;
                float snapped = minValue + Math.round((moved - minValue) / step) * step;
                snapped = Math.max(minValue, Math.min(maxValue, snapped));
                if (snapped != value) {
                    value = snapped;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChange(value);
                    }
                }
                return true;
        }
        return true;
    }
}
