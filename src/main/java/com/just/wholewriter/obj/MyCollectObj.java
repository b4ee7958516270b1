/*
 * Collected article with its collect time and a chosen flag.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;

public class MyCollectObj extends LivingPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long collectTime;
	public boolean isChoosed;
	public long getCollectTime() {
		// Same seconds-to-milliseconds repair as getBeginTime, and it overwrites collectTime.
		if(collectTime < 10000000000L){    //用于兼容来自服务器时间错误
			collectTime = Long.valueOf(collectTime + "000");
		}
		return collectTime;
	}
	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}
	
}
