/*
 * Response wrapping a list of collected-article entries. The accessors return and store that same
 * list, which is null until set.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.List;

public class MyCollectListInfo extends BaseInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public List<MyCollectObj> collectList;

	public List<MyCollectObj> getCollectList() {
		return collectList;
	}

	public void setCollectList(List<MyCollectObj> collectList) {
		this.collectList = collectList;
	}

}
