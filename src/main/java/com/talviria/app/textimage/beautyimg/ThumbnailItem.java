/*
 * Holds one thumbnail's resource id, chosen flag and optional bitmap.
 */
package com.talviria.app.textimage.beautyimg;

import android.graphics.Bitmap;

public class ThumbnailItem {

  public int resourceId;

  public boolean isChoosed;

  public Bitmap image = null;

}
