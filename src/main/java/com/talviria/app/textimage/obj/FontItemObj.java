package com.talviria.app.textimage.obj;

import java.io.File;

/**
 * 字体列表的对象
 */
public class FontItemObj {
    /**
     * Plain field holder; the booleans default to false and resourceId to 0 until set.
     */
    public String fontName;//用于显示和解析
    public boolean isVip;
    public boolean isCustomer;//是否是用户自定义的字体
    public File customFile;//用户的字体文件
    public String customFontName;//字体名称
    public int resourceId;//对应的资源ID
    public boolean isTopFont;//是否是网上的字体库字体
    public boolean isEngLishFont;//是不是英文字体
}
