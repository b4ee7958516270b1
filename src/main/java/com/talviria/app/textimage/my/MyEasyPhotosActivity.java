/*
 * Extends the album screen by inserting three views into the parent's rootLayout: a gradient
 * preview strip, a horizontal colour list and a button. colorChooseObj is shared state: the
 * ColorChooseGridAdapter receives both it and this activity, and setPreViewColor repaints from it.
 * The button paints that gradient straight onto MainFragment's static customBgLayout, then
 * finishes with RESULT_COLOR_BG.
 */
package com.talviria.app.textimage.my;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.share.cool.PixelUtil;
import com.talviria.app.textimage.adapter.ColorChooseGridAdapter;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.obj.ColorChooseItemObj;
import com.talviria.app.textimage.obj.ColorChooseObj;
import com.talviria.app.textimage.util.ToolUtils;

import java.util.ArrayList;

/**
 * 选背景的相册：点图片返回图片；上方还可以编一组渐变色，"使用渐变色背景"直接设到画布上，
 * 以resultCode RESULT_COLOR_BG返回（MainFragment据此不再把背景当图片）。
 */
public class MyEasyPhotosActivity extends EasyPhotosActivity {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a colour result
     * apart from a picked photo or a cancel.
     */
    public static final int RESULT_COLOR_BG = 39;

    private View preViewColor;
    private ColorChooseObj colorChooseObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inserts below go into rootLayout, so they follow the parent's setup.
        super.onCreate(savedInstanceState);

        colorChooseObj = new ColorChooseObj();
        colorChooseObj.colors = new ArrayList<>();
        // Starts with three random colours, so the first preview takes the gradient path rather
        // than the single-colour one.
        for (int i = 0; i < 3; i++) {
            colorChooseObj.colors.add(new ColorChooseItemObj(ToolUtils.getRandomColor()));
        }

        preViewColor = new View(this);
        // Indexes 1, 2 and 3 place the strip, the list and the button in that order, right after
        // rootLayout's first child.
        rootLayout.addView(preViewColor, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2PixelINT(40, this)));

        RecyclerView colorRv = new RecyclerView(this);
        colorRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorRv.setAdapter(new ColorChooseGridAdapter(this, colorChooseObj, this));
        rootLayout.addView(colorRv, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2PixelINT(60, this)));

        Button useColorBtn = new Button(this);
        useColorBtn.setText("使用渐变色背景");
        useColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useColorBg();
            }
        });
        rootLayout.addView(useColorBtn, 3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A null view targets the strip added above, so the starting colours show at once.
        setPreViewColor(null, colorChooseObj);
    }

    /**
     * 用渐变色刷新预览，view为null时刷新本界面的预览条
     */
    public void setPreViewColor(View view, ColorChooseObj colorChooseObj) {
        if (view == null) {
            view = preViewColor;
        }
        view.setBackground(getGradient(colorChooseObj));
    }

    private GradientDrawable getGradient(ColorChooseObj colorChooseObj) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(colorChooseObj.orientation);
        // A single colour is set as a solid fill instead of a one-entry gradient. Otherwise, for
        // example, three items become an int[3] passed to setColors.
        if (colorChooseObj.colors.size() == 1) {
            drawable.setColor(colorChooseObj.colors.get(0).color);
        } else {
            int[] colors = new int[colorChooseObj.colors.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = colorChooseObj.colors.get(i).color;
            }
            drawable.setColors(colors);
        }
        return drawable;
    }

    //把渐变色设为画布背景，画布随图片大小时恢复为屏幕大小
    private void useColorBg() {
        RelativeLayout bgLayout = MainFragment.customBgLayout;
        if (bgLayout != null) {
            ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
            // A negative size means MATCH_PARENT (-1) or WRAP_CONTENT (-2). Such a canvas gets the
            // screen's pixel size instead, for example 1080 x 2340.
            if (params.width < 0 || params.height < 0) {
                params.width = PixelUtil.getScreenWH(this)[0];
                params.height = PixelUtil.getScreenWH(this)[1];
                bgLayout.setLayoutParams(params);
            }
            bgLayout.setBackground(getGradient(colorChooseObj));
        }
        // The result is set even when customBgLayout is null, so the caller still learns that a
        // colour was chosen rather than a picture.
        setResult(RESULT_COLOR_BG);
        finish();
    }
}
