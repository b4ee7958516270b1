package com.just.wholewriter.obj;

import java.io.Serializable;

/**
 * Common part of every server answer: the status the screens compare ("ok", "nothing", "collected",
 * "zaned").
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;

	public String getStatus() {
		return status;
	}
}
