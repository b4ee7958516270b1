/*
 * Comment record added to User's fields: text with a default, publish time defaulting to creation
 * time, and two counts.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;

public class CommentInfo extends User implements Serializable{
	public static final long serialVersionUID = 1L;
	public String content = "看了很多大家写的东西，真是太有才了~~~";
	public long publishTime = System.currentTimeMillis();
	public int talkSize ;
	public int zanSize ;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getPublishTime() {
		// A value under 10^10 is read as seconds and turned into milliseconds by appending three
		// zeros, so 1500000000 becomes 1500000000000. The field itself is overwritten, and 0 stays
		// 0.
		if(publishTime < 10000000000L){    //用于兼容来自服务器时间错误
			publishTime = Long.valueOf(String.valueOf(publishTime) + "000");
		}
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public int getTalkSize() {
		return talkSize;
	}
	public void setTalkSize(int talkSize) {
		this.talkSize = talkSize;
	}
	public int getZanSize() {
		return zanSize;
	}
	public void setZanSize(int zanSize) {
		this.zanSize = zanSize;
	}
	
}
