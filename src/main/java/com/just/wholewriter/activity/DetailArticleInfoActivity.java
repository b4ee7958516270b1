/*
 * Runs an article detail screen with a comment list that supports pull-down refresh and load-more.
 * onCreate builds the empty views and, when the network is up, starts the "articles" request, the
 * content request and the first comment request. requestParams posts the device UUID as
 * access_token and adds the shared page counter only for load-more. On success it resets page to 2
 * after a first or refresh load, or advances it after a non-empty load-more. onLoad stops the list
 * spinners and redraws after every outcome.
 */
package com.just.wholewriter.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.RecommendInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.maxwin.view.XListView;

/**
 * 说说用户详情界面
 *   上拉加载,下拉刷新,重试请求
 */
public class DetailArticleInfoActivity extends DetailArticleBaseActivity implements XListView.IXListViewListener,View.OnClickListener{
    
    /**
     * Next page to ask for on load-more. It becomes 2 after a first or refresh load succeeds, then
     * 3, 4 and so on with each non-empty load-more.
     */
    private int page = 1;
	/**
	 * Action codes passed through sendRequest to requestParams. They choose whether a page is sent
	 * and how page changes on success.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int REFRESH_GET_DATE = 112;
	public static final int LOADMORE_GET_DATE = 113;
	private View emptyView;
	private View commentEmptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
	    emptyView = findViewById(R.id.empty_layout);
	    commentEmptyView = findViewById(R.id.comment_empty_layout);
		((TextView)emptyView.findViewById(R.id.empty_tv)).setText("没有任何数据，点此刷新~~~~");
		((TextView)commentEmptyView.findViewById(R.id.empty_tv)).setText("好像还没有人评论呢~ 赶快来发表下你的观点吧~~~");
		// Tapping the empty view retries the first load, which is the only way to recover when the
		// screen opened offline.
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRequest(FRIST_GET_DATE);
			}
		});
		// When offline at creation, no request is sent and only the empty-view text changes.
		if (CommonUtils.isNetWorkConnected(this)) {
			sendRequest(FRIST_GET_DATE);
			getContentRequest();   //文章请求
			getCommentListRequest(FRIST_GET_DATE);
		} else {
			((TextView)emptyView.findViewById(R.id.empty_tv)).setText("好像没有联上网哦，点此刷新~~~~");
		}
		
		commentListView.setXListViewListener(this);
		// On touch down the comment box is made focusable and the keyboard is forced up. Returning
		// false still lets the EditText handle the touch itself.
		commentEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					commentEdit.setFocusable(true);          
					commentEdit.setFocusableInTouchMode(true);       
					commentEdit.requestFocus();       
					InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
					imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);              

				}
				return false;
			}
		});
		
	}
	
	/**
	 * Forwards each of the three action codes unchanged to requestParams and ignores any other
	 * value.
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the keyboard and clears the comment text as the screen closes.
		hideSoftInput();
	}
	
	/**
	 * 获取文章列表请求
	 * @param action  
	 *        FRIST_GET_DATE, REFRESH_GET_DATE 或 LOADMORE_GET_DATE
	 */
	private void requestParams(final int action) {
		if(!CommonUtils.isNetWorkConnected(this)){
			ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		RequestParams params = new RequestParams();
		// The device UUID serves as the access token for every request.
		String access_token = new DeviceUuidFactory(this).getDeviceUuid().toString();
		params.put("access_token", access_token);
		// Only load-more sends a page number; first and refresh loads send none.
		if(LOADMORE_GET_DATE == action){
			params.put("page", page);
		}
		
	    HttpRestClient.post("articles", params, new BaseJsonHttpResponseHandler<RecommendInfo>(RecommendInfo.class){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, RecommendInfo info) {
				System.out.println("onSuccess--------------   status  "+info.getStatus()+"              "+info.textpageinfo);
				if(HttpResponseUtil.isResponseOk(info)){
					switch (action){
						case FRIST_GET_DATE:
						case REFRESH_GET_DATE:
							// Page 1 was just fetched, so the next load-more asks for page 2.
							page = 2;
							break;
						case LOADMORE_GET_DATE:
							// A null or empty page on load-more is treated as the last page. page
							// stays unchanged, so another pull asks for the same page again.
							if(info.textpageinfo != null && info.textpageinfo.size() != 0){ 
							    page++;
							}else {
								ToolUtils.showToastByStr(DetailArticleInfoActivity.this, "已经是最后一页啦~~~~~");
								onLoad();
								return;
							}
							break;
						default:break;
					}
				} else {
					ToolUtils.showToastByStr(DetailArticleInfoActivity.this, "获取讨论列表失败啦~~");
				}
				// Reached after both success and a server-reported failure, so the list spinners
				// always stop.
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, RecommendInfo info) {
				System.out.println("onFailure--------------"+responseString+"  statusCode  "+statusCode);
				ToolUtils.showToastByStr(DetailArticleInfoActivity.this, "获取讨论列表失败啦~~稍后再试吧");
				onLoad();
			}
			
			@Override
			protected RecommendInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
	    	
	    });
	}
	
	//如果评论输入框显示，让它隐藏
	private void hideSoftInput(){
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
		imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED); 
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		commentEdit.setText("");
	}
	
	/**
	 * Ends the list's refresh and load-more states, stamps the refresh time and notifies the
	 * comment adapter. It is called on success, failure and the last-page case.
	 */
	private void onLoad() {
		commentListView.stopRefresh();
		commentListView.stopLoadMore();
		// Formats the time as year, month and day, then hours, minutes and seconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		commentListView.setRefreshTime(date);
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh reloads comments using the first-load action.
		getCommentListRequest(FRIST_GET_DATE);  
	}

	@Override
	public void onLoadMore() {
		// Scrolling to the end asks for more comments using the load-more action.
		getCommentListRequest(LOADMORE_GET_DATE);  
	}
}
