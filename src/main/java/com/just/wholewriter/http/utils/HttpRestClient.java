/*
 * Sends HTTP requests through static helpers that forward to one shared asynchronous
 * AsyncHttpClient or one shared blocking SyncHttpClient. Each helper turns a relative path into a
 * full URL with getAbsoluteUrl before sending.
 */
package com.just.wholewriter.http.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class HttpRestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	private static SyncHttpClient syncClient = new SyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	/**
	 * Uses the synchronous client, so the call blocks the calling thread until the handler has
	 * run.
	 */
	public static void syncPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		syncClient.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * The base address comes from the system property "wholewriter.server" (runs and tests point it
	 * at the stand-in server on this machine).
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// The path is appended with no separator, so the base must end with a slash; with the
		// default, "talklist" is joined directly after "site/".
		return System.getProperty("wholewriter.server", "http://203.0.113.10:80/v1/site/") + relativeUrl;
	}

	/**
	 * Each row gives a name at index 0 and a value at index 1; an empty array posts no parameters.
	 */
	public static void post(String url, String[][] nameValuePairs,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		int length = nameValuePairs.length;
		for (int i = 0; i < length; i++) {
			requestParams.add(nameValuePairs[i][0], nameValuePairs[i][1]);
		}
		client.post(getAbsoluteUrl(url), requestParams, responseHandler);
	}
}
