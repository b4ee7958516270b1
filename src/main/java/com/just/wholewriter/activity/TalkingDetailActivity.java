/*
 * Shows one talking post passed in through the "talkInfo" extra, and lets the user read, page
 * through and add comments and like the post. onCreate binds the views first and then calls
 * setInitView, which copies the post into a TalkingDetailInfo, fills the header and picture grid,
 * and starts the first comment request. Comment pages come from "user-talk-list" with a page
 * counter that moves forward only when a page has rows. New comments go to "usertalk" and likes go
 * to "talk-zan". Every request outcome ends in onLoad, which stops the list's loading indicators,
 * updates the empty view and tells the adapter to redraw.
 */
package com.just.wholewriter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.adapter.CommentListAdapter;
import com.just.wholewriter.adapter.DetailCommentGridAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.CommentInfo;
import com.just.wholewriter.obj.CommentListInfo;
import com.just.wholewriter.obj.TalkingDetailInfo;
import com.just.wholewriter.obj.TalkingItemInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.widget.ExpandGridView;
import com.just.wholewriter.widget.PasteEditText;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class TalkingDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String FRAGMENT_TAG = "TalkingDetailActivity";
	private TextView content;
	private RelativeLayout contentLayout;
	private ExpandGridView contentGridView;

	private TextView name;
	private TextView publishTime;
	private TextView commentText;
	private RelativeLayout msgLayout;
	private LinearLayout zanLayout;
	private TextView zanText;
	private ImageView headImg;

	private PasteEditText commentEdit;
	private ImageView sendComment;
	/**
	 * Post received from the caller; its talkingId is sent as "talkId" by both the comment list
	 * request and the send request.
	 */
	private TalkingItemInfo talkInfo;

	/**
	 * Copy of talkInfo built by setInfo; the header, the profile launch and the like request read
	 * from it. When no extra was passed, its fields stay unset.
	 */
	private TalkingDetailInfo info;

	private XListView commentListView;
	private CommentListAdapter commentAdapter;
	/**
	 * Rows shown in commentListView; pages loaded from the server and comments posted here are
	 * both appended to the end.
	 */
	private List<CommentInfo> commentListInfo;
	/**
	 * Next page to request, starting at 1; it is increased only after a page that returned at
	 * least one comment.
	 */
	private int page = 1;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talking_detail_layout);
		// initView must run before setInitView, because setInfo uses commentListView and
		// emptyView, which are only looked up in initView.
		initView();
		setInitView();
	}

	private void initView() {
		name = (TextView) findViewById(R.id.name_tv);
		content = (TextView) findViewById(R.id.huati_text_tv);
		publishTime = (TextView) findViewById(R.id.publishtime_tv);
		zanText = (TextView) findViewById(R.id.auchorsize_tv);
		headImg = (ImageView) findViewById(R.id.zaina_avatar);
		zanText = (TextView) findViewById(R.id.zan_tv);
		zanLayout = (LinearLayout) findViewById(R.id.zan_ll);
		contentLayout = (RelativeLayout) findViewById(R.id.huati_text_rl);
		commentEdit = (PasteEditText) findViewById(R.id.et_sendmessage);

		sendComment = (ImageView) findViewById(R.id.btn_send);
		commentListView = (XListView) findViewById(R.id.talking_lv);
		contentGridView = (ExpandGridView) findViewById(R.id.pics_ngv);
		emptyView = findViewById(R.id.empty_layout);
		
		headImg.setOnClickListener(this);
		name.setOnClickListener(this);
		zanLayout.setOnClickListener(this);

		// Pull-down refresh is off, so the footer's load-more is the only list gesture, and it
		// fetches the page held in page.
		commentListView.setPullRefreshEnable(false);
		commentListView.setPullLoadEnable(true);
		commentListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				getCommentListRequest(LOADMORE_GET_DATE);
			}
		});
		
		commentEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the keyboard on each touch-down. Returning false lets the edit box still
				// take the touch for focus and cursor placement.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
				}
				return false;
			}
		});
	}

	private void setInitView() {
		talkInfo = (TalkingItemInfo) getIntent().getSerializableExtra(
				"talkInfo");
		// Builds info, so it must come before the lines below that read info.
		setInfo(talkInfo);

		name.setText(info.nickName);
		// A post with no text hides the whole text block rather than showing an empty line.
		if (ToolUtils.isNullOrEmpty(info.content)) {
			contentLayout.setVisibility(View.GONE);
		} else {
			content.setText(info.content);
		}

		publishTime.setText(ToolUtils.showTimeDuration(info.getPublishTime()));
		zanText.setText(info.getZanSize());
		sendComment.setOnClickListener(this);

		// The grid shows the post's picture list; tapping one opens the photo viewer with the full
		// list.
		DetailCommentGridAdapter gridAdapter = new DetailCommentGridAdapter(info.piclist,this);
		contentGridView.setAdapter(gridAdapter);
		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TalkingDetailActivity.this,
						PhotoActivity.class);
				intent.putStringArrayListExtra("imgurl", info.piclist);
				// Position of the tapped picture, so the viewer can open on that image.
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Copies the shared fields of the item into a new TalkingDetailInfo, sets up an empty comment
	 * list and its adapter, wires the retry tap, and then either loads page one or shows the
	 * offline message.
	 */
	private void setInfo(TalkingItemInfo item) {
		this.info = new TalkingDetailInfo();
		if (item != null) {
			this.info.talkingId = item.talkingId;
			this.info.content = item.content;
			this.info.account = item.account;
			this.info.publishTime = item.publishTime;
			this.info.nickName = item.nickName;
			this.info.headurl = item.headurl;
			this.info.piclist = item.piclist;
			this.info.zanSize = item.zanSize;
		}
		commentListInfo = new ArrayList<CommentInfo>();
		commentAdapter = new CommentListAdapter(this,
				R.layout.comment_list_item, commentListInfo);
		commentListView.setAdapter(commentAdapter);
		
		// Tapping the empty view retries the first load; page and the list are not reset, which is
		// consistent because page only moves past pages that returned comments.
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCommentListRequest(FRIST_GET_DATE);
			}
		});

		if (CommonUtils.isNetWorkConnected(TalkingDetailActivity.this)) {
			getCommentListRequest(FRIST_GET_DATE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			((TextView)emptyView.findViewById(R.id.empty_tv)).setText("好像没有联上网哦，点此刷新~~~~");
		}
	}

	@Override
	public void initMiddle(TextView title) {
		super.initMiddle(title);
		title.setText("详情");
	}

	@Override
	public void initLeft(ImageView imgButton, TextView imgText,
			View leftMiddleDivideLine) {
		super.initLeft(imgButton, imgText, leftMiddleDivideLine);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the name share one case and open the author's profile with the same three
		// extras that UserInfoActivity reads.
		case R.id.zaina_avatar:
		case R.id.name_tv:
			Intent intent = new Intent(TalkingDetailActivity.this,
					UserInfoActivity.class);
			intent.putExtra("account", info.account);
			intent.putExtra("headurl", info.headurl);
			intent.putExtra("nickname",info.nickName);
			startActivity(intent);
			break;
		case R.id.zan_ll:
			addZan();
			break;
		case R.id.btn_send:
			// Blank input is refused here with a toast, so sendComment is only called with some
			// text.
			String commentStr = commentEdit.getText().toString();
			if (!ToolUtils.isNullOrEmpty(commentStr)) {
				sendComment(commentStr);
			} else {
				ToolUtils.showToast(TalkingDetailActivity.this, "评论内容不能为空~");
			}
			break;
		}
	}


	/**
	 * Tells getCommentListRequest whether it is the first load or a load-more; the only difference
	 * is that a first load returning no rows shows no "last page" toast.
	 */
	public static final int FRIST_GET_DATE = 0x6f;
	public static final int LOADMORE_GET_DATE = 0x71;
	/**
	 * Shared end step for every request path, including the offline paths, so the list header and
	 * footer never stay stuck in their loading state.
	 */
	private void onLoad() {
		// With comments present the empty view is hidden. Otherwise only its text changes to the
		// "no comments yet" prompt, and its visibility is left as it was.
		if (commentListInfo != null && commentListInfo.size()>0) {
			emptyView.setVisibility(View.GONE);
		}else{
			((TextView)emptyView.findViewById(R.id.empty_tv)).setText("还没有人评论过，快来发表下你的看法吧~~~~");
		}
		commentListView.stopRefresh();
		commentListView.stopLoadMore();
		// Stamps the current time, in a pattern such as 2020年01月02日   03:04:05, as the list's last
		// refresh time.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy年MM月dd日   HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String time = dateFormat.format(date);
        commentListView.setRefreshTime(time);
		// Redraws the list after comments were appended to commentListInfo.
		commentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts content as the current account's comment on this post. When the reply passes
	 * HttpResponseUtil.isResponseOk, the comment is added locally instead of reloading the list.
	 * Any other outcome only shows a toast and leaves the typed text in the box.
	 */
	private void sendComment(final String content) {
		if (!CommonUtils.isNetWorkConnected(TalkingDetailActivity.this)) {
			onLoad();
			ToolUtils.showToast(TalkingDetailActivity.this, "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		System.out.println("registerToServer----TalkingFragment");
		RequestParams params = new RequestParams();
		params.put("account", PreferenceUtils.getInstance(
				TalkingDetailActivity.this).getSettingUserAccount());
		params.put("content", content);
		params.put("talkId", talkInfo.talkingId);
		
		HttpRestClient.post("usertalk", params,
				new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseInfo response) {
						System.out.println("onSuccess--------------" + rawJsonResponse
								+ "     BaseInfo  " + response);
						if (HttpResponseUtil.isResponseOk(response)) {
							// The new row is built from the user's stored picture and nickname,
							// since the reply is not used to fill it.
							CommentInfo commentInfo = new CommentInfo();
							commentInfo.headurl = PreferenceUtils.getInstance(TalkingDetailActivity.this).getSettingUserPic();
							commentInfo.content = content;
							commentInfo.nickName = PreferenceUtils.getInstance(TalkingDetailActivity.this).getSettingUserNickName();
							commentListInfo.add(commentInfo);
							// Hides the keyboard and empties the edit box, but only after a
							// successful post, so failed text can be sent again.
							hideSoftInput();
							ToolUtils.showToastByStr(TalkingDetailActivity.this,"评论发表成功啦~~");
						}else{
							ToolUtils.showToastByStr(TalkingDetailActivity.this, "评论发表失败啦~~");
						}
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BaseInfo errorResponse) {
						System.out.println("onFailure--------------"
								+ rawJsonData + "  statusCode  " + statusCode);
						ToolUtils.showToastByStr(TalkingDetailActivity.this, "评论发表失败啦~~稍后再试吧");
						onLoad();
					}

					@Override
					protected BaseInfo parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the keyboard in case it was still shown when the screen is left.
		hideSoftInput();
	}
	
	/**
	 * Hides the keyboard from commentEdit's window and clears the edit box; this is used after a
	 * successful post and on destroy.
	 */
	private void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);  
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //强制隐藏键盘 
		commentEdit.setText("");
	}

	/**
	 * Requests the comment page held in page for this post, identified by the device UUID as the
	 * access token. A page with rows is appended and page advances. An empty or null list ends the
	 * paging: it shows a toast on load-more only, and page is not changed.
	 */
	private void getCommentListRequest(final int action) {
		if (!CommonUtils.isNetWorkConnected(TalkingDetailActivity.this)) {
			onLoad();
			ToolUtils.showToast(TalkingDetailActivity.this, "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		System.out.println("registerToServer----TalkingFragment");
		RequestParams params = new RequestParams();
		String deviceToken = new DeviceUuidFactory(TalkingDetailActivity.this)
				.getDeviceUuid().toString();
		params.put("access_token", deviceToken);
		params.put("talkId", talkInfo.talkingId);
		params.put("page", page);
		
		HttpRestClient.post("user-talk-list", params,
				new BaseJsonHttpResponseHandler<CommentListInfo>(
						CommentListInfo.class) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, CommentListInfo response) {
						if (HttpResponseUtil.isResponseOk(response)) {
							if (response.commentList != null&&response.commentList.size()!=0) {
								commentListInfo.addAll(response.commentList);
								// For example, if page 1 returns 10 comments, page becomes 2 and
								// the next load-more asks for page 2; if page 2 is then empty,
								// page stays at 2.
								page++;
							}else{
								if (action != FRIST_GET_DATE) {
									ToolUtils.showToastByStr(TalkingDetailActivity.this, "已经是最后一页啦~~~~~");
								}
								onLoad();
								// Returns early after calling onLoad itself, so onLoad runs only
								// once on this path.
								return;
							}
						} else {
							ToolUtils.showToastByStr(TalkingDetailActivity.this,"获取评论列表失败啦~~");
						}
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							CommentListInfo errorResponse) {
						System.out.println("onFailure--------------"
								+ rawJsonData + "  statusCode  " + statusCode);
						ToolUtils.showToastByStr(TalkingDetailActivity.this,
								"获取评论列表失败啦~~稍后再试吧");
						onLoad();
					}

					@Override
					protected CommentListInfo parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}
				});
	}
	/**
	 * Sends a like from the stored account for this post; unlike the other requests, it has no
	 * network check first. The count on screen changes only when the server accepts the like.
	 */
	private void addZan() {
		RequestParams params = new RequestParams();
		params.put("talkingId", info.talkingId);
		params.put("account", PreferenceUtils.getInstance(TalkingDetailActivity.this).getSettingUserAccount());
		
		HttpRestClient.post("talk-zan", params,
				new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseInfo response) {
						if (response != null) {
							if (HttpResponseUtil.isResponseOk(response)) {
								// The count is increased locally and shown again instead of being
								// read back from the server.
								info.zanSize++;
								zanText.setText(info.getZanSize());
							}else{
								// The status "zaned" means this account has already liked the
								// post; any other non-ok status is ignored without a message.
								if (response.getStatus().equals("zaned")) {
									ToolUtils.showToast(TalkingDetailActivity.this, "你已经赞过啦，不要重复赞哟~~~");
								}
							}
						}else{
							ToolUtils.showToast(TalkingDetailActivity.this, "点赞未成功，请稍后再试吧~~~");
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String rawJsonData,
							BaseInfo errorResponse) {
						ToolUtils.showToast(TalkingDetailActivity.this, "点赞失败，请稍后再试吧~~~");
					}

					@Override
					protected BaseInfo parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}
}
