/*
 * Shows the details of one article and its comments, using the LivingPageInfo passed in the
 * "pageInfo" intent extra. onCreate finds the views, wires every clickable view to onClick, and
 * fills the header through setInfo. setInfo then chooses between the paged article and the
 * live-writing text from isPublish and isWriting. livingPageInfo, the shared commentList and
 * talkPage are the state the request methods read and update. setInfo must run before any request,
 * because the requests read livingPageInfo.articleId and the comment callbacks add to commentList,
 * which the adapter displays. Server calls post to the "show-content", "comment-list" and
 * "article-comment" endpoints through HttpRestClient, and onLoad closes each comment-list round by
 * stopping the list indicators and refreshing the adapter.
 */
package com.just.wholewriter.activity;

import android.content.Context;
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
import com.just.wholewriter.json.HttpRequest;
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
 * Base detail screen. getContentRequest and getCommentListRequest are protected, so subclasses can
 * start the loads once the views and livingPageInfo exist.
 */
public class DetailArticleBaseActivity extends BaseActivity implements View.OnClickListener {

    protected static final String FRAGMENT_TAG = "DetailArticleInfoActivity";
    protected TextView articleName;
    private long zanTime;
    protected TextView articleType;
    protected TextView articleInstruct;
    protected TextView changeTextL;
    protected TextView changeTextM;
    protected TextView changeTextR;
    protected TextView currentTextSize;
    protected TextView nogoodText;
    protected TextView zanText;
    protected LinearLayout nogoodLayout;
    protected LinearLayout zanLayout;
    protected LinearLayout changeShowLayout;
    protected LinearLayout keepLayout;
    protected TextView keepingText;
    protected LinearLayout fullscreenLayout;
    protected PasteEditText commentEdit;
    protected Button sendComment;
    protected Button contentTab;
    protected Button commentTab;
    protected RelativeLayout commentLayout;
    protected ImageView nogoodImg;
    protected TextView auchorSize;
    protected ImageView articleImg;
    protected ScanTextViewAdapter pageAdapter;
    protected ViewPager articlePager;
    protected TextView livingArticle;

