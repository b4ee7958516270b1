package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

/** Stand-in for com.steelkiwi.cropiwa.shape.CropIwaOvalShape (not served by any registry): an oval crop frame. */
public class CropIwaOvalShape extends CropIwaShape {

    public CropIwaOvalShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void addShape(Path path, RectF bounds) {
        path.addOval(bounds, Path.Direction.CW);
    }
}
