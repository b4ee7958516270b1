/*
 * Shows the detail screen for one writing, built from the LivingPageInfo passed in the "pageInfo"
 * intent extra, and lets the user switch between the article and its comments. onCreate binds the
 * views, then setInfo fills the header and picks a display mode from isPublish and isWriting: a
 * paged ViewPager, or a live-writing text view with a toggle bar. Button clicks route through
 * onClick to four HttpRestClient posts ("show-content", "comment-list", "article-comment",
 * "collection"), all keyed by livingPageInfo.articleId. Their handlers write to shared state
 * (testData, commentList, talkPage, collectedSize), and the comment paths finish in onLoad, which
 * refreshes the list.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.adapter.CommentListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.CommentInfo;
import com.just.wholewriter.obj.CommentListInfo;
import com.just.wholewriter.obj.GetWritingContentInfo;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.PagingText;
import com.just.wholewriter.obj.TextPageInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PixelUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.TextUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.view.ScanTextViewAdapter;
import com.just.wholewriter.view.TextPageAdapter;
import com.just.wholewriter.widget.PasteEditText;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 作品详情页
 */
public class DetailArticleBaseActivityOld extends BaseActivity implements View.OnClickListener{

	protected static final String FRAGMENT_TAG = "DetailArticleInfoActivity";
	/**
	 * changeTextL, changeTextM and changeTextR together form the label of the toggle bar; setInfo
	 * and changeShow rewrite all three whenever the mode changes.
	 */
	protected TextView articleName,articleType,currentTextSize,
					auchorSize,articleInstruct,changeTextL,changeTextM,changeTextR,nogoodText,
					zanText,keepingText,livingArticle;
	protected ScanTextViewAdapter pageAdapter;
	protected LinearLayout nogoodLayout,zanLayout,changeShowLayout,keepLayout,fullscreenLayout;
	protected Button contentTab,commentTab,sendComment;
	protected XListView commentListView;
	protected CommentListAdapter commentAdapter;
	protected List<CommentInfo> commentList;
	protected PasteEditText commentEdit;
	protected RelativeLayout commentLayout;
	protected ViewPager articlePager;
	protected ImageView nogoodImg,articleImg;
	/**
	 * talkPage is the next comment page to request; it starts at 1 and advances only after a
	 * non-empty page arrives.
	 */
	protected int textScanViewW,textScanViewH,talkPage = 1,contentPage = 1;
	List<String> pageText;
	/**
	 * testData holds the paginated article pages; showTextPagers appends to it and never clears
	 * it.
	 */
	List<TextPageInfo> testData;
	boolean isFirstShow = true;
	LivingPageInfo livingPageInfo;
	/**
	 * Action codes for getCommentListRequest; only FRIST_GET_DATE is tested, to keep the "no more
	 * comments" toast from showing on the first load.
	 */
	public static final int FRIST_GET_DATE = 111;
	public static final int LOADMORE_GET_DATE = 113;
	private long zanTime;
	String source;
	/**
	 * initView must run before setInitView, because setInitView and setInfo dereference the bound
	 * view fields.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_article_layout);
		initView();
		setInitView();
	}

	/**
	 * Looks up every widget from detail_article_layout into the protected fields; none of them is
	 * null-checked afterwards.
	 */
	private void initView(){
		articleName = (TextView)findViewById(R.id.textname_tv);
		articleType = (TextView)findViewById(R.id.texttype_tv);
		currentTextSize = (TextView)findViewById(R.id.writedsize_tv);
		auchorSize = (TextView)findViewById(R.id.auchorsize_tv);
		articleInstruct = (TextView)findViewById(R.id.article_instruct_tv);
		changeTextL = (TextView)findViewById(R.id.changetextl_tv);
		changeTextM = (TextView)findViewById(R.id.changetextm_tv);
		changeTextR = (TextView)findViewById(R.id.changetextr_tv);
		nogoodText = (TextView)findViewById(R.id.nogood_tv);
		zanText = (TextView)findViewById(R.id.zan_tv);
		livingArticle = (TextView)findViewById(R.id.writing_tv);
		articlePager = (ViewPager)findViewById(R.id.pager);
		nogoodLayout = (LinearLayout)findViewById(R.id.nogood_ll);
		zanLayout = (LinearLayout)findViewById(R.id.zan_ll);
		changeShowLayout = (LinearLayout)findViewById(R.id.changeshow_ll);
		keepLayout = (LinearLayout)findViewById(R.id.keep_ll);
		keepingText = (TextView)findViewById(R.id.keeping_tv);
		commentEdit = (PasteEditText)findViewById(R.id.et_sendmessage);
		sendComment = (Button)findViewById(R.id.btn_send);
		commentListView = (XListView)findViewById(R.id.comment_lv);
		contentTab = (Button)findViewById(R.id.content_tab_tv);
		commentTab = (Button)findViewById(R.id.talking_tab_tv);
		nogoodImg = (ImageView)findViewById(R.id.nogood_iv);
		fullscreenLayout = (LinearLayout)findViewById(R.id.fullscreen_ll);
		articleImg = (ImageView)findViewById(R.id.article_img_iv);
		commentLayout = (RelativeLayout) findViewById(R.id.comment_rl);
	}
	
