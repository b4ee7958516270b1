/*
 * One page of text, with its page number, total page count and a first-line indent flag.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;

public class TextPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
    public boolean isFirstIndentation;
    public String  texts;
    public int totalPage;
    public int currentPage;
}
