/*
 * Draws a translucent filled square with an opaque border and moves itself by changing its
 * translation as a finger drags it.
 */
package com.talviria.app.textimage.editutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A box sticker: a framed square that can be dragged around its parent.
 */
public class BoxStickerView extends View {

    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;
    private float mDownX, mDownY;

    public BoxStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 120 dp converted to pixels for the current screen density.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        mFillPaint.setColor(0x3300A6AC);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.rgb(0x00, 0xA6, 0xAC));
        mBorderPaint.setStrokeWidth(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view stays this fixed square whatever its parent
        // allows.
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mFillPaint);
        // Inset by half the 4 px stroke width so the whole border falls inside the view.
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because translating the view moves its own
                // coordinate frame, which would distort view-relative deltas.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - mDownX);
                setTranslationY(getTranslationY() + event.getRawY() - mDownY);
                // The reference point is reset on each move, so each delta runs from the last
                // event, not from the start of the touch.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
