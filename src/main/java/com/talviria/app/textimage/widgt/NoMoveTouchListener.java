/*
 * Callback that SingleTouchView fires on a down while isCanTouch is false.
 */
package com.talviria.app.textimage.widgt;

/**
 * 控件锁定(不可移动)时的按下事件
 */
public interface NoMoveTouchListener {
    void onTouchD();
}