	/**
	 * Registers this activity as click listener for eight views and calls setInfo. The
	 * "isShowComment" extra then picks the starting tab, and it is applied after setInfo so that
	 * it can hide the fullscreen button setInfo may have shown.
	 */
	private void setInitView(){
		articleInstruct.setMovementMethod(ScrollingMovementMethod.getInstance());
		fullscreenLayout.setOnClickListener(this);
		changeShowLayout.setOnClickListener(this);
		sendComment.setOnClickListener(this);
		nogoodLayout.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		keepLayout.setOnClickListener(this);
		contentTab.setOnClickListener(this);
		commentTab.setOnClickListener(this);
		setInfo();
		
		// The extra defaults to false, so a plain launch opens on the content tab.
		if(getIntent().getBooleanExtra("isShowComment", false)){
			
			contentTab.setSelected(false);
			commentTab.setSelected(true);
			commentLayout.setVisibility(View.VISIBLE);
			fullscreenLayout.setVisibility(View.INVISIBLE);
		}
		else {
			contentTab.setSelected(true);
			commentTab.setSelected(false);
		}
	}
	
	/**
	 * Falls back to an empty LivingPageInfo when the extra is missing, so onClick and the request
	 * methods can read isPublish and articleId without a null check.
	 */
	private void setInfo(){
		livingPageInfo = (LivingPageInfo) getIntent().getSerializableExtra("pageInfo");
		if(livingPageInfo != null){
			articleName.setText(livingPageInfo.articleName);
			articleType.setText(livingPageInfo.articleType);
			// Concatenating with "" passes a String to setText; a bare int would go to the
			// setText(int) overload, which treats it as a resource id.
			currentTextSize.setText("" + livingPageInfo.writingTextSize);
			auchorSize.setText("" + livingPageInfo.auchorSize);
			articleInstruct.setText(livingPageInfo.articleInstruct);
			zanText.setText(livingPageInfo.getZanStr());
			nogoodText.setText(livingPageInfo.getTotalLowStr());
			keepingText.setText(livingPageInfo.getCollectedSize());
		}else livingPageInfo = new LivingPageInfo();
		
		// There are three modes. Published shows the pager and hides the toggle. Unpublished and
		// not being written shows the pager and relabels the "nogood" button to "我来写" with a
		// writing icon. Anything else shows the live-writing text with the toggle bar set to its
		// "view all" labels.
		if(livingPageInfo.isPublish == 1){
			changeShowLayout.setVisibility(View.GONE);
			articlePager.setVisibility(View.VISIBLE);
			livingArticle.setVisibility(View.INVISIBLE);
			fullscreenLayout.setVisibility(View.VISIBLE);
		}else if(livingPageInfo.isWriting == 0){
			changeShowLayout.setVisibility(View.GONE);
			articlePager.setVisibility(View.VISIBLE);
			livingArticle.setVisibility(View.INVISIBLE);
			nogoodImg.setBackgroundResource(R.drawable.living_icon);
			nogoodText.setText("我来写");
			fullscreenLayout.setVisibility(View.VISIBLE);
		}else{
			articlePager.setVisibility(View.INVISIBLE);
			livingArticle.setVisibility(View.VISIBLE);
			changeTextL.setText("点此查看");
			changeTextL.setTextColor(getResources().getColor(R.color.graytext));
			changeTextM.setText("全部文章");
			changeTextR.setVisibility(View.INVISIBLE);
		}
		
		// commentList is handed to the adapter here; the request handlers later add to this same
		// list and rely on onLoad's notifyDataSetChanged to show the change.
		pageText = new ArrayList<String>();
		testData = new ArrayList<TextPageInfo>();
		commentList = new ArrayList<CommentInfo>();
		commentAdapter = new CommentListAdapter(this, R.layout.comment_list_item, commentList, commentListView);
		// Pull-to-refresh is off and pull-to-load-more is on, so new comment pages come only from
		// the bottom of the list.
		commentListView.setPullRefreshEnable(false);
		commentListView.setPullLoadEnable(true);
		commentListView.setAdapter(commentAdapter);
	}
	
