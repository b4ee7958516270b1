/*
 * One accessory entry: a user's image file or a resource id.
 */
package com.talviria.app.textimage.obj;

import java.io.File;

/**
 * 饰品列表的对象
 */
public class AccessoriesObj {
    public boolean isCustomer;//是否是用户自定义的饰品
    public File customFile;//用户的饰品图片文件
    public int resourceId;//对应的资源ID
}
