package com.just.wholewriter.json;

import android.content.Context;

import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.util.ToolUtils;

import cz.msebera.android.httpclient.Header;

public class HttpRequest {

	/**
	 * Posts feedback text to "question/add". The callback is told of success only when the
	 * response checks out as OK.
	 */
	public static void userFeedback(final Context context,String content,final onRequestCallback callback) {
		RequestParams params = new RequestParams();
		String deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
		params.put("access_token", "YOUR_ACCESS_TOKEN");
		params.put("account", "YOUR_ACCOUNT_ID");
		params.put("content", content);
		
		HttpRestClient.post("question/add", params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseInfo response) {
				// The raw response text is shown as a toast on every success, before the response
				// is checked.
				ToolUtils.showToast(context, rawJsonResponse);
				// When the response is not OK, neither callback method runs, so the caller hears
				// nothing back.
				if (HttpResponseUtil.isResponseOk(response)) {
					callback.onSuccess(response);
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BaseInfo response) {
				// Only the raw response body reaches the caller; status code and throwable are
				// dropped.
				callback.onFailure(rawJsonData);
			}

			@Override
			protected BaseInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
					return null;
			}
		});
		
	}

	public interface AutoRequestCallback<T> {
		void onSuccess(T response);
		void onFailure(String message);
	}
	
	public interface onRequestCallback {
		void onSuccess(BaseInfo response);
		void onFailure(String message);
	}
}