	/**
	 * TextUtils splits the text into pages that fit the given size and padding, returning them
	 * under "pages" in a map. Each page becomes a TextPageInfo with a 1-based currentPage and the
	 * shared totalPage, so three pages come out as 1/3, 2/3 and 3/3. A new TextPageAdapter is set
	 * on the pager each time.
	 */
	private void showTextPagers(String text , int textSize , int paddingX , int paddingY , int width , int height){
		Map<String, Object> map = TextUtils.getPageTextAllPage(text, textSize, paddingX, paddingY, width, height,56,0);
		List<PagingText> allPage = (List<PagingText>) map.get("pages");
		for(int i = 0; i < allPage.size(); i++){
		}
		int posEnd = (Integer) map.get("lastPos");
		for(int i = 0; i < allPage.size(); i++){
			TextPageInfo textPageInfo = new TextPageInfo();
			textPageInfo.currentPage = i+1;
			textPageInfo.texts = allPage.get(i).text;
			textPageInfo.isFirstIndentation = allPage.get(i).isFirstIndentation;
			textPageInfo.totalPage = allPage.size();
			testData.add(textPageInfo);
		}
		TextPageAdapter textPageAdapter = new TextPageAdapter(this, testData, paddingX, paddingY, textSize, width, height);
		articlePager.setAdapter(textPageAdapter);
	}

