/*
 * Reads the charge once each time the view is attached and keeps it in level. onDraw then paints a
 * gray outline with a small terminal on the right, and a fill inside the outline whose width
 * follows level.
 */
package com.just.wholewriter.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery outline filled to the charge level, read from the sticky battery broadcast when the
 * view is attached (full when there is none).
 */
public class BatteryView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level = 100;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering with a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without registering anything, so nothing has to be unregistered later.
        Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Converts to a percentage. For example, level 37 on scale 50 gives 37 * 100 / 50 =
            // 74. A scale of 0 falls back to 100 rather than dividing by zero, and a missing level
            // extra defaults to scale, which gives 100.
            level = scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 / scale : 100;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // head is the width of the terminal, a tenth of the view's width; the body outline takes
        // the rest.
        float w = getWidth(), h = getHeight(), head = w / 10;
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(1, 1, w - head - 1, h - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - head, h / 4, w, h * 3 / 4, paint);
        // The fill is green above 20 percent and red at 20 or below.
        paint.setColor(level > 20 ? Color.rgb(76, 175, 80) : Color.RED);
        // The fill sits 4 px inside the outline and its width scales with level. For example, with
        // w = 100, head = 10 and level 50, the right edge is 4 + 82 * 50 / 100 = 45.
        canvas.drawRect(4, 4, 4 + (w - head - 8) * level / 100, h - 4, paint);
    }
}
