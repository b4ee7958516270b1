package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Response holding one page of comments.
 */
public class CommentListInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<CommentInfo> commentList;
}
