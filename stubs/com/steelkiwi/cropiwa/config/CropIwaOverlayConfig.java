package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

/**
 * Stand-in for com.steelkiwi.cropiwa.config.CropIwaOverlayConfig (not served by any registry): the
 * crop frame's shape and whether the user may move and size it (dynamic crop). apply() shows the
 * changes on the view.
 */
public class CropIwaOverlayConfig {
    private final Runnable onApply;
    private boolean dynamicCrop = true;
    private CropIwaShape cropShape;
    private int borderColor = 0xFFFFFFFF;
    private int overlayColor = 0x99000000;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
        cropShape = new CropIwaRectShape(this);
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
        return this;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public CropIwaShape getCropShape() {
        return cropShape;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void apply() {
        onApply.run();
    }
}
