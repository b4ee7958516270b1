/*
 * Plain holder for gradient coordinates, two end colours and tile mode.
 */
package com.talviria.app.textimage.obj;

import android.graphics.Shader;

public class LinearGradientObj {
    public float x0, y0, x1, y1;
    public int color0;
    public int color1;
    public Shader.TileMode tileMode;
}
