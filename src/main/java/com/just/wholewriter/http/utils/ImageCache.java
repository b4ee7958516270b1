/*
 * Keeps one lazily created ImageCache, built inside the synchronized getInstance.
 */
package com.just.wholewriter.http.utils;

public class ImageCache {
	private static ImageCache imageCache = null;
	
	private ImageCache() {
		
	}
	
	public synchronized static ImageCache getInstance() {
		if (null == imageCache) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}
}
