/*
 * start() adds one TextView per string to danmuLayout straight away and gives each its own
 * translate animation. The start of each animation is staggered by GAP, and the rows are handed
 * out in turn. When an animation ends, its view is hidden and then removed. The only state is the
 * three constructor fields, so each call to start() adds a fresh set of views.
 */
package com.just.wholewriter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.utils.PixelUtil;

import java.util.List;

/**
 * 弹幕: each string crosses danmuLayout from its right edge to the left, one after another, on one
 * of a few rows, and is removed once it has left.
 */
public class DanMuUtils {
    /**
     * Item i goes to row i % ROWS, so items 0 and 4 share the top row.
     */
    private static final int ROWS = 4;
    /**
     * Each crossing takes 6 s. Item i starts i * 0.8 s after start(); for example, item 5 starts
     * at 4 s.
     */
    private static final long DURATION = 6000;
    private static final long GAP = 800;
    private Context context;
    private List<String> danmuList;
    private RelativeLayout danmuLayout;

    public DanMuUtils(Context context, List<String> danmuList, RelativeLayout danmuLayout) {
        this.context = context;
        this.danmuList = danmuList;
        this.danmuLayout = danmuLayout;
    }

    public void start() {
        // The row height is 24 dp converted to pixels. Row r gets a top margin of r * rowH.
        int rowH = PixelUtil.dp2Pixel(24, context);
        for (int i = 0; i < danmuList.size(); i++) {
            final TextView textView = new TextView(context);
            textView.setText(danmuList.get(i));
            textView.setTextColor(Color.argb(200, 255, 102, 0));
            textView.setSingleLine(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (i % ROWS) * rowH;
            danmuLayout.addView(textView, params);
            // X runs from one parent width, just past the right edge, to minus one own width,
            // fully past the left edge. Y stays fixed.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            animation.setDuration(DURATION);
            animation.setStartOffset(i * GAP);
            animation.setInterpolator(new LinearInterpolator());
            // Applies the start position while the item waits out its start offset, so a waiting
            // item stays off-screen on the right instead of showing at its layout position.
            animation.setFillBefore(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden at once so it does not flash at its layout position after the
                    // transform is gone.
                    textView.setVisibility(View.GONE);
                    // Removal is posted to a later message so that the parent's children are not
                    // changed while the animation's end is still being dispatched.
                    danmuLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            danmuLayout.removeView(textView);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            textView.startAnimation(animation);
        }
    }
}
