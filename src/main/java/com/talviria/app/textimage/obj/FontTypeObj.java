/*
 * Plain holder pairing a font category name with a URL string.
 */
package com.talviria.app.textimage.obj;

/**
 * 字体分类对象  字体推荐里面需要分类
 */
public class FontTypeObj {
    public String fontType;
    public String fontUrl;
}
