package com.steelkiwi.cropiwa.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

/**
 * Stand-in for com.steelkiwi.cropiwa.shape.CropIwaShape (not served by any registry): the outline
 * of the crop frame inside its bounds. CropIwaView darkens what lies outside it, draws its border,
 * and keeps only what lies inside it when cropping.
 */
public abstract class CropIwaShape {
    protected final CropIwaOverlayConfig config;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropIwaShape(CropIwaOverlayConfig config) {
        this.config = config;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    /** Adds the outline, fitted to bounds, to path. */
    protected abstract void addShape(Path path, RectF bounds);

    public Path getPath(RectF bounds) {
        Path path = new Path();
        addShape(path, bounds);
        return path;
    }

    public void drawBorder(Canvas canvas, RectF bounds) {
        borderPaint.setColor(config.getBorderColor());
        canvas.drawPath(getPath(bounds), borderPaint);
    }

    /** A star of the given points inscribed in the oval of bounds, the first point at the top. */
    protected static void addStar(Path path, RectF bounds, int points, float innerRatio) {
        float rx = bounds.width() / 2;
        float ry = bounds.height() / 2;
        for (int i = 0; i < points * 2; i++) {
            double angle = -Math.PI / 2 + Math.PI * i / points;
            float ratio = i % 2 == 0 ? 1 : innerRatio;
            float x = bounds.centerX() + (float) Math.cos(angle) * rx * ratio;
            float y = bounds.centerY() + (float) Math.sin(angle) * ry * ratio;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
