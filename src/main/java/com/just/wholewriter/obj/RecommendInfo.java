/*
 * Response holding a list of article records in textpageinfo. Its accessors hand out and store the
 * same list without copying.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<LivingPageInfo> textpageinfo;

	public ArrayList<LivingPageInfo> getTextpageinfo() {
		return textpageinfo;
	}

	public void setTextpageinfo(ArrayList<LivingPageInfo> textpageinfo) {
		this.textpageinfo = textpageinfo;
	}
	
}