    /**
     * Next comment page to ask for, 1-based. It moves forward only after a successful, non-empty
     * page, so an empty or failed response asks for the same page on the next call.
     */
    protected int talkPage = 1;
    protected XListView commentListView;
    protected List<CommentInfo> commentList;
    protected CommentListAdapter commentAdapter;
    int textScanViewW;
    int textScanViewH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_article_layout);
        initView();
        setInitView();

    }

    /**
     * Casts each view by id. If an id is missing from detail_article_layout, its field stays null
     * and the first use in setInitView or setInfo throws.
     */
    private void initView() {
        articleName = (TextView) findViewById(R.id.textname_tv);
        articleType = (TextView) findViewById(R.id.texttype_tv);
        currentTextSize = (TextView) findViewById(R.id.writedsize_tv);
        auchorSize = (TextView) findViewById(R.id.auchorsize_tv);
        articleInstruct = (TextView) findViewById(R.id.article_instruct_tv);
        changeTextL = (TextView) findViewById(R.id.changetextl_tv);
        changeTextM = (TextView) findViewById(R.id.changetextm_tv);
        changeTextR = (TextView) findViewById(R.id.changetextr_tv);
        nogoodText = (TextView) findViewById(R.id.nogood_tv);
        zanText = (TextView) findViewById(R.id.zan_tv);
        livingArticle = (TextView) findViewById(R.id.writing_tv);
        articlePager = (ViewPager) findViewById(R.id.pager);
        nogoodLayout = (LinearLayout) findViewById(R.id.nogood_ll);
        zanLayout = (LinearLayout) findViewById(R.id.zan_ll);
        changeShowLayout = (LinearLayout) findViewById(R.id.changeshow_ll);
        keepLayout = (LinearLayout) findViewById(R.id.keep_ll);
        keepingText = (TextView) findViewById(R.id.keeping_tv);
        commentEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
        sendComment = (Button) findViewById(R.id.btn_send);
        commentListView = (XListView) findViewById(R.id.comment_lv);
        contentTab = (Button) findViewById(R.id.content_tab_tv);
        commentTab = (Button) findViewById(R.id.talking_tab_tv);
        nogoodImg = (ImageView) findViewById(R.id.nogood_iv);
        fullscreenLayout = (LinearLayout) findViewById(R.id.fullscreen_ll);
        articleImg = (ImageView) findViewById(R.id.article_img_iv);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_rl);
    }

    protected int contentPage = 1;

    /**
     * All listeners point at this activity's onClick. setInfo runs before the tab setup on
     * purpose. When the comment tab is requested, the fullscreen button that setInfo may have made
     * visible is hidden again here.
     */
    private void setInitView() {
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
        //自动跳转到评论部分
        if (getIntent().getBooleanExtra("isShowComment", false)) {
            contentTab.setSelected(false);
            commentTab.setSelected(true);
            commentLayout.setVisibility(View.VISIBLE);
            fullscreenLayout.setVisibility(View.INVISIBLE);
        } else {
            contentTab.setSelected(true);
            commentTab.setSelected(false);
        }
    }

    /**
     * Set to false on the first focus change. Later focus changes leave it false.
     */
    boolean isFirstShow = true;
    LivingPageInfo livingPageInfo;

    private void setInfo() {
        // If the extra is absent, a blank LivingPageInfo is used, so the field reads below do not
        // throw. Its default values then decide which branch is taken.
        livingPageInfo = (LivingPageInfo) getIntent().getSerializableExtra("pageInfo");
        if (livingPageInfo != null) {
            articleName.setText(livingPageInfo.articleName);
            articleType.setText(livingPageInfo.articleType);
            // Concatenating with "" produces a CharSequence. A bare int would select the
            // setText(int) overload, which expects a string resource id.
            currentTextSize.setText("" + livingPageInfo.writingTextSize);
            auchorSize.setText("" + livingPageInfo.auchorSize);
            articleInstruct.setText(livingPageInfo.articleInstruct);
            zanText.setText(livingPageInfo.getZanStr());
            nogoodText.setText(livingPageInfo.getTotalLowStr());
            keepingText.setText(livingPageInfo.getCollectedSize());

        } else {
            livingPageInfo = new LivingPageInfo();
        }
        // Three display states are handled. A published article shows the pager with the toggle
        // bar hidden. An unpublished article with isWriting 0 shows the pager and turns the nogood
        // button into a write action. Any other state shows the live text and labels the toggle
        // bar for switching to the full article.
        if (livingPageInfo.isPublish == 1) {//已发表，则默认显示文章内容
            changeShowLayout.setVisibility(View.GONE);
            articlePager.setVisibility(View.VISIBLE);
            livingArticle.setVisibility(View.INVISIBLE);
            fullscreenLayout.setVisibility(View.VISIBLE);

        } else {//未发表
            if (livingPageInfo.isWriting == 0) {//写文
                changeShowLayout.setVisibility(View.GONE);
                articlePager.setVisibility(View.VISIBLE);
                livingArticle.setVisibility(View.INVISIBLE);
                nogoodImg.setBackgroundResource(R.drawable.living_icon);
                // The nogood button is relabelled here, and onClick's nogood_ll case opens
                // WriteTextActivity only in this same state, where isPublish is 0 and isWriting is
                // 0.
                nogoodText.setText("我来写");
                fullscreenLayout.setVisibility(View.VISIBLE);
            } else {
                // changeShowLayout is not touched in this branch, so it keeps the layout's
                // visibility and changeShow stays reachable.
                articlePager.setVisibility(View.INVISIBLE);
                livingArticle.setVisibility(View.VISIBLE);
                livingArticle.setText(livingPageInfo.currentText);
                changeTextL.setText("点此查看");
                changeTextL.setTextColor(getResources().getColor(R.color.graytext));
                changeTextM.setText("全部文章");
                changeTextR.setVisibility(View.INVISIBLE);
            }

        }

        // These lists are created only here. showTextPagers appends to testData without clearing
        // it, so the pages it builds are added after whatever the list already holds.
        pageText = new ArrayList<String>();
        testData = new ArrayList<TextPageInfo>();
        commentList = new ArrayList<CommentInfo>();
        // The adapter receives this same commentList instance. The request callbacks change the
        // list directly, and onLoad's notifyDataSetChanged makes those changes appear.
        commentAdapter = new CommentListAdapter(this, R.layout.comment_list_item, commentList, commentListView);

        // Pull-to-refresh is off and load-more is on, so the list only offers paging forward.
        commentListView.setPullRefreshEnable(false);
        commentListView.setPullLoadEnable(true);
        commentListView.setAdapter(commentAdapter);

    }

    List<String> pageText;
    List<TextPageInfo> testData;

    String source;

    /**
     * Splits source into pages with TextUtils.getPageTextAllPage for the given text size, paddings
     * and view size. It then wraps each page in a TextPageInfo with a 1-based number and the total
     * count, so 3 pages become 1/3, 2/3 and 3/3.
     */
    private void showTextPagers(String source, int writeTextSize, int firstpadding, int lastpadding, int viewWidth, int viewHeight) {
        Map<String, Object> map = TextUtils.getPageTextAllPage(source, writeTextSize, firstpadding, lastpadding, viewWidth, viewHeight, 56, 0);
        // Unchecked cast. The map must hold a List<PagingText> under "pages" and an Integer under
        // "lastPos". Otherwise the cast fails, and a null "lastPos" throws when it is unboxed.
        List<PagingText> pages = (List<PagingText>) map.get("pages");
        for (int i = 0; i < pages.size(); i++) {

        }
        int lastPageNum = (Integer) map.get("lastPos");
        for (int i = 0; i < pages.size(); i++) {
            TextPageInfo pageInfo = new TextPageInfo();
            pageInfo.currentPage = i + 1;
            pageInfo.texts = pages.get(i).text;
            pageInfo.isFirstIndentation = pages.get(i).isFirstIndentation;
            pageInfo.totalPage = pages.size();
            testData.add(pageInfo);
        }
        // The adapter receives the same size and padding values that were used to split the text,
        // so each page is drawn with the geometry that decided where it breaks.
        articlePager.setAdapter(new TextPageAdapter(this, testData, firstpadding, lastpadding, writeTextSize, viewWidth, viewHeight));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstShow) {
            isFirstShow = false;
        }
    }

    @Override
    public void initMiddle(TextView middle) {
        super.initMiddle(middle);
        middle.setText("详情");
    }

    @Override
    public void initLeft(ImageView left_img, TextView left_tv, View left_view) {
        super.initLeft(left_img, left_tv, left_view);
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
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeshow_ll:
                changeShow();
                break;
            case R.id.nogood_ll://拍砖
                // Only an unpublished article that is not being written opens the writer. In the
                // other states, tapping this button does nothing.
                if (livingPageInfo.isPublish == 0) {
                    if (livingPageInfo.isWriting == 0) {
                        Intent intent = new Intent(this, WriteTextActivity.class);
                        intent.putExtra("article", livingPageInfo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                    }
                }

                break;
            case R.id.keep_ll://收藏
                keepArticle();
                break;
            case R.id.zan_ll://点赞
                zanArticle();
                break;
            case R.id.content_tab_tv:
                // Each tab switch is guarded by the current selection, so tapping the tab that is
                // already active changes nothing.
                if (commentTab.isSelected()) {
                    contentTab.setSelected(true);
                    commentTab.setSelected(false);
                    commentLayout.setVisibility(View.GONE);
                    // isShown is true only when the pager and all its ancestors are visible. The
                    // fullscreen button therefore returns only when the paged article is the one
                    // on screen.
                    if (articlePager.isShown()) {
                        fullscreenLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.talking_tab_tv:
                if (contentTab.isSelected()) {
                    contentTab.setSelected(false);
                    commentTab.setSelected(true);
                    commentLayout.setVisibility(View.VISIBLE);
                    fullscreenLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.fullscreen_ll:
                Intent fullIntent = new Intent(this, FullScreenTextActivity.class);
                // source is filled only by a successful getContentRequest. Before that, the extra
                // carries null.
                fullIntent.putExtra("text", source);
                fullIntent.putExtra("pageInfo", livingPageInfo);
                startActivity(fullIntent);
                break;
            case R.id.btn_send:
                // The raw text is passed as typed. The empty check happens inside sendComment.
                sendComment(commentEdit.getText().toString());
                break;
            default:
                break;
        }

    }

    /**
     * Swaps between the paged article and the live text, and uses the pager's current visibility
     * to pick the direction. The labels in the first branch match the live-text state that setInfo
     * sets up. The second branch shows the current author's nick next to "正在创作...".
     */
    private void changeShow() {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
        if (articlePager.isShown()) {
            articlePager.setVisibility(View.INVISIBLE);
            articlePager.startAnimation(slideOut);

            livingArticle.setVisibility(View.VISIBLE);
            livingArticle.startAnimation(slideIn);
            changeTextL.setText("点此查看");
            changeTextL.setTextColor(getResources().getColor(R.color.graytext));
            changeTextM.setText("全部文章");
            changeTextR.setVisibility(View.INVISIBLE);
            fullscreenLayout.setVisibility(View.INVISIBLE);
        } else {
            articlePager.setVisibility(
                    View.VISIBLE);
            articlePager.startAnimation(slideIn);

            livingArticle.setVisibility(View.INVISIBLE);
            livingArticle.startAnimation(slideOut);
            changeTextL.setTextColor(getResources().getColor(R.color.orangetext));
            changeTextL.setText(livingPageInfo.currentNick);
            changeTextM.setText("正在创作...");
            changeTextR.setVisibility(View.VISIBLE);
            changeTextR.setText("点击查看");
            fullscreenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新评论加载评论管理
     */
    private void onLoad() {
        commentListView.stopRefresh();
        commentListView.stopLoadMore();
        // The pattern gives year, month and day with Chinese unit characters, followed by a
        // 24-hour time.
        String time = (new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss")).format(new Date(System.currentTimeMillis()));
        commentListView.setRefreshTime(time);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        commentEdit.setText("");
    }

    /**
     * Posts the user account and articleId. On an OK response it stores the content and pages it
     * into articlePager. A bad response or a failed request only shows a toast.
     */
    protected void getContentRequest() {
        RequestParams params = new RequestParams();
        String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
        params.put("articleId", livingPageInfo.articleId);
        HttpRestClient.post("show-content", params, new BaseJsonHttpResponseHandler<GetWritingContentInfo>(GetWritingContentInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final GetWritingContentInfo response) {
                System.out.println("返回----" + rawJsonResponse);
                if (HttpResponseUtil.isResponseOk(response)) {
                    // Kept for the full-screen reader.
                    source = response.content;
                    // Page geometry is derived from the pager's size, so the paging waits until
                    // the pager has been laid out. Example at density 3: a 1080 x 1500 px pager
                    // gives 1080 - 60 = 1020 px of width and 1500 - 120 = 1380 px of height. The
                    // text size is 16sp = 48 px, and the padding is 3dp = 9 px.
                    ToolUtils.runWhenLaidOut(articlePager, new Runnable() {
                        @Override
                        public void run() {
                            int textSize = PixelUtil.sp2px(16f, DetailArticleBaseActivity.this);
                            int lastpadding = PixelUtil.dp2Pixel(3, DetailArticleBaseActivity.this);
                            int viewWidth = articlePager.getWidth() - PixelUtil.dp2Pixel(20, DetailArticleBaseActivity.this);
                            int viewHeight = articlePager.getHeight() - PixelUtil.dp2Pixel(40, DetailArticleBaseActivity.this);
                            showTextPagers(response.content, textSize, lastpadding, lastpadding, viewWidth, viewHeight);
                        }
                    });

                } else {
                    ToolUtils.showToast(DetailArticleBaseActivity.this, "获取作品内容失败~~~");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetWritingContentInfo response) {
                ToolUtils.showToast(DetailArticleBaseActivity.this, "获取作品内容不成功~~~");

            }

            @Override
            protected GetWritingContentInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                System.out.println("parseResponse              " + rawJsonData);

                return null;
            }
        });
    }

    /**
     * 获取评论列表
     *
     * @param type
     */
    protected void getCommentListRequest(final int type) {
        // Even when offline, onLoad runs, so a load-more indicator that is already spinning stops.
        if (!CommonUtils.isNetWorkConnected(this)) {
            onLoad();
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
        } else {
            System.out.println("registerToServer----TalkingFragment");
            RequestParams params = new RequestParams();
            String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
            params.put("access_token", deviceUuid);
            params.put("articleId", livingPageInfo.articleId);
            params.put("page", talkPage);
            HttpRestClient.post("comment-list", params, new BaseJsonHttpResponseHandler<CommentListInfo>(CommentListInfo.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentListInfo response) {
                    if (HttpResponseUtil.isResponseOk(response)) {

                        // An empty page returns before talkPage moves. The "no more" toast is
                        // skipped on the first load, so an article with no comments opens without
                        // a message.
                        if (response.commentList == null || response.commentList.size() == 0) {
                            if (type != FRIST_GET_DATE) {
                                ToolUtils.showToastByStr(DetailArticleBaseActivity.this, "没有更多评论了");
                            }
                            onLoad();
                            return;
                        }
                        // New comments are appended to the end and the page advances. After page 1
                        // is loaded, talkPage becomes 2.
                        commentList.addAll(response.commentList);
                        talkPage++;
                    } else {
                        ToolUtils.showToastByStr(DetailArticleBaseActivity.this, "获取评论列表失败啦~~");
                    }
                    onLoad();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentListInfo response) {
                    System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
                    ToolUtils.showToastByStr(DetailArticleBaseActivity.this, "获取评论列表失败啦~~稍后再试吧");
                    onLoad();
                }

                @Override
                protected CommentListInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        }
    }

    /**
     * 发表评论
     *
     */
    private void sendComment(final String content) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            onLoad();
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
        } else if (content == null || content.length() == 0) {
            ToolUtils.showToast(this, "你没有输入任何评论内容~");
        } else {
            System.out.println("registerToServer----TalkingFragment");
            RequestParams params = new RequestParams();
            params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
            params.put("content", content);
            params.put("articleId", livingPageInfo.articleId);
            // On success, a local CommentInfo is built from the saved avatar and nickname and
            // appended without refetching. It appears once onLoad refreshes the adapter.
            HttpRestClient.post("article-comment", params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
                    System.out.println("onSuccess--------------" + rawJsonResponse + "     BaseInfo  " + response);
                    if (HttpResponseUtil.isResponseOk(response)) {
                        CommentInfo newCommentInfo = new CommentInfo();
                        newCommentInfo.headurl = PreferenceUtils.getInstance(DetailArticleBaseActivity.this).getSettingUserPic();
                        newCommentInfo.content = content;
                        newCommentInfo.nickName = PreferenceUtils.getInstance(DetailArticleBaseActivity.this).getSettingUserNickName();
                        commentList.add(newCommentInfo);
                        hideSoftInput();
                        ToolUtils.showToastByStr(DetailArticleBaseActivity.this, "评论发表成功啦~~");

                    } else {
                        ToolUtils.showToastByStr(DetailArticleBaseActivity.this, "评论发表失败啦~~");
                    }
                    onLoad();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo response) {
                    System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
                    ToolUtils.showToastByStr(DetailArticleBaseActivity.this, "评论发表失败啦~~稍后再试吧");
                    onLoad();
                }

                @Override
                protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        }
    }

    /**
     * Type codes for getCommentListRequest. The only comparison made in this code is against
     * FRIST_GET_DATE, to decide whether to show the empty-page toast.
     */
    public static final int LOADMORE_GET_DATE = 113;
    public static final int FRIST_GET_DATE = 111;

    /**
     * Asks the server to collect the article. The Runnable passed to HttpRequest.collectArticle
     * adds one to the local count and redraws it.
     */
    private void keepArticle() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            onLoad();
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
        } else {
            // Unlike the comment requests, this does not call onLoad, because collecting does not
            // touch the comment list.
            HttpRequest.collectArticle(this, livingPageInfo.articleId, new Runnable() {
                @Override
                public void run() {
                    // Only the local count changes, and no refetch happens. If collecting 4 is
                    // shown and the Runnable runs, the field becomes 5 before getCollectedSize
                    // formats it.
                    livingPageInfo.collectedSize++;
                    keepingText.setText(livingPageInfo.getCollectedSize());
                }
            });
        }
    }

    /**
     * 点赞: "ok" counts the like here as well.
     */
    private void zanArticle() {
        // Returns early when offline, and unlike keepArticle it does not call onLoad.
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }
        HttpRequest.zanArticle(this, livingPageInfo.articleId, new Runnable() {
            @Override
            public void run() {
                // Adds one to the local like count and redraws it through getZanStr. The server's
                // count is not read back.
                livingPageInfo.zan++;
                zanText.setText(livingPageInfo.getZanStr());
            }
        });
    }
}