	/**
	 * Clears isFirstShow the first time the window focus changes; later calls do nothing beyond
	 * the superclass.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if(isFirstShow){
    		isFirstShow = false;
    	}
    }
    
	@Override
	public void initMiddle(TextView middleText) {
		super.initMiddle(middleText);
		// Sets the title bar's middle text to "详情".
		middleText.setText("详情");
	}
    
	@Override
    public void initLeft(ImageView leftImage, TextView leftText , View leftLayout) {
		super.initLeft(leftImage, leftText, leftLayout);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Single dispatcher for every view registered in setInitView, switching on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nogood_ll:
			// Opens the writing screen only in the unpublished, not-being-written mode, which is
			// where setInfo relabels this button "我来写"; in the other modes the tap does nothing.
			// The whole livingPageInfo travels as the "article" extra.
			if(livingPageInfo.isPublish == 0 && livingPageInfo.isWriting == 0){
				Intent writeIntent = new Intent(DetailArticleBaseActivityOld.this,WriteTextActivity.class);
				writeIntent.putExtra("article", livingPageInfo);
				startActivity(writeIntent);
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
			break;
		case R.id.zan_ll:
			
			break;
		case R.id.keep_ll:
			keepArticle();
			break;
		case R.id.content_tab_tv:
			// Acts only when the other tab is selected, so tapping the tab already active changes
			// nothing.
			if(commentTab.isSelected()){
				contentTab.setSelected(true);
				commentTab.setSelected(false);
				commentLayout.setVisibility(View.GONE);
				// The fullscreen button comes back only while the pager is on screen, so it stays
				// hidden in the live-writing view.
				if(articlePager.isShown())fullscreenLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.talking_tab_tv:
			if(contentTab.isSelected()){
				contentTab.setSelected(false);
				commentTab.setSelected(true);
				commentLayout.setVisibility(View.VISIBLE);
				fullscreenLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.changeshow_ll:
			changeShow();
			break;
		case R.id.fullscreen_ll:
			Intent fullScreenIntent = new Intent(this,FullScreenTextActivity.class);
			// Passes the field source as the "text" extra for FullScreenTextActivity.
			fullScreenIntent.putExtra("text", source);
			startActivity(fullScreenIntent);
			break;
		case R.id.btn_send:
			// Sends whatever is in the edit box; the empty check happens inside sendComment.
			sendComment(commentEdit.getText().toString());
			break;
		}
	}
	
	/**
	 * Uses articlePager.isShown() to choose the direction, swapping the pager and live-writing
	 * text with opposite slide animations and rewriting the three toggle labels. isShown() is also
	 * false when an ancestor is hidden, and in that case this takes the "show pager" branch.
	 */
	private void changeShow(){
		Animation animationShow = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
		Animation animationHide = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
		if(articlePager.isShown()){
			articlePager.setVisibility(View.INVISIBLE);
			articlePager.startAnimation(animationHide);
			livingArticle.setVisibility(View.VISIBLE);
			livingArticle.startAnimation(animationShow);
			changeTextL.setText("点此查看");
			changeTextL.setTextColor(getResources().getColor(R.color.graytext));
			changeTextM.setText("全部文章");
			changeTextR.setVisibility(View.INVISIBLE);
			fullscreenLayout.setVisibility(View.INVISIBLE);
		}else{
			articlePager.setVisibility(View.VISIBLE);
			articlePager.startAnimation(animationShow);
			livingArticle.setVisibility(View.INVISIBLE);
			livingArticle.startAnimation(animationHide);
			changeTextL.setTextColor(getResources().getColor(R.color.orangetext));
			changeTextL.setText("清风飘雪");
			changeTextM.setText("正在创作...");
			changeTextR.setVisibility(View.VISIBLE);
			changeTextR.setText("点击查看");
			fullscreenLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stops both XListView indicators, stamps the current time as the refresh time, and notifies
	 * the adapter. Every exit path of the comment requests ends here so the loading footer never
	 * stays spinning.
	 */
	private void onLoad() {
		commentListView.stopRefresh();
		commentListView.stopLoadMore();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
		commentListView.setRefreshTime(time);
		commentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Hides the keyboard bound to commentEdit's window and clears the box; it is called only after
	 * a comment posts successfully.
	 */
	private void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEdit, InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //隐藏键盘
		commentEdit.setText("");
	}
	
	/**
	 * 获取内容http
	 */
	protected void getContentRequest() {
		// Posts the stored account and articleId to "show-content". On success the content is
		// paged with 16sp text and 3dp padding inside the pager's size less 20dp across and 40dp
		// down. For example, a 720x1000 px pager where those margins come to 40 and 80 px gives a
		// 680x920 page area.
		RequestParams params = new RequestParams();
		String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid()
						.toString();
		params.put("account", PreferenceUtils.getInstance(this)
						.getSettingUserAccount());
		params.put("articleId", livingPageInfo.articleId);
		HttpRestClient.post("show-content", params,
						new BaseJsonHttpResponseHandler<GetWritingContentInfo>(GetWritingContentInfo.class) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
											String rawJsonResponse,
											GetWritingContentInfo response) {
								// 通过对返回的数据做解析来判断网络处理是否成功
								System.out.println("返回----" + rawJsonResponse);
								if (HttpResponseUtil.isResponseOk(response)) {
									// The pager size is read when the response arrives, so the
									// pager must already be laid out; before layout getWidth() and
									// getHeight() return 0.
									showTextPagers(response.content, PixelUtil.sp2px(16, DetailArticleBaseActivityOld.this), 
											PixelUtil.dp2Pixel(3, DetailArticleBaseActivityOld.this),
											PixelUtil.dp2Pixel(3, DetailArticleBaseActivityOld.this), 
											articlePager.getWidth() - PixelUtil.dp2Pixel(20, DetailArticleBaseActivityOld.this), 
											articlePager.getHeight() - PixelUtil.dp2Pixel(40, DetailArticleBaseActivityOld.this));
								} 
								else ToolUtils.showToast(DetailArticleBaseActivityOld.this, "获取作品内容失败~~~");
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
											Throwable throwable,
											String rawJsonData,
											GetWritingContentInfo response) {
								ToolUtils.showToast(DetailArticleBaseActivityOld.this, "获取作品内容不成功~~~");
							}

							@Override
							protected GetWritingContentInfo parseResponse(
											String rawJsonData, boolean isFailure)
											throws Throwable {
								System.out.println("parseResponse              " + rawJsonData);
								return null;
							}
					});
	}
	
