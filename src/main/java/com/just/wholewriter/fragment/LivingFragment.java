/*
 * Shows a pull-to-refresh list of live article entries, fetched by POSTing to the "articles"
 * endpoint with the device UUID as access_token. onCreateView sets up the list and sends an
 * initial request when the network is up. It also starts a repeating timer whose ticks call
 * refrushLivingInfo. Initial, pull-refresh and load-more requests go through sendRequest into
 * requestParams, while the title-bar button and the timer use refushData. All of them change the
 * single articleInfoList behind the adapter and the shared page counter, and every response path
 * ends in onLoad, which stops the list's loading indicators.
 */
package com.just.wholewriter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.SearchActivity;
import com.just.wholewriter.adapter.LivingListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.RecommendInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.view.NewCountDownTimer;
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
import java.util.UUID;

import me.maxwin.view.XListView;

/**
 * 描述：直播列表调整
 */
public class LivingFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * The list the adapter draws from; requests clear and refill or append to this same object, so
	 * the adapter sees changes after notifyDataSetChanged.
	 */
	List<LivingPageInfo> articleInfoList;
	private XListView livingList;
	LivingListAdapter livingListAdapter;
	/**
	 * Request codes passed to sendRequest and requestParams: initial load, pull-down refresh and
	 * load-more.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	private static final String TAG = "LivingFragment";
	static LivingFragment livingFragment;

	/**
	 * Every call until it is destroyed returns the same cached static instance, so state such as
	 * page and the list is shared across callers.
	 */
	public static LivingFragment newInstance() {
		if (livingFragment != null)
			return livingFragment;
		livingFragment = new LivingFragment();
		return livingFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Next page number a load-more asks for; it starts at 1, and any successful first load or
	 * refresh sets it to 2.
	 */
	private int page = 1;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: setInitView needs emptyView, which is found before it runs, and the
		// list adapter must exist before updateLivingData's timer can call refrushLivingInfo.
		View view = inflater.inflate(R.layout.living_fragment, null);
		emptyView = view.findViewById(R.id.empty_layout);
		initView(view);
		setInitView();
		/** 发送更新请求 **/
		updateLivingData();
		return view;
	}

	private void initView(View view) {
		livingList = (XListView) view.findViewById(R.id.living_lv);
	}

	private void setInitView() {
		livingList.setPullLoadEnable(true);
		livingList.setPullRefreshEnable(true);
		livingList.setXListViewListener(this);
		articleInfoList = new ArrayList<LivingPageInfo>();
		livingListAdapter = new LivingListAdapter(getActivity(),
				R.layout.living_list_item, articleInfoList);
		livingList.setAdapter(livingListAdapter);
		livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						DetailArticleInfoActivity.class);
				// Subtracts one because XListView places its pull-to-refresh header at position 0,
				// so adapter row n arrives as position n+1.
				intent.putExtra("pageInfo", articleInfoList.get(position - 1));
				startActivity(intent);

			}
		});
		livingList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fling and touch scrolling both mark the adapter as scrolling; only the idle
				// state clears the flag, so the adapter can tell when the list has stopped.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					livingListAdapter.setScrollState(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					livingListAdapter.setScrollState(false);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		TextView textView = (TextView) emptyView.findViewById(R.id.empty_tv);
		textView.setText("没有任何数据，点此刷新~~~~");
		// The empty view is shown by the list whenever the adapter has no rows, and tapping it
		// retries the initial load.
		livingList.setEmptyView(emptyView);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				sendRequest(FRIST_GET_DATE);
			}
		});
		// Without a network, no request is sent and the empty view text is changed to a
		// no-connection hint instead.
		if (CommonUtils.isNetWorkConnected(getActivity())) {
			sendRequest(FRIST_GET_DATE);
		} else {
			TextView textNetView = (TextView) emptyView.findViewById(R.id.empty_tv);
			textNetView.setText("好像没有联上网哦，点此刷新~~~~");
		}
	}

	@Override
	public void initLeft(ImageView imageOne, TextView text,
			View leftTitleLayout) {
		super.initLeft(imageOne, text, leftTitleLayout);
		// Shows an icon instead of text on the left title slot and makes it a manual trigger for
		// the same refresh the timer runs.
		leftTitleLayout.setVisibility(View.VISIBLE);
		text.setVisibility(View.GONE);
		imageOne.setVisibility(View.VISIBLE);
		imageOne.setImageResource(R.drawable.living_refrush);
		leftTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refrushLivingInfo();
			}
		});

	}

	@Override
	public void initRight(ImageView image, TextView text,
			View rightTitleLayout) {
		super.initRight(image, text, rightTitleLayout);
		rightTitleLayout.setVisibility(View.VISIBLE);
		text.setText("搜索");
		// The right title slot shows a search label and opens SearchActivity.
		rightTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void updateLivingData() {
		// The timer is built with 120000000 and 60 * 1000 = 60000 as its two arguments, and its
		// onTick runs a full refresh.
		int time = 120000000;
		// Cancelling any earlier timer first means repeated calls never leave two timers
		// refreshing the list.
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		updateTimer = new NewCountDownTimer(time, 60 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				refrushLivingInfo();
			}

			@Override
			public void onFinish() {

			}
		};
		updateTimer.start();
	}

	public void refrushLivingInfo() {
		// 刷新数据---
		refushData();
		// These run right after refushData starts its asynchronous request, so they redraw the
		// current rows; onLoad repeats them once the response arrives.
		livingListAdapter.timerShow(20);
		livingListAdapter.notifyDataSetChanged();

	}

	private void test() {
		// Builds eight entries with random counts from ToolUtils.getRandom and fixed text, then
		// replaces both the list reference and the adapter, so later requests fill this new list.
		articleInfoList = new ArrayList<LivingPageInfo>();
		for (int i = 0; i < 8; i++) {
			LivingPageInfo info = new LivingPageInfo();
			info.auchorSize = ToolUtils.getRandom(56, 78);
			info.writingTextSize = ToolUtils.getRandom(5688, 22888);
			info.currentAuchor = "清风飘雪";
			info.articleType = "小故事";
			info.commentSize = ToolUtils.getRandom(56, 789);
			info.currentLow = ToolUtils.getRandom(56, 789);
			info.currentZan = ToolUtils.getRandom(560, 7890);
			info.totalLow = ToolUtils.getRandom(560, 7890);
			info.zan = ToolUtils.getRandom(560, 7890);
			info.currentZan = ToolUtils.getRandom(560, 7890);
			// getRandom(0, 4) % 2 yields 0 or 1, so isWriting is set to 0 or 1, and the same test
			// on the next line chooses an empty or sample currentText.
			info.isWriting = ToolUtils.getRandom(0, 4) % 2;
			info.currentText = ToolUtils.getRandom(0, 4) % 2 == 0 ? "" : "不仅圆了中华民族的百年梦想，而且也极大地提振了民族精神，汇聚了。。。";
			info.articleName = "乌鸦与蛇" + i;
			articleInfoList.add(info);
		}
		livingListAdapter = new LivingListAdapter(getActivity(),
				R.layout.living_list_item, articleInfoList);
		livingList.setAdapter(livingListAdapter);
		livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						DetailArticleInfoActivity.class);
				intent.putExtra("pageInfo", articleInfoList.get(position - 1));
				startActivity(intent);

			}
		});
		livingList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					livingListAdapter.setScrollState(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					livingListAdapter.setScrollState(false);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	public void sendRequest(int code) {
		// Any code other than the three constants falls through the switch and sends nothing.
		switch (code) {
		case FRIST_GET_DATE:
			requestParams(FRIST_GET_DATE);
			break;
		case REFRESH_GET_DATE:
			requestParams(REFRESH_GET_DATE);
			break;
		case LOADMORE_GET_DATE:
			requestParams(LOADMORE_GET_DATE);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static instance makes the next newInstance build a fresh fragment, and
		// cancelling the timer stops further ticks from calling refrushLivingInfo.
		livingListAdapter.onDestory();
		livingFragment = null;
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	public void setCustomEdit(EditText edittext) {

	}

	@Override
	public void onRefresh() {
		sendRequest(REFRESH_GET_DATE);
	}

	@Override
	public void onLoadMore() {
		sendRequest(LOADMORE_GET_DATE);
	}

	private void testRequest() {
		// Calls onLoad after 3000 ms. The Timer runs its task on a background thread, so the work
		// is posted back to the UI thread, which is the only thread allowed to touch the views.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLoad();

					}
				});
			}
		}, 3000);
	}

	private void onLoad() {
		// Stops both indicators, because onLoad is shared by the refresh and load-more paths and
		// cannot know which one is active.
		livingList.stopRefresh();
		livingList.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String formatDate = format.format(date);
		livingList.setRefreshTime(formatDate);
		livingListAdapter.timerShow(20);
		livingListAdapter.notifyDataSetChanged();
		// Clears the refresh flag that refushData sets to true just before calling onLoad, so the
		// flag is true only through the notify above.
		livingListAdapter.setIsRefush(false);
	}

	/**
	 * Holds the running refresh timer so that updateLivingData and onDestroy can cancel it.
	 */
	protected NewCountDownTimer updateTimer;

	// 作用 获取直播列表
	private void requestParams(final int action) {
		// Without a network, onLoad still runs so that any pull indicator the user started is
		// dismissed.
		if (!CommonUtils.isNetWorkConnected(getActivity())) {
			onLoad();
			ToolUtils.showToast(getActivity(), "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		RequestParams params = new RequestParams();
		DeviceUuidFactory factory = new DeviceUuidFactory(getActivity());
		UUID deviceUuid = factory.getDeviceUuid();

		params.put("access_token", deviceUuid.toString());
		// Only load-more sends a page parameter; initial and refresh requests omit it and get the
		// first page.
		if (LOADMORE_GET_DATE == action) {
			// 请求更多信息
			params.put("page", page);
		}
		HttpRestClient.post("articles", params,
				new BaseJsonHttpResponseHandler<RecommendInfo>(
						RecommendInfo.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, RecommendInfo response) {
						System.out.println("onSuccess--------------"
								+ "   status  " + response.getStatus() + "              "
								+ response.textpageinfo);
						if (HttpResponseUtil.isResponseOk(response)) {
							// Trace: a first load sets page to 2; load-more then sends page=2,
							// appends the results and moves page to 3. A failure or a non-ok
							// response leaves page unchanged, so a retry asks for the same page
							// again.
							switch (action) {
							case FRIST_GET_DATE:
								page = 2;
								articleInfoList.clear();
								if (response.textpageinfo != null) {
									articleInfoList.addAll(response.textpageinfo);
								}
								break;
							case REFRESH_GET_DATE:
								page = 2;
								articleInfoList.clear();
								if (response.textpageinfo != null) {
									articleInfoList.addAll(response.textpageinfo);
								}
								break;
							case LOADMORE_GET_DATE:
								// A null or empty load-more result means there is nothing further,
								// so page is not advanced, and onLoad runs before the early
								// return.
								if (response.textpageinfo == null
										|| response.textpageinfo.size() == 0) {
									ToolUtils.showToastByStr(
											getActivity(),
											"已经是最后一页啦~~~~~");
									onLoad();
									return;
								}
								articleInfoList.addAll(response.textpageinfo);
								page++;
								break;
							}
						} else {
							// A response that is not ok leaves the list and page unchanged and
							// only shows a toast.
							ToolUtils.showToastByStr(getActivity(), "获取直播列表失败");
						}
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							RecommendInfo errorResponse) {
						System.out.println("onFailure--------------"
								+ rawJsonData + "  statusCode  " + statusCode);
						ToolUtils.showToastByStr(getActivity(), "获取直播列表失败~~稍后再试吧");
						onLoad();
					}

					@Override
					protected RecommendInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;// 数据结构这里没有用到 .
					}
				});
	}

	// 刷新数据
	private void refushData() {
		// Same network guard as requestParams, because the timer and the title button can both
		// call this while offline.
		if (!CommonUtils.isNetWorkConnected(getActivity())) {
			onLoad();
			ToolUtils.showToast(getActivity(), "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		RequestParams params = new RequestParams();
		DeviceUuidFactory factory = new DeviceUuidFactory(getActivity());
		UUID deviceUuid = factory.getDeviceUuid();
		// Sends no page parameter, so this always reloads the first page, as a pull-down refresh
		// does.
		params.put("access_token", deviceUuid.toString());
		HttpRestClient.post("articles", params,
				new BaseJsonHttpResponseHandler<RecommendInfo>(
						RecommendInfo.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, RecommendInfo response) {

						// A successful refresh replaces the whole list with page 1, so the next
						// load-more asks for page 2.
						if (HttpResponseUtil.isResponseOk(response)) {
							page = 2;
							articleInfoList.clear();
							if (response.textpageinfo != null) {
								articleInfoList.addAll(response.textpageinfo);
							}
							// Marks the adapter as refreshing before onLoad redraws it; onLoad
							// resets the flag when it finishes.
							livingListAdapter.setIsRefush(true);
							onLoad();
							ToolUtils.showToastByStr(getActivity(),"刷新讨论列表成功啦~~");
						} else {
							// On a response that is not ok, the list keeps its old rows.
							ToolUtils.showToastByStr(getActivity(), "刷新讨论列表失败啦~~");
							onLoad();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							RecommendInfo errorResponse) {
						ToolUtils.showToastByStr(getActivity(),
								"刷新讨论列表失败~~稍后再试吧");
						onLoad();
					}

					@Override
					protected RecommendInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}
				});

	}

}
