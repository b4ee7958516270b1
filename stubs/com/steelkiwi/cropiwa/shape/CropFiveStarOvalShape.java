package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

/**
 * Stand-in for com.steelkiwi.cropiwa.shape.CropFiveStarOvalShape (a custom shape the app expects in the
 * crop library, not served by any registry): a five-pointed star inside the oval of the frame.
 */
public class CropFiveStarOvalShape extends CropIwaShape {

    public CropFiveStarOvalShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void addShape(Path path, RectF bounds) {
        addStar(path, bounds, 5, 0.382f);
    }
}
