/*
 * Talking-item record on top of User: an id, a picture list, a liked flag, text, publish time and
 * counts. Its getters repair second-based times and format the like count as text.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TalkingItemInfo extends User implements Serializable{
	public static final long serialVersionUID = 1L;
	public int talkingId;
	public ArrayList<String> piclist;
	public boolean isZan;
	
	public String content = "看了很多大家写的东西，真是太有才了~~~";
	public long publishTime = System.currentTimeMillis();
	public int talkSize ;
	public int zanSize ;
	
	
	
	public int getTalkingId() {
		return talkingId;
	}
	public void setTalkingId(int talkingId) {
		this.talkingId = talkingId;
	}
	/**
	 * Declared as List although the field and setter use ArrayList, so callers get only List
	 * methods.
	 */
	public List<String> getPiclist() {
		return piclist;
	}
	public void setPiclist(ArrayList<String> piclist) {
		this.piclist = piclist;
	}
	public boolean isZan() {
		return isZan;
	}
	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getPublishTime() {
		// Seconds become milliseconds, as in CommentInfo, and the field is overwritten.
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
	/**
	 * Returns text, not the int: zanSize of 0 or below gives 赞, and 7 gives 7赞.
	 */
	public String getZanSize() {
		if(zanSize > 0){
			return zanSize + "赞";
		}
		return "赞";
	}
	public void setZanSize(int zanSize) {
		this.zanSize = zanSize;
	}
	

}
