/*
 * A TextView drawn turned a quarter turn, with the same swapped measuring, framing and canvas
 * rotation as the vertical EditText. Bottom gravity becomes top gravity and sets the
 * counter-clockwise direction, fixed at construction.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    /**
     * Final and set once in the constructor: true means clockwise, reading top to bottom.
     */
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        if (Gravity.isVertical(gravity) &&
                (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped for the measure and the size swapped back: 200x40 becomes 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The parent's frame is stored with width and height exchanged.
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public void draw(Canvas canvas) {

        if (topDown) {
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            // Counter-clockwise: shift by the unturned width, then rotate -90.
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }

        // The clip replaces any clip from the parent with the view's own rotated bounds.
        canvas.clipRect(0, 0, getWidth(), getHeight(),
                Region.Op.REPLACE);
        super.draw(canvas);
    }
}
