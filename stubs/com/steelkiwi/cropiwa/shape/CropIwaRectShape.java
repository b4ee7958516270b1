package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

/** Stand-in for com.steelkiwi.cropiwa.shape.CropIwaRectShape (not served by any registry): a rectangular crop frame. */
public class CropIwaRectShape extends CropIwaShape {

    public CropIwaRectShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void addShape(Path path, RectF bounds) {
        path.addRect(bounds, Path.Direction.CW);
    }
}
