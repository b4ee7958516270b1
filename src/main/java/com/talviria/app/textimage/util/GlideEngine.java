/*
 * Holds one shared GlideEngine, which the first getInstance call creates and every later call
 * returns.
 */
package com.talviria.app.textimage.util;

/**
 * 相册使用的图片加载引擎（单例）。这里的相册自己解码缩略图，所以它只是交给相册的标记。
 */
public class GlideEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
