package com.steelkiwi.cropiwa.config;

/**
 * Stand-in for com.steelkiwi.cropiwa.config.CropIwaImageViewConfig (not served by any registry):
 * how far the picture under the crop frame may be zoomed (relative to fitting the view) and
 * whether it may be zoomed at all. apply() shows the changes on the view.
 */
public class CropIwaImageViewConfig {
    private final Runnable onApply;
    private float minScale = 0.3f;
    private float maxScale = 3f;
    private boolean imageScaleEnabled = true;

    public CropIwaImageViewConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaImageViewConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public CropIwaImageViewConfig setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public CropIwaImageViewConfig setImageScaleEnabled(boolean enabled) {
        this.imageScaleEnabled = enabled;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public boolean isImageScaleEnabled() {
        return imageScaleEnabled;
    }

    public void apply() {
        onApply.run();
    }
}
