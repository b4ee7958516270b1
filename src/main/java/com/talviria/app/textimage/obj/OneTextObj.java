/*
 * Holds the style of one text item: rotation, scale, size, text and background colours, outline
 * widths and colours, 3D colour list and direction, and bold and italic flags. Two methods refill
 * the 3D colour list and the outline settings with random values from ToolUtils, replacing what
 * was there before.
 */
package com.talviria.app.textimage.obj;

import android.graphics.Color;

import com.talviria.app.textimage.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class OneTextObj {
    public float rotateSize = 0;

    public float scaleSize = 1;

    public int textSize = -1;

    /**
     * -1 is also the int value of opaque white (0xFFFFFFFF) as an Android colour.
     */
    public int textColor = -1;
    public int textColorPos = -1;
    public int backgroundColorPos = -1;
    public int backgroundColor = Color.GRAY;

    public float secondBianWidth = 0.1f;
    public float thirdBianWidth = 0.1f;

    public String text = "";

    public List<Integer> miaoBianColors = new ArrayList<>();

    public List<Integer> litiColors = new ArrayList<>();
    public int liTiDirection = 1;

    public boolean isMiaoBianRandomChoose;
    public boolean isLiTiRandomChoose;

    public List<Integer> douYinColors = new ArrayList<>();
    public int douYinStyleChoosePos;
    public boolean isDouYinChoose;

    public boolean isBlod;//是否加粗

    public boolean isQinXie;//是否斜体

    /**
     * 生成随机立体颜色数组
     */
    public void setRandomLitiColors() {
        // Cleared first so each call replaces rather than appends; the result holds either four
        // copies of one colour or five independent colours, so readers must not assume a fixed
        // length.
        litiColors.clear();
        if (ToolUtils.getRandomBoolean()) {
            int color = ToolUtils.getRandomColor();
            for (int i = 0; i < 4; i++) {
                litiColors.add(color);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                litiColors.add(ToolUtils.getRandomColor());
            }
        }
    }

    /**
     * 生成随机描边宽度和描边颜色数组
     */
    public void setRandomMiaoBianColors() {
        // Both widths are drawn before the colour list is rebuilt, and the list then gets one or
        // two random colours depending on a coin flip.
        secondBianWidth = ToolUtils.getRandomF(0.05f, 0.15f);
        thirdBianWidth = ToolUtils.getRandomF(0.05f, 0.15f);
        miaoBianColors.clear();
        if (ToolUtils.getRandomBoolean()) {
            miaoBianColors.add(ToolUtils.getRandomColor());
        } else {
            for (int i = 0; i < 2; i++) {
                miaoBianColors.add(ToolUtils.getRandomColor());
            }
        }
    }
}
