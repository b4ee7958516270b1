/*
 * Listener for a draggable view's touch phases and its delete, lower-left and upper-right corner
 * taps.
 */
package com.talviria.app.textimage.widgt;

/**
 * 饰品/可拖动控件的触摸事件：按下、抬起、移动，以及四个角的删除、左下角(设置或复制)、右上角(上移下移)
 */
public interface ViewTouchListtener {
    void onTouchDown();

    void onTouchUp();

    void onTouchMove();

    void onTouchDelete();

    void onTouchLB();

    void onTouchRT();
}
