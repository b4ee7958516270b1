package com.talviria.app.textimage.util;

import android.graphics.Color;

import com.talviria.app.textimage.R;

/**
 * The editor's colour and picture lists. In colors, baseColors and bianyingcolors cell 0 is the
 * custom colour cell (its colour is only the swatch).
 */
public class ColorUtil {

    //文字颜色、阴影颜色、文字框背景色
    public static int[] colors = new int[]{
            Color.parseColor("#ffffff"), Color.parseColor("#000000"), Color.parseColor("#ffffff"),
            Color.parseColor("#9e9e9e"), Color.parseColor("#f44336"), Color.parseColor("#e91e63"),
            Color.parseColor("#9c27b0"), Color.parseColor("#673ab7"), Color.parseColor("#3f51b5"),
            Color.parseColor("#2196f3"), Color.parseColor("#03a9f4"), Color.parseColor("#00bcd4"),
            Color.parseColor("#009688"), Color.parseColor("#4caf50"), Color.parseColor("#8bc34a"),
            Color.parseColor("#cddc39"), Color.parseColor("#ffeb3b"), Color.parseColor("#ffc107"),
            Color.parseColor("#ff9800"), Color.parseColor("#ff5722"), Color.parseColor("#795548"),
            Color.parseColor("#607d8b"), Color.parseColor("#00a6ac"), Color.parseColor("#84bf96")};

    //弧形文字的填充与描边颜色（描边第0格为透明）
    public static int[] arccolors = new int[]{
            Color.parseColor("#ffffff"), Color.parseColor("#000000"), Color.parseColor("#f44336"),
            Color.parseColor("#ff9800"), Color.parseColor("#ffeb3b"), Color.parseColor("#4caf50"),
            Color.parseColor("#00bcd4"), Color.parseColor("#2196f3"), Color.parseColor("#9c27b0"),
            Color.parseColor("#e91e63"), Color.parseColor("#795548"), Color.parseColor("#607d8b")};

    //描边颜色
    public static int[] baseColors = new int[]{
            Color.parseColor("#ffffff"), Color.parseColor("#000000"), Color.parseColor("#ffffff"),
            Color.parseColor("#f44336"), Color.parseColor("#ff9800"), Color.parseColor("#ffeb3b"),
            Color.parseColor("#4caf50"), Color.parseColor("#00bcd4"), Color.parseColor("#2196f3"),
            Color.parseColor("#3f51b5"), Color.parseColor("#9c27b0"), Color.parseColor("#e91e63")};

    //边影（发光）颜色
    public static int[] bianyingcolors = new int[]{
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.parseColor("#000000"),
            Color.parseColor("#ff1744"), Color.parseColor("#ffea00"), Color.parseColor("#00e676"),
            Color.parseColor("#00e5ff"), Color.parseColor("#2979ff"), Color.parseColor("#d500f9"),
            Color.parseColor("#ff9100")};

    //画布边框
    public static int[] allBgKuangResources = new int[]{
            R.drawable.canvas_border_1, R.drawable.canvas_border_2, R.drawable.canvas_border_3,
            R.drawable.canvas_border_4, R.drawable.canvas_border_5, R.drawable.canvas_border_6};

    //画布蒙版
    public static int[] itemMaskResources = new int[]{
            R.drawable.canvas_mask_1, R.drawable.canvas_mask_2, R.drawable.canvas_mask_3,
            R.drawable.canvas_mask_4};

    //单字背景（文字纹理）
    public static int[] wordImgBgList = new int[]{
            R.drawable.word_texture_1, R.drawable.word_texture_2, R.drawable.word_texture_3,
            R.drawable.word_texture_4, R.drawable.word_texture_5, R.drawable.word_texture_6,
            R.drawable.word_texture_7, R.drawable.word_texture_8};
}
