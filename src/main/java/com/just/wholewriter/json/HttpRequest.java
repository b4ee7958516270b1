/*
 * Sends account and article requests through HttpRestClient.post and turns each answer into a
 * callback or a toast. userFeedback hands its result to an onRequestCallback. The like and collect
 * actions share articleAction, which runs a Runnable on an OK answer and otherwise picks one of
 * three toast texts. deleteKept posts one delete request per list item. Results arrive in the
 * handlers' onSuccess or onFailure rather than as return values, so the context and callbacks stay
 * captured by the anonymous handlers until then.
 */
package com.just.wholewriter.json;

import android.content.Context;

import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.util.ToolUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class HttpRequest {

	/**
	 * Posts content to question/add. An answer that HttpResponseUtil judges OK goes to
	 * callback.onSuccess; any other answer, or a failed request, goes to callback.onFailure with
	 * the raw JSON text. callback must not be null, since every path calls it.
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
				// Every successful HTTP answer is shown as a toast of its raw text before it is
				// routed.
				ToolUtils.showToast(context, rawJsonResponse);
				// A response that is not OK reaches the caller as a failure.
				if (HttpResponseUtil.isResponseOk(response)) {
					callback.onSuccess(response);
				} else {
					callback.onFailure(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BaseInfo response) {
				callback.onFailure(rawJsonData);
			}

			@Override
			protected BaseInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
					return null;
			}
		});
		
	}

	/**
	 * 点赞: "ok" runs onZan, "zaned" means this account has liked the article before.
	 */
	public static void zanArticle(Context context, String articleId, Runnable onZan) {
		articleAction(context, "article-zan", articleId, onZan, "zaned", "你已经赞过啦，不要重复赞哦~~~",
				"点赞未成功，请稍后再试吧~~~", "点赞失败，请稍后再试吧~~~");
	}

	/**
	 * 收藏: "ok" runs onCollected, "collected" means it is collected already.
	 */
	public static void collectArticle(Context context, String articleId, Runnable onCollected) {
		articleAction(context, "collection", articleId, onCollected, "collected", "已经收藏过了",
				"收藏失败啦~~", "收藏失败啦~~稍后再试吧");
	}

	/**
	 * Posts the stored account and articleId to url. "ok" runs onOk; the status repeated shows
	 * repeatedText, any other answer notOkText, and a failed request failText.
	 */
	private static void articleAction(final Context context, String url, String articleId, final Runnable onOk,
			final String repeated, final String repeatedText, final String notOkText, final String failText) {
		RequestParams params = new RequestParams();
		// The account is read from stored preferences rather than passed in, so the request speaks
		// for whichever account the preferences hold.
		params.put("account", PreferenceUtils.getInstance(context).getSettingUserAccount());
		params.put("articleId", articleId);
		HttpRestClient.post(url, params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
				if (HttpResponseUtil.isResponseOk(response)) {
					onOk.run();
				} else if (response != null && repeated.equals(response.getStatus())) {
					ToolUtils.showToast(context, repeatedText);
				} else {
					ToolUtils.showToast(context, notOkText);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo response) {
				ToolUtils.showToast(context, failText);
			}

			@Override
			protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	/**
	 * Removes the account's kept articles on the server (url "collection-delete" or
	 * "bookmark-delete"), one request each; only a failed request is told, with failText.
	 */
	public static void deleteKept(final Context context, String url, List<? extends LivingPageInfo> kept, final String failText) {
		// Each item gets its own request. An empty list sends nothing, and a list of three can
		// show up to three failure toasts. Partial success is possible and is not reported.
		for (LivingPageInfo obj : kept) {
			RequestParams params = new RequestParams();
			params.put("account", PreferenceUtils.getInstance(context).getSettingUserAccount());
			params.put("articleId", obj.articleId);
			HttpRestClient.post(url, params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
				// A successful answer shows nothing, whatever its status.
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo response) {
					ToolUtils.showToast(context, failText);
				}

				@Override
				protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		}
	}

	/**
	 * Like onRequestCallback but typed by T, so a caller receives its own response class.
	 */
	public interface AutoRequestCallback<T> {
		void onSuccess(T response);
		void onFailure(String message);
	}
	
	/**
	 * Receiver for userFeedback: onSuccess gets the BaseInfo, and onFailure gets the raw JSON
	 * text.
	 */
	public interface onRequestCallback {
		void onSuccess(BaseInfo response);
		void onFailure(String message);
	}
}
