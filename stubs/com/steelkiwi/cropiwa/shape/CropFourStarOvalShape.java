package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

/**
 * Stand-in for com.steelkiwi.cropiwa.shape.CropFourStarOvalShape (a custom shape the app expects in the
 * crop library, not served by any registry): a four-pointed star inside the oval of the frame.
 */
public class CropFourStarOvalShape extends CropIwaShape {

    public CropFourStarOvalShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void addShape(Path path, RectF bounds) {
        addStar(path, bounds, 4, 0.4f);
    }
}
