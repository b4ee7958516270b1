/*
 * Response carrying an article's text, its current like and dislike counts, and its list of
 * talking items.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.List;

public class GetWritingContentInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content;
	//当前差评
	public int currentLow;
	//当前好评
	public int currentZan;
	public List<TalkingItemInfo> talkingInfoList;
}
