/*
 * Holds the shared state and server calls for the writing screens. Subclasses bind the views, set
 * articleInfo and testData, and decide when each call is made. Four posts carry the account from
 * preferences and the article id: writing asks for a turn and closes the screen if it is refused;
 * save-content uploads the draft and refreshes the score; show-content loads the article text and
 * pages it into articlePager; stop-writing ends the turn or publishes. isCancel records whether
 * the turn has already been ended, so a subclass can end it on destroy only when needed.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.GetWritingContentInfo;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.PagingText;
import com.just.wholewriter.obj.TalkingItemInfo;
import com.just.wholewriter.obj.TextPageInfo;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PixelUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.TextUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.view.DanMuUtils;
import com.just.wholewriter.view.NewCountDownTimer;
import com.just.wholewriter.view.TextPageAdapter;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WritingBaseActivity extends BaseActivity {

	/**
	 * Bound by the subclass. Handlers here write to currentScoreText and articlePager, so these
	 * must be set before replies arrive.
	 */
	protected TextView titleText,currentTimeText,currentScoreText;
	protected  RelativeLayout danmuLayout;
	protected LinearLayout cancelWriting,publishArticle;
	protected ViewPager articlePager;
	protected EditText contentEdit;
	protected long lastUpdateTime;
	/**
	 * Edit offset at the last save. The subclass compares new offsets with it to choose between
	 * saving at once and waiting.
	 */
	protected int lastWritingSize;
	/**
	 * Article taken from the intent. Every request reads its articleId, and save-content replies
	 * overwrite its vote counts.
	 */
	protected LivingPageInfo articleInfo;
	/**
	 * Pages built by showTextPagers. It only appends, so the list must be created before the
	 * show-content reply is handled.
	 */
	protected List<TextPageInfo> testData;
	protected String source;
	/**
	 * True once the turn has been ended or was never granted. failureWriting and
	 * stopWritingRequest set it, and a failed publish resets it to false so the turn still gets
	 * ended later.
	 */
	protected boolean isCancel;
	/**
	 * Kept here so the subclass can cancel a pending save when the screen is destroyed.
	 */
	protected NewCountDownTimer updateTimer;
	@Override
	public void back()
	{
		// Closes without ending the turn itself; a subclass's destroy check of isCancel decides
		// whether to end it.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest extras.
		setIntent(intent);
	}

	protected void startWritingRequest()
	{
		RequestParams params=new RequestParams();
		new DeviceUuidFactory(this).getDeviceUuid().toString();
		params.put("account",PreferenceUtils.getInstance(this).getSettingUserAccount() );
		params.put("articleId", articleInfo.articleId);
		// Asks for the writing turn. Any reply that is not OK, and any transport failure, goes to
		// failureWriting, which closes the screen.
		HttpRestClient.post("writing", params,new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {

			@Override
			protected BaseInfo parseResponse(String data, boolean isFailure)
					throws Throwable {
				System.out.println("parseResponse              "+data);
				return null;
			}

			@Override
			public void onSuccess(int requestStatusCode, Header[] headers,
								  String rawJsonResponse, BaseInfo response) {
				if(!HttpResponseUtil.isResponseOk(response))
				{
					failureWriting();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  String rawJsonData, BaseInfo errorResponse) {
				failureWriting();
			}
		}
				);

	}

	private  void failureWriting()
	{
		// No turn was granted, so there is none to end when the screen closes.
		isCancel=true;
		ToolUtils.showToast(this, "获取写作权限失败，请稍后再试~");
		finish();

	}

	/**
	 * Ends the writing turn on the server. Subclasses call it with type 0 on cancel, time-out and
	 * destroy (nothing is added), and with type 1 on publish, which adds content to the article
	 * and closes the screen once the server accepts it.
	 */
	protected void stopWritingRequest(final int type, String content,boolean isSave){
		// The turn counts as ended from here on, so onDestroy does not end it a second time.
		isCancel=true;
		RequestParams params=new RequestParams();
		params.put("account",PreferenceUtils.getInstance(this).getSettingUserAccount() );
		params.put("articleId", articleInfo.articleId);
		params.put("content", content);
		// Both flags are sent as text: type becomes "0" or "1", and isSave becomes "true" or
		// "false".
		params.put("isPublish", String.valueOf(type));
		params.put("isSave", String.valueOf(isSave));
		HttpRestClient.post("stop-writing", params,new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {

			@Override
			protected BaseInfo parseResponse(String data, boolean isFailure) throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
				// Replies to type 0 are ignored; only a publish reacts to the outcome.
				if(type!=1)
				{
					return;
				}
				if(HttpResponseUtil.isResponseOk(response))
				{
					ToolUtils.showToast(WritingBaseActivity.this, "发布成功啦~~~");
					finish();
				}else
				{
					// On a failed publish the turn is treated as still open, so the screen stays
					// and a later close ends it with type 0.
					isCancel=false;
					ToolUtils.showToast(WritingBaseActivity.this, "发布失败，请稍后再试~");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo errorResponse) {
				if(type==1)
				{
					// A transport failure on publish is handled the same way; failures for type 0
					// are dropped silently.
					isCancel=false;
					ToolUtils.showToast(WritingBaseActivity.this, "发布不成功，请稍后再试~");
				}
			}
		});
	}
	protected void updateWritingRequest(String content)
	{
		RequestParams params=new RequestParams();
		new DeviceUuidFactory(this).getDeviceUuid().toString();
		params.put("account",PreferenceUtils.getInstance(this).getSettingUserAccount() );
		params.put("content", content);
		params.put("articleId", articleInfo.articleId);
		// Uploads the whole draft each time, not a difference. On success it updates the score,
		// stamps lastUpdateTime and starts the comment overlay.
		HttpRestClient.post("save-content", params,new BaseJsonHttpResponseHandler<GetWritingContentInfo>(GetWritingContentInfo.class)
				{

			@Override
			protected GetWritingContentInfo parseResponse(String data,
														  boolean isFailure) throws Throwable {
				System.out.println("parseResponse              "+data);
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								  GetWritingContentInfo response) {
				System.out.println("    onSuccess   "+rawJsonResponse);
				if(HttpResponseUtil.isResponseOk(response))
				{
					// The score label and the votes the publish check reads change only when the
					// reply has votes; otherwise the old values stay.
					if(response.currentZan+response.currentLow>0)
					{
						articleInfo.currentZan=response.currentZan;
						articleInfo.currentLow=response.currentLow;
						currentScoreText.setText(String.valueOf((response.currentZan*10F)/(response.currentZan+response.currentLow)));
					}
					lastUpdateTime=System.currentTimeMillis();
					ToolUtils.showToast(WritingBaseActivity.this, "更新内容到服务器啦~~~");
					showCommentDanMu(response.talkingInfoList);

				}else
				{
					ToolUtils.showToast(WritingBaseActivity.this, "更新内容到服务器失败~~~");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
								  GetWritingContentInfo errorResponse) {
				ToolUtils.showToast(WritingBaseActivity.this, "更新内容到服务器不成功~~~");

			}
				});

	}

	/**
	 * Loads page 1 of the article and splits it into pages. Page size is articlePager's size, once
	 * laid out, less 20dp in width and 40dp in height.
	 */
	protected void getContentRequest()
	{
		RequestParams params=new RequestParams();
		new DeviceUuidFactory(this).getDeviceUuid().toString();
		params.put("account",PreferenceUtils.getInstance(this).getSettingUserAccount() );
		params.put("articleId", articleInfo.articleId);
		params.put("page", 1);
		HttpRestClient.post("show-content", params,new BaseJsonHttpResponseHandler<GetWritingContentInfo>(GetWritingContentInfo.class)
				{

			@Override
			protected GetWritingContentInfo parseResponse(String data,
														  boolean isFailure) throws Throwable {
				System.out.println("parseResponse              "+data);
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								  final GetWritingContentInfo response) {
				System.out.println("返回----"+rawJsonResponse);
				if(HttpResponseUtil.isResponseOk(response))
				{
					// Deferred until the pager has a size, because the page width and height are
					// taken from it.
					ToolUtils.runWhenLaidOut(articlePager, new Runnable() {
						@Override
						public void run() {
							// Text is measured at 16sp with 3dp left and top padding. The same
							// values are passed on to TextPageAdapter, so the drawn pages match
							// the split.
							showTextPagers(response.content, PixelUtil.sp2px(16, WritingBaseActivity.this),
									PixelUtil.dp2Pixel(3, WritingBaseActivity.this),
									PixelUtil.dp2Pixel(3, WritingBaseActivity.this),
									articlePager.getWidth()-PixelUtil.dp2Pixel(20, WritingBaseActivity.this), articlePager.getHeight()-PixelUtil.dp2Pixel(40, WritingBaseActivity.this));
						}
					});
				}else
				{
					ToolUtils.showToast(WritingBaseActivity.this, "获取作品内容失败~~~");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
								  GetWritingContentInfo errorResponse) {
				ToolUtils.showToast(WritingBaseActivity.this, "获取作品内容不成功~~~");

			}
				});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the base class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	protected float getCurrentScore()
	{
		if(articleInfo.currentZan+articleInfo.currentLow>0)
		{
			// Up-votes as a share of ten, so 7 up and 3 down give 70/10 = 7.0. With no votes the
			// result is 5, which passes the 4.9 publish check.
			return (articleInfo.currentZan*10F)/(articleInfo.currentLow+articleInfo.currentZan);
		}else
		{
			return 5F;
		}

	}

	protected void showCommentDanMu(List<TalkingItemInfo> talkingList)
	{
		List<String> commentStrings = new ArrayList<>();
		for (int i = 0; i < 6*3; i++) {
			commentStrings.add("测试评论---"+i);
		}
		DanMuUtils danMuUtils=new DanMuUtils(this, commentStrings, danmuLayout);
		danMuUtils.start();
	}

	protected void showTextPagers(String text,int textSize,int pagePaddingLeft,int pagePaddingTop, int pageViewWidth,int pageViewHeight)
	{
		// Returns a map holding the page list under "pages" and an Integer under "lastPos"; the
		// casts below rely on those types.
		Map<String, Object> tmpMap=TextUtils.getPageTextAllPage(text,textSize,pagePaddingLeft,pagePaddingTop,pageViewWidth,pageViewHeight,56,0);
		List<PagingText> pagingTextList = (List<PagingText>) tmpMap.get("pages");
		int totalPage =pagingTextList.size();
		for (int i = 0; i < pagingTextList.size(); i++)
		{
		}
		int lastPos = (Integer) tmpMap.get("lastPos");
		TextPageInfo pageInfo;
		// Pages are numbered from 1, and each one carries the number of pages built.
		for (int i = 0; i <pagingTextList.size(); i++) {
			pageInfo=new TextPageInfo();
			pageInfo.currentPage=i+1;
			pageInfo.texts=pagingTextList.get(i).text;
			pageInfo.isFirstIndentation=pagingTextList.get(i).isFirstIndentation;
			pageInfo.totalPage=totalPage;
			testData.add(pageInfo);
		}

		TextPageAdapter pagerAdapter=new TextPageAdapter(this,testData, pagePaddingLeft, pagePaddingTop, textSize, pageViewWidth, pageViewHeight);
		// A new adapter is set over testData on each reply, and the pager then opens on the last
		// page built.
		articlePager.setAdapter(pagerAdapter);
		articlePager.setCurrentItem(testData.size()-1);
	}

}
