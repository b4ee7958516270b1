/*
 * Shows a pull-to-refresh, load-more list of discussion items fetched from the "talklist"
 * endpoint. onCreateView builds the list and an adapter over the shared talkingInfoList, wires the
 * listeners, and fires a first request when the network is up. Refresh and load-more callbacks go
 * through sendRequest to requestParams, which posts the device UUID as a token, plus a page number
 * on load-more. The response handler replaces or appends to talkingInfoList and advances page,
 * then onLoad stops the list's spinners and redraws the adapter. newInstance hands out one cached
 * instance until onDestroy clears it.
 */
package com.just.wholewriter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.wholewriter.activity.PublishCommentActivity;
import com.just.wholewriter.activity.TalkingDetailActivity;
import com.just.wholewriter.adapter.TalkingAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.TalkingInfo;
import com.just.wholewriter.obj.TalkingItemInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

public class TalkingFragment extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Action codes passed through sendRequest into requestParams, where the response handler uses
	 * them to decide whether to replace or append list contents.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;

	private static final String TAG = "LivingFragment";

	private Activity context;
	private XListView livingList;
	/**
	 * Next page to ask for on load-more. It becomes 2 after a first load or refresh, and grows by
	 * one after each non-empty load-more.
	 */
	private int page = 1;
	TalkingAdapter talkingAdapter;

	static TalkingFragment talkFragment = null;
	private View publishComment;

	/**
	 * 返回TalkingFragment单例实例
	 */
	public static TalkingFragment newInstance() {

		// Reuses the cached fragment so repeated calls share one instance and its list state.
		if (null != talkFragment) {
			return talkFragment;
		}

		talkFragment = new TalkingFragment();
		return talkFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View talkingView = inflater.inflate(R.layout.talking_fragment, null);
		// emptyView must be found before setInitView runs, since that method sets its text and
		// click handler.
		emptyView = talkingView.findViewById(R.id.empty_layout);
		// initView creates livingList and talkingInfoList before setInitView can start a request
		// whose handler writes into that list.
		initView(talkingView);
		setInitView();
		return talkingView;
	}

	private View emptyView;

	private void initView(View talkingView) {
		livingList = (XListView) talkingView.findViewById(R.id.living_lv);
		talkingInfoList = new ArrayList<TalkingItemInfo>();
		talkingAdapter = new TalkingAdapter(getActivity(),
				R.layout.talking_list_item, talkingInfoList);
		livingList.setAdapter(talkingAdapter);
		livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TalkingDetailActivity.class);
				// commentId carries the raw click position, while the item is looked up at
				// position minus one: a click at position 1 opens talkingInfoList index 0.
				intent.putExtra("commentId", position);
				intent.putExtra("talkInfo", talkingInfoList.get(position-1));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});
	}

	private void setInitView() {
		context = getActivity();
		livingList.setPullLoadEnable(true);
		livingList.setPullRefreshEnable(true);
		livingList.setXListViewListener(this);
		TextView emptyTV = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyTV.setText("没有任何数据，点此刷新~~~~");
		livingList.setEmptyView(emptyView);
		// Tapping the empty view retries the first load, which is the only way to reload after
		// starting offline.
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest(FRIST_GET_DATE);
			}
		});

		if (CommonUtils.isNetWorkConnected(getActivity())) {
			sendRequest(FRIST_GET_DATE);
		} else {
			TextView emptyTV2 = (TextView) emptyView.findViewById(R.id.empty_tv);
			emptyTV2.setText("好像没有联上网哦，点此刷新~~~~");
		}
	}

	private void test() {
		talkingInfoList = new ArrayList<TalkingItemInfo>();
		for (int i = 0; i < 8; i++) {
			TalkingItemInfo talkingItemInfo = new TalkingItemInfo();
			talkingItemInfo.zanSize = ToolUtils.getRandom(56, 78);
			talkingItemInfo.talkSize = ToolUtils.getRandom(12, 180);
			talkingItemInfo.age = ToolUtils.getRandom(12, 37);
			talkingItemInfo.nickName = "清风飘雪";
			talkingItemInfo.isZan = (ToolUtils.getRandom(0, 4) % 2 == 0);
			talkingItemInfo.publishTime = System.currentTimeMillis() - ToolUtils.getRandom(1200, 18000000);
			talkingInfoList.add(talkingItemInfo);
		}
		talkingAdapter = new TalkingAdapter(getActivity(),
				R.layout.talking_list_item, talkingInfoList);
		livingList.setAdapter(talkingAdapter);
		livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TalkingDetailActivity.class);
				intent.putExtra("talkInfo", talkingInfoList.get(position));
				intent.putExtra("commentId", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Forwards only the three known action codes; any other value is silently ignored.
	 */
	public void sendRequest(int action) {
		switch (action) {
		case FRIST_GET_DATE:
			requestParams(FRIST_GET_DATE);
			break;
		case REFRESH_GET_DATE:
			requestParams(REFRESH_GET_DATE);
			break;
		case LOADMORE_GET_DATE:
			requestParams(LOADMORE_GET_DATE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initRight(ImageView rightImageView, TextView txt, View titleRight) {
		super.initRight(rightImageView, txt, titleRight);
		// Shows the title bar's right-hand slot with a publish label and routes its clicks to this
		// fragment's onClick.
		titleRight.setVisibility(View.VISIBLE);
		txt.setText("发布讨论");
		publishComment = titleRight;
		publishComment.setVisibility(View.VISIBLE);
		publishComment.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the cache lets the next newInstance call build a fresh fragment instead of
		// returning a destroyed one.
		talkFragment = null;
	}

	@Override
	public void onRefresh() {
		sendRequest(REFRESH_GET_DATE);
	}

	@Override
	public void onLoadMore() {
		sendRequest(LOADMORE_GET_DATE);
	}

	/**
	 * 测试使用
	 */
	private void testRequest() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				});
			}
		};
		timer.schedule(task, 3000);
	}

	/**
	 * Stops both the refresh and load-more indicators whichever one started, stamps the current
	 * time as the refresh time, and redraws the adapter from talkingInfoList. Every exit of a
	 * request ends here so no spinner is left running.
	 */
	private void onLoad() {
		livingList.stopRefresh();
		livingList.stopLoadMore();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String formatDate = simpleDateFormat.format(date);
		livingList.setRefreshTime(formatDate);

		talkingAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The same list object is handed to the adapter, so the handler edits it in place with clear
	 * and addAll rather than replacing it, and notifyDataSetChanged then shows the changes.
	 */
	List<TalkingItemInfo> talkingInfoList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's right-hand view is handled, and it opens the publish screen.
		case R.id.layout_title_right:
			startActivity(new Intent(getActivity(), PublishCommentActivity.class));
			break;
		default:
			break;
		}
	}

	private void requestParams(final int action) {
		// Without a network the request is dropped, but onLoad still runs so a pull gesture's
		// spinner is stopped.
		if (!CommonUtils.isNetWorkConnected(getActivity())) {
			ToolUtils.showToast(getActivity(), "好像没有网络哦~~~检查下网络稍后再试吧");
			onLoad();
			return;
		}
		System.out.println("registerToServer----TalkingFragment");
		RequestParams requestParams = new RequestParams();
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(
				getActivity());
		// The device UUID serves as the access token for every request.
		requestParams.put("access_token", deviceUuidFactory.getDeviceUuid()
				.toString());
		// First and refresh requests send no page parameter; only load-more sends the current
		// page, e.g. 2 right after a refresh.
		if (LOADMORE_GET_DATE == action) {
			requestParams.put("page", page);
		}
		HttpRestClient.post("talklist", requestParams,
				new BaseJsonHttpResponseHandler<TalkingInfo>(TalkingInfo.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonData, TalkingInfo talkingInfo) {
						System.out.println("onSuccess--------------   status  "
								+ talkingInfo.getStatus() + "              "
								+ talkingInfo.talkingInfoList);

						if (HttpResponseUtil.isResponseOk(talkingInfo)) {
							switch (action) {
							case FRIST_GET_DATE:
							case REFRESH_GET_DATE:
								// After a full reload the first page is on screen, so the next
								// load-more asks for page 2.
								page = 2;
								talkingInfoList.clear();
								talkingInfoList.addAll(talkingInfo.talkingInfoList);
								break;
							case LOADMORE_GET_DATE:
								// An empty or null page means the end of the list: the user is
								// told so, page stays unchanged, and onLoad is called here because
								// the return skips the one below.
								if (null == talkingInfo.talkingInfoList
										|| 0 == talkingInfo.talkingInfoList
												.size()) {
									ToolUtils.showToastByStr(getActivity(), "已经是最后一页啦~~~~~");
									onLoad();
									return;
								}
								talkingInfoList
										.addAll(talkingInfo.talkingInfoList);
								// Advances only after items were actually added, so a failed or
								// empty load-more retries the same page.
								page++;
								break;
							default:
								break;
							}
						} else {
							// A response that is not OK leaves the current list untouched.
							ToolUtils.showToastByStr(getActivity(), "获取讨论列表失败啦~~");
						}
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							TalkingInfo talkingInfo) {
						System.out.println("onFailure--------------"
								+ rawJsonData + "  statusCode  " + statusCode);
						// Network or parse failures keep the current list and only notify the
						// user.
						ToolUtils.showToastByStr(getActivity(), "获取讨论列表失败啦~~稍后再试吧");
						onLoad();
					}

					@Override
					protected TalkingInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	public void setCustomEdit(EditText edit) {
		
	}
}
