/*
 * Sizes itself to its multi-line text plus padding, paints a dashed frame and the lines, and tells
 * drags from taps using the system touch slop. Changing the text requests a new layout because the
 * size depends on it, while a colour change only redraws. Each draw copies the mask filter of the
 * linked SEditText, so an emboss set on that field shows on the sticker too.
 */
package com.talviria.app.textimage.editutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.SEditText;

/**
 * A text sticker: draws its text (the input hint until text is set) in a dashed box, can be
 * dragged, and reports a tap to its OnEditClickListener. It draws with the emboss filter of the
 * edit text it is tied to.
 */
public class TextEditStickerView extends View {

    /**
     * Never null, since the constructor and setText both fall back to the input hint.
     */
    private String mText;
    private SEditText mEditText;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPadding;
    private OnEditClickListener mOnEditClickListener;
    private float mDownX, mDownY;
    /**
     * Set once a drag passes the touch slop, so the following ACTION_UP is not treated as a tap.
     */
    private boolean isMoved;

    public TextEditStickerView(Context context, AttributeSet attrs, SEditText editText) {
        super(context, attrs);
        mEditText = editText;
        mText = context.getString(R.string.input_hint);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setEditText(SEditText editText) {
        mEditText = editText;
    }

    public SEditText getEditText() {
        return mEditText;
    }

    /** Shows text; empty text shows the input hint again. */
    public void setText(String text) {
        // requestLayout is needed because new text changes the measured width and height;
        // invalidate alone would draw into the old size.
        mText = text == null || text.length() == 0 ? getContext().getString(R.string.input_hint) : text;
        requestLayout();
        invalidate();
    }

    public String getmText() {
        return mText;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        // Only redraws, since colour does not change the measured size.
        invalidate();
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        mOnEditClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        // String.split drops trailing empty strings, so a final newline adds no line; "ab\ncde"
        // gives two lines and a height of two line heights.
        String[] lines = mText.split("\n");
        for (String line : lines) {
            width = Math.max(width, mTextPaint.measureText(line));
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float height = (fm.descent - fm.ascent) * lines.length;
        // Width is the widest line, with padding added on both sides. For example, a 200 px line
        // with 30 px padding measures 260 px wide.
        setMeasuredDimension((int) width + mPadding * 2, (int) height + mPadding * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw so the sticker follows later changes to the field's filter; with no
        // field the filter is removed.
        mTextPaint.setMaskFilter(mEditText != null ? mEditText.getPaint().getMaskFilter() : null);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mBorderPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Subtracting the negative ascent places the first baseline so the top of the text sits at
        // the padding.
        float y = mPadding - fm.ascent;
        for (String line : mText.split("\n")) {
            canvas.drawText(line, mPadding, y, mTextPaint);
            y += fm.descent - fm.ascent;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                isMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Small movements are ignored until the slop is passed; from then on every
                // movement is applied, even one below the slop.
                if (isMoved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isMoved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    // Resetting the reference makes each translation step relative to the previous
                    // event.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    // Only a touch that never passed the slop counts as a tap.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The super call keeps the standard accessibility event and any OnClickListener working
        // alongside the sticker's own listener.
        super.performClick();
        if (mOnEditClickListener != null) {
            mOnEditClickListener.onEditClick(this);
        }
        return true;
    }

    public interface OnEditClickListener {
        void onEditClick(View v);
    }
}
