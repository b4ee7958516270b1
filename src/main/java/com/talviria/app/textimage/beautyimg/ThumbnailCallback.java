/*
 * Callback for thumbnail clicks and removals, each identified by a resource id.
 */
package com.talviria.app.textimage.beautyimg;

public interface ThumbnailCallback {

  void onThumbnailClick(int resourceId);

  void onRemoveClick(final int resourceId);

}
