/*
 * Response carrying a list of talking items.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.List;

public class TalkingInfo extends BaseInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<TalkingItemInfo> talkingInfoList;
}