	/**
	 * 评论列表请求及获取数据
	 */
	protected void getCommentListRequest(final int action) {
		// Offline requests return at once but still call onLoad, so a pending load-more footer is
		// closed.
		if(!CommonUtils.isNetWorkConnected(this)){
			onLoad();
			ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		System.out.println("registerToServer----TalkingFragment");
		RequestParams params = new RequestParams();
		String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid()
				.toString();
		// The device UUID serves as the access_token for this endpoint.
		params.put("access_token", new DeviceUuidFactory(this).getDeviceUuid()
				.toString());
		params.put("articleId", livingPageInfo.articleId);
		params.put("page", talkPage);
		HttpRestClient.post("comment-list", params,
				new BaseJsonHttpResponseHandler<CommentListInfo>(CommentListInfo.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							CommentListInfo response) {
						// 通过对返回的数据做解析来判断网络处理是否成功
						if (HttpResponseUtil.isResponseOk(response)) {
							// A non-empty page is appended and talkPage advances. An empty or
							// missing list leaves talkPage unchanged, toasts only on load-more,
							// and returns after its own onLoad so onLoad runs exactly once.
							if(response.commentList != null && response.commentList.size() != 0){
								commentList.addAll(response.commentList);
								talkPage++;
							}else {
								if(action != FRIST_GET_DATE)ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "没有更多评论了");
								onLoad();
								return;
							}
								
						} 
						else ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "获取评论列表失败啦~~");
						// Reached after an appended page or a not-ok response; both finish the
						// loading state.
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							String rawJsonData,
							CommentListInfo response) {
						System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
						ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "获取评论列表失败啦~~稍后再试吧");
						onLoad();
					}

					@Override
					protected CommentListInfo parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}
	
	/**
	 * 发表评论
	 * @param content
	 */
	private void sendComment(final String content) {
		// The network check comes before the empty check, so offline taps report the network
		// problem even with an empty box.
		if(!CommonUtils.isNetWorkConnected(this)){
			onLoad();
			ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		// Only null or zero-length text is rejected locally; a comment of spaces is still sent.
		if(content == null || content.length() == 0){
			ToolUtils.showToast(this, "你没有输入任何评论内容~");
			return;
		}
		System.out.println("registerToServer----TalkingFragment");
		RequestParams params = new RequestParams();
		params.put("account", PreferenceUtils.getInstance(DetailArticleBaseActivityOld.this).getSettingUserAccount());
		params.put("content", content);
		params.put("articleId", livingPageInfo.articleId);
		HttpRestClient.post("article-comment", params,
				new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseInfo response) {
						// 通过对返回的数据做解析来判断网络处理是否成功
						System.out.println("onSuccess--------------" + rawJsonResponse + "     BaseInfo  " + response);
						if (HttpResponseUtil.isResponseOk(response)) {
							// Adds the new comment locally, built from the stored avatar and
							// nickname, at the end of commentList instead of reloading the page,
							// then clears and hides the input.
							CommentInfo commentInfo = new CommentInfo();
							commentInfo.headurl = PreferenceUtils.getInstance(DetailArticleBaseActivityOld.this).getSettingUserPic();
							commentInfo.content = content;
							commentInfo.nickName = PreferenceUtils.getInstance(DetailArticleBaseActivityOld.this).getSettingUserNickName();
							commentList.add(commentInfo);
							hideSoftInput();
							ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "评论发表成功啦~~");
						} 
						else ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "评论发表失败啦~~");
						// Runs on both outcomes so the adapter redraws with the appended comment.
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							String rawJsonData,
							BaseInfo response) {
						System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
						ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "评论发表失败啦~~稍后再试吧");
						onLoad();
					}

					@Override
					protected BaseInfo parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}
	
	/**
	 * Posts account and articleId to "collection". Unlike the comment requests, its callbacks
	 * never call onLoad; only the offline path does.
	 */
	private void keepArticle() {
		if(!CommonUtils.isNetWorkConnected(this)){
			onLoad();
			ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("account", PreferenceUtils.getInstance(DetailArticleBaseActivityOld.this).getSettingUserAccount());
		params.put("articleId", livingPageInfo.articleId);
		HttpRestClient.post("collection", params,
				new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseInfo response) {
						// 通过对返回的数据做解析来判断网络处理是否成功
						System.out.println("onSuccess--------------" + rawJsonResponse + "     BaseInfo  " + response);
						if (HttpResponseUtil.isResponseOk(response)) {
							// Raises the local count and re-renders it, so the counter updates
							// without fetching the article again; each successful post adds one
							// more.
							livingPageInfo.collectedSize++;
							keepingText.setText(livingPageInfo.getCollectedSize());
						} 
						else if(response != null && response.getStatus().equals("collected"))ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "已经收藏过了");
						else ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "收藏失败啦~~");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							String rawJsonData,
							BaseInfo response) {
						System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
						ToolUtils.showToastByStr(DetailArticleBaseActivityOld.this, "收藏失败啦~~稍后再试吧");
					}

					@Override
					protected BaseInfo parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}
	
}
