/*
 * Holds the state of one box as a plain Serializable object filled through setters. Only the spans
 * list, the content and the effects can be read back through getters; every other field is set
 * only. Scale starts at 1, so an unset box is unscaled, while the other numbers start at 0 and the
 * references at null.
 */
package com.talviria.app.textimage.moveedit;

import java.io.Serializable;
import java.util.List;

/**
 * What one box of the box editor holds: its place, size and transform, and either an image
 * (viewType 1 from a file or url, 3 from a resource or bitmap) or text (viewType 2) with its
 * per-character spans and effects.
 */
public class EditFrameInfo implements Serializable {

    /**
     * Fixed so that data serialized before a compatible change to the class still deserializes.
     */
    private static final long serialVersionUID = 5120739917437712301L;

    private int mViewType;
    /**
     * Position and size are kept as ints, while the transform below uses floats.
     */
    private int mRawX, mRawY, mWidth, mHeight;
    private int cornerWidth, cornerHeight;
    private float rotation, scaleX = 1, scaleY = 1, transX, transY;
    /**
     * Three string sources for an image; mLocalImgBitmap is also held as a String.
     */
    private String mLocalImgPath, mUrlImagePath, mLocalImgBitmap;
    private int mLocalImgId;
    private String mContent;
    private int mTextColor;
    private float mTextSize;
    private BubbleInfo mBubbleInfo;
    private String eidtBg;
    private int textType;
    /**
     * Single span records for size, color and style, kept beside the general spansInfoList.
     */
    private SpansInfo sizeInfo, colorInfo, styleInfo;
    private List<SpansInfo> spansInfoList;
    private Effects effects;

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<SpansInfo> getSpansInfoList() {
        return spansInfoList;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setSpansInfoList(List<SpansInfo> spansInfoList) {
        this.spansInfoList = spansInfoList;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public Effects getEffects() {
        return effects;
    }

    public void setEffects(Effects effects) {
        this.effects = effects;
    }

    public void setmViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    public void setmRawX(int mRawX) {
        this.mRawX = mRawX;
    }

    public void setmRawY(int mRawY) {
        this.mRawY = mRawY;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setCornerWidth(int cornerWidth) {
        this.cornerWidth = cornerWidth;
    }

    public void setCornerHeight(int cornerHeight) {
        this.cornerHeight = cornerHeight;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    public void setmLocalImgPath(String mLocalImgPath) {
        this.mLocalImgPath = mLocalImgPath;
    }

    public void setmUrlImagePath(String mUrlImagePath) {
        this.mUrlImagePath = mUrlImagePath;
    }

    public void setmLocalImgId(int mLocalImgId) {
        this.mLocalImgId = mLocalImgId;
    }

    public void setmLocalImgBitmap(String mLocalImgBitmap) {
        this.mLocalImgBitmap = mLocalImgBitmap;
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setmTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setmBubbleInfo(BubbleInfo mBubbleInfo) {
        this.mBubbleInfo = mBubbleInfo;
    }

    public void setEidtBg(String eidtBg) {
        this.eidtBg = eidtBg;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setSizeInfo(SpansInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public void setColorInfo(SpansInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public void setStyleInfo(SpansInfo styleInfo) {
        this.styleInfo = styleInfo;
    }
}
