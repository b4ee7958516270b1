package com.just.wholewriter.utils;

import com.just.wholewriter.obj.BaseInfo;

public class HttpResponseUtil {

	/**
	 * A missing answer counts as a failure.
	 */
	public static boolean isResponseOk(BaseInfo response) {
		return response != null && "ok".equals(response.getStatus());
	}
}
