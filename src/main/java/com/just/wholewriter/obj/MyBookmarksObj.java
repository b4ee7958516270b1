/*
 * Bookmark entry: an article record plus reading-position values and a chosen flag.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;

public class MyBookmarksObj extends LivingPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int partPos;
	public int pencent;
	public int currentMarkPos;  //当前书签位置
	public boolean isChoosed;
}
