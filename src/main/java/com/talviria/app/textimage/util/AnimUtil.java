/*
 * Runs two-phase flip animations on views: a first ObjectAnimator turns the view from 0 to 90
 * degrees so it is edge-on, its end listener swaps backgrounds (and label text), then a second
 * animator brings it back from -90 to 0 with an OvershootInterpolator of tension 2. The rotation
 * axis is chosen at random on each call through ToolUtils.getRandomBoolean. Each phase lasts the
 * given time, so a full flip takes twice that.
 */
package com.talviria.app.textimage.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviria.app.textimage.R;

public class AnimUtil {

    /**
     * Flips one view and swaps its background from oldResource to newResource at the halfway
     * point, using the view's tag as a Boolean that marks which resource is showing.
     */
    public static void FlipAnimatorXYViewShow(View oldView, int oldResource, int newResource, long time) {
        ObjectAnimator overturnAnim;
        ObjectAnimator animator;
        if (ToolUtils.getRandomBoolean()) {
            overturnAnim = ObjectAnimator.ofFloat(oldView, "rotationX", 0, 90f);
            animator = ObjectAnimator.ofFloat(oldView, "rotationX", -90f, 0);
        } else {
            overturnAnim = ObjectAnimator.ofFloat(oldView, "rotationY", 0, 90f);
            animator = ObjectAnimator.ofFloat(oldView, "rotationY", -90f, 0);
        }

        // oldResource is shown and the tag set to true before the first phase, so the end listener
        // normally switches to newResource and sets the tag false; the else branch restores
        // oldResource when the tag is already false as the phase ends.
        oldView.setBackgroundResource(oldResource);
        oldView.setTag(true);
        animator.setInterpolator(new OvershootInterpolator(2.f));
        overturnAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if ((boolean)oldView.getTag()){
                    oldView.setBackgroundResource(newResource);
                    oldView.setTag(false);
                }else {
                    oldView.setBackgroundResource(oldResource);
                    oldView.setTag(true);
                }

                // The return phase starts only here, once the view is edge-on, so the background
                // change happens while the view cannot be seen.
                animator.setDuration(time).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        overturnAnim.setDuration(time).start();
    }

    /**
     * 底部控制View的显示
     */
    public static void FlipAnimatorXViewShow(TextView textView,RelativeLayout rootControlLayout, boolean isChecked, long time) {

        // The label set here is the opposite of what ends up shown, because the end listener
        // toggles it: isChecked true finishes on "关闭" and false finishes on "选项".
        if (isChecked) {
            textView.setText("选项");
        } else {
            textView.setText("关闭");
        }

        ObjectAnimator overturnAnim;
        ObjectAnimator animator;
        ObjectAnimator superLayoutOverTurnAnim;
        ObjectAnimator superLayoutAnimator;
        // 随机选择翻转的方向
        if (ToolUtils.getRandomBoolean()) {
            // In both branches the label and the layout rotate about different axes, and the
            // layout turns the other way, 0 to -90 and then 90 to 0.
            overturnAnim = ObjectAnimator.ofFloat(textView, "rotationY", 0, 90f);
            animator = ObjectAnimator.ofFloat(textView, "rotationY", -90f, 0);
            superLayoutOverTurnAnim = ObjectAnimator.ofFloat(rootControlLayout, "rotationX", 0, -90f);
            superLayoutAnimator = ObjectAnimator.ofFloat(rootControlLayout, "rotationX", 90f, 0);
        } else {
            overturnAnim = ObjectAnimator.ofFloat(textView, "rotationX", 0, 90f);
            animator = ObjectAnimator.ofFloat(textView, "rotationX", -90f, 0);
            superLayoutOverTurnAnim = ObjectAnimator.ofFloat(rootControlLayout, "rotationY", 0, -90f);
            superLayoutAnimator = ObjectAnimator.ofFloat(rootControlLayout, "rotationY", 90f, 0);
        }
        animator.setInterpolator(new OvershootInterpolator(2.f));
        superLayoutAnimator.setInterpolator(new OvershootInterpolator(2.f));

        // Only the label's first phase has a listener; both first phases get the same duration, so
        // its end starts both return phases together.
        overturnAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chosen by the current label text, so the backgrounds always match the text just
                // set: "关闭" pairs with close_textbg and rootbg, "选项" with xuanxiang_bg and
                // rootbg_black.
                if (textView.getText().toString().equals("选项")) {
                    textView.setText("关闭");
                    textView.setBackgroundResource(R.drawable.close_textbg);
                    rootControlLayout.setBackgroundResource(R.drawable.rootbg);
                } else {
                    textView.setText("选项");
                    textView.setBackgroundResource(R.drawable.xuanxiang_bg);
                    rootControlLayout.setBackgroundResource(R.drawable.rootbg_black);
                }

                animator.setDuration(time).start();
                superLayoutAnimator.setDuration(time).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        overturnAnim.setDuration(time).start();
        superLayoutOverTurnAnim.setDuration(time).start();
    }
}
