/*
 * A talking item together with its list of comments.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.List;

public class TalkingDetailInfo extends TalkingItemInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public List<CommentInfo> commentList;
}
