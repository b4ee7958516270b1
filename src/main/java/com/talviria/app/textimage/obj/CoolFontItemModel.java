/*
 * Plain holder pairing a displayed font sample with internal strings and two check flags.
 */
package com.talviria.app.textimage.obj;

public class CoolFontItemModel {
    public String showText;//显示给用户的字体
    public String[] coolFontText; // 内部对应的字符串
    public boolean isChecked;
    public boolean isLeftChecked;
}
