/*
 * Works entry: an article record plus publish time, score, use time, text size, and a start and
 * end text position.
 */
package com.just.wholewriter.obj;

import java.io.Serializable;

public class MyWorksObj extends LivingPageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long publishTime;
	public float score;
	public int  useTime;
	public int  textSize;
	public int  startTextPos;
    public int  endTextPos;
}
