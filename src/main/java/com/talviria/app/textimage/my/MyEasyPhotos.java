/*
 * Builder-style launcher that keeps only the fragment. createAlbum wraps it, the two setters
 * return the same instance unchanged so calls can be chained, and start opens MyEasyPhotosActivity
 * for a result from that fragment.
 */
package com.talviria.app.textimage.my;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talviria.app.textimage.util.GlideEngine;

/**
 * 打开应用自己的相册界面（MyEasyPhotosActivity），结果回到fragment的onActivityResult：
 * "keyOfEasyPhotosResult"（ArrayList<Photo>）和"keyOfEasyPhotosResultSelectedOriginal"，
 * 或者选了渐变色背景时resultCode为MyEasyPhotosActivity.RESULT_COLOR_BG。
 */
public class MyEasyPhotos {

    private final Fragment fragment;

    private MyEasyPhotos(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 这里的相册不带相机和拼图，isShowCamera、useWidth和图片引擎只为保持调用方式
     */
    public static MyEasyPhotos createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth, GlideEngine imageEngine) {
        // The flags and the engine are ignored, so every album opens the same activity.
        return new MyEasyPhotos(fragment);
    }

    public MyEasyPhotos setFileProviderAuthority(String fileProviderAuthority) {
        return this;
    }

    public MyEasyPhotos setPuzzleMenu(boolean isShowPuzzle) {
        return this;
    }

    /**
     * requestCode comes back in the fragment's onActivityResult, so the caller must match it
     * there.
     */
    public void start(int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), MyEasyPhotosActivity.class), requestCode);
    }
}
