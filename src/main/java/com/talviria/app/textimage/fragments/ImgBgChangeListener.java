/*
 * Callback taking a selected page, a position and a setCurrent flag.
 */
package com.talviria.app.textimage.fragments;

public interface ImgBgChangeListener {
  void onClickImgType(int pageSelected, int position, boolean setCurrent);
}
