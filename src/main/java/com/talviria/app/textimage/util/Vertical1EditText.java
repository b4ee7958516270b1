/*
 * Shows an EditText turned a quarter turn so its text runs vertically. onMeasure and setFrame swap
 * width and height, so the parent lays out the turned size while the view keeps its unturned one.
 * draw rotates the canvas clockwise when topDown is true and counter-clockwise when the gravity
 * was bottom. The constructors replace bottom gravity with top gravity and record the direction in
 * topDown.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class Vertical1EditText extends EditText {
    /**
     * true rotates clockwise, so text reads top to bottom; false rotates the other way.
     */
    boolean topDown;

    public Vertical1EditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        // With bottom gravity, the horizontal part is kept and the vertical part becomes top, and
        // the text reads bottom to top.
        if (Gravity.isVertical(gravity) &&
                (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    public Vertical1EditText(Context context) {
        super(context, null);

        // As with attributes: only bottom gravity is turned into top gravity.
        final int gravity = getGravity();
        topDown = false;
        if (Gravity.isVertical(gravity) &&
                (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped and the result is swapped back, so text that wants 200x40
        // ends up measured as 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // A frame of 40 wide by 200 tall from the parent is stored as 200 wide by 40 tall, so
        // getWidth and getHeight stay in unturned terms.
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public void draw(Canvas canvas) {

        if (topDown) {
            // Shifting by the unturned height and then rotating 90 degrees lays the content down
            // the turned area.
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }

        // REPLACE swaps any clip from the parent for the view's own bounds in the rotated
        // coordinates.
        canvas.clipRect(0, 0, getWidth(), getHeight(),
                Region.Op.REPLACE);
        super.draw(canvas);
    }
}
