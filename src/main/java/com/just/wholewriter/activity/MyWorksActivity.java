/*
 * Lists works in a pull-to-refresh XListView and opens a detail screen for a tapped row. onCreate
 * builds the list, registers this activity for refresh and load-more, then fills articleInfoList
 * with eight generated works bound through MyWorksListAdapter. The empty-view tap, pull-down and
 * pull-up all go through sendRequest to requestParams, which posts to "articles" with the device
 * UUID and stored account. The handler replaces the shared list on a first load or refresh and
 * appends on load-more, advancing page. Each outcome ends in onLoad, which stops the indicators
 * and redraws the adapter.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.adapter.MyWorksListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.MyWorksObj;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

//我的作品
public class MyWorksActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView livingList;
	private View emptyView;

	/**
	 * Action codes passed from sendRequest to requestParams; the response handler switches on them
	 * to pick between replacing and appending.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	/**
	 * Page number sent with the next load-more; a first load or refresh that succeeds resets it to
	 * 2, since that answer counts as page 1.
	 */
	private int page = 1;
	MyWorksListAdapter adapter;
	/**
	 * Shared by the adapter, the item click handler and the response handler, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	ArrayList<MyWorksObj> articleInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_fragment);
		initView();
		test();
	}

	private void initView() {
		livingList = (XListView) findViewById(R.id.living_lv);
		emptyView = findViewById(R.id.empty_layout);
		livingList.setPullLoadEnable(true);
		livingList.setPullRefreshEnable(true);
		livingList.setXListViewListener(this);
		((TextView) emptyView.findViewById(R.id.empty_tv)).setText("没有任何数据，点此刷新~~~~");
		livingList.setEmptyView(emptyView);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendRequest(FRIST_GET_DATE);
			}
		});
		// 判断是否有网络连接
		if (CommonUtils.isNetWorkConnected(this)) {
			sendRequest(FRIST_GET_DATE);
		} else {
			((TextView) emptyView.findViewById(R.id.empty_tv)).setText("好像没有联上网哦，点此刷新~~~~");
		}
	}

	@Override
	public void initMiddle(TextView tView) {
		super.initMiddle(tView);
		// Sets the title text in the view that BaseActivity hands over for the middle of the title
		// bar.
		tView.setText("我的作品");
	}

	private void test() {
		articleInfoList = new ArrayList<MyWorksObj>();
		for (int i = 0; i < 8; i++) {
			MyWorksObj worksObj = new MyWorksObj();
			// Each count comes from ToolUtils.getRandom with the given bounds, so rows differ on
			// every launch.
			worksObj.auchorSize = ToolUtils.getRandom(56, 78);
			worksObj.writingTextSize = ToolUtils.getRandom(5688, 22888);
			worksObj.currentAuchor = "清风飘雪";
			worksObj.articleType = "小故事";
			worksObj.commentSize = ToolUtils.getRandom(56, 789);
			worksObj.currentLow = ToolUtils.getRandom(56, 789);
			worksObj.currentZan = ToolUtils.getRandom(560, 7890);
			worksObj.totalLow = ToolUtils.getRandom(560, 7890);
			worksObj.zan = ToolUtils.getRandom(560, 7890);
			worksObj.currentZan = ToolUtils.getRandom(560, 7890);
			worksObj.articleInstruct = "习近平指出，中捷两国历史底蕴和传统友谊深厚，多年的深入交往让我们的心越走越近。我们两国人民都热爱和平，都追求合作共赢，这为两国经贸务实合作快速发展奠定了坚实基础。在全球贸易增速下降的背景下，中捷双边贸易保持正增长，双向投资不断扩大，投资合作涵盖制造业、能源、金融、文化等多个领域。双方合作步伐越迈越大，越走越扎实，这离不开两国企业努力，也为两国企业寻求进一步合作提供了广阔空间。希望在座企业家们抓住机遇，积极作为，推动中捷务实合作健康持续发展。";
			// The remainder by 2 of a random pick sets the flag, giving a mix of works in progress
			// and finished ones.
			worksObj.isWriting = ToolUtils.getRandom(0, 4) % 2;
			worksObj.currentText = ToolUtils.getRandom(0, 4) % 2 == 0 ? ""
					: "不仅圆了中华民族的百年梦想，而且也极大地提振了民族精神，汇聚了。。。";
			worksObj.articleName = "乌鸦与蛇" + i;
			// Backdates each work by a random offset in milliseconds; the upper bound of 3333333
			// ms is about 55 minutes.
			worksObj.publishTime = System.currentTimeMillis()
					- ToolUtils.getRandom(123232, 3333333);
			worksObj.textSize = ToolUtils.getRandom(90, 300);
			worksObj.score = ToolUtils.getRandom(5, 9);
			articleInfoList.add(worksObj);
		}

		adapter = new MyWorksListAdapter(this, R.layout.myworks_list_item,
				articleInfoList);
		livingList.setAdapter(adapter);
		livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，数据下标为 position - 1
				if (position > 0 && position < articleInfoList.size() + 1) {
					Intent intent = new Intent(MyWorksActivity.this,
							DetailArticleInfoActivity.class);
					intent.putExtra("pageInfo", articleInfoList.get(position-1));
					startActivity(intent);
				}
			}
		});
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
	 * Codes other than the three constants fall through the switch and send nothing.
	 */
	public void sendRequest(int code) {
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

	/**
	 * Runs on every outcome of requestParams so neither pull indicator is left spinning, and the
	 * refresh-time label shows when the list last settled.
	 */
	private void onLoad() {
		livingList.stopRefresh();
		livingList.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss");
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		String time = format.format(date);
		livingList.setRefreshTime(time);
		adapter.notifyDataSetChanged();
	};

	private void requestParams(final int action) {
		// Without a network connection no request is sent: a toast, and the pull indicators stop.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
			onLoad();
			return;
		}

		com.loopj.android.http.RequestParams rParams = new RequestParams();
		// The token is the device UUID string, so the same device sends the same token each time.
		String access_token = new DeviceUuidFactory(this).getDeviceUuid()
				.toString();
		rParams.put("access_token", access_token);
		// With the account, "articles" answers only the works this user created or wrote in.
		rParams.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
		// First loads and refreshes send no page parameter; only load-more asks for a specific
		// page.
		if (LOADMORE_GET_DATE == action) {
			rParams.put("page", page);
		}
		HttpRestClient.post("articles", rParams, new BaseJsonHttpResponseHandler<MyWorksInfo>(
				MyWorksInfo.class) {

			@Override
			protected MyWorksInfo parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					MyWorksInfo response) {
				System.out.println("onSuccess--------------   status  "
						+ response.getStatus() + "              " + response.textpageinfo);
				if (HttpResponseUtil.isResponseOk(response)) {

					switch (action) {
					case FRIST_GET_DATE:
					case REFRESH_GET_DATE:
						// Example: a refresh succeeds and page becomes 2; a load-more then sends
						// page 2 and, if items come back, page becomes 3.
						page = 2;
						articleInfoList.clear();
						break;
					case LOADMORE_GET_DATE:
						// An empty or absent list on load-more leaves page unchanged, so the next
						// pull asks for the same page again.
						if (response.textpageinfo == null
								|| response.textpageinfo.size() == 0) {
							ToolUtils.showToastByStr(MyWorksActivity.this,
									"已经是最后一页啦~~~~~");
							onLoad();
							return;
						}
						page++;
						break;
					}
					// A first load or refresh with no list still leaves the cleared, empty list,
					// which brings up the empty view.
					if (response.textpageinfo != null) {
						articleInfoList.addAll(response.textpageinfo);
					}

				} else {
					// When the status check fails, the list is neither cleared nor extended.
					ToolUtils.showToastByStr(MyWorksActivity.this, "获取讨论列表失败啦~~");
				}
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					MyWorksInfo errorResponse) {
				System.out.println("onFailure--------------" + rawJsonData
						+ "  statusCode  " + statusCode);
				ToolUtils.showToastByStr(MyWorksActivity.this, "获取讨论列表失败啦~~稍后再试吧");
				onLoad();
			}
		});

	}

	/**
	 * The "articles" answer read as works: RecommendInfo's shape with MyWorksObj items.
	 */
	public static class MyWorksInfo extends BaseInfo {
		/**
		 * Items of the response; the handler reads it for both replacing and appending rows.
		 */
		public ArrayList<MyWorksObj> textpageinfo;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
