/*
 * Plain holder of an item's image source and display settings. Each constructor fills either
 * resourceId or imgPath and leaves the other at its default.
 */
package com.talviria.app.textimage.widgt;

/**
 * 饰品的来源：资源图片(resourceId > 0)或图片文件(imgPath)，MainFragment.addItem 按它创建 SingleTouchView
 */
public class ItemSource {
    public int resourceId;//资源ID，文件饰品为0
    public String imgPath;//图片文件路径，资源饰品为null
    public int viewShowType;//控件类型
    public int mGravity;//控件类型1的停靠位置

    public ItemSource() {
    }

    public ItemSource(int resourceId) {
        this.resourceId = resourceId;
    }

    public ItemSource(String imgPath) {
        this.imgPath = imgPath;
    }
}
