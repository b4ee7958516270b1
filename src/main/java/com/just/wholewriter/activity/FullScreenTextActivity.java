/*
 * Shows a long text as swipeable full-screen pages, with a top panel for collecting and
 * bookmarking the article. onCreate binds the views, then setInitView loads built-in sample text
 * into source, replaces it with the "text" extra when one is given, reads the article from
 * "pageInfo" and waits for the pager's layout before showTextPagers runs. showTextPagers gets the
 * pages from TextUtils.getPageTextBySize, wraps each in a TextPageInfo numbered from 1, appends
 * them to testData and gives that same list to a new FullSTextPageAdapter. A touch listener treats
 * a press and release within the touch slop as a tap that toggles the panel. testData is shared by
 * paging, updateNewPage and addBookmark, which reads the shown page's number from it.
 */
package com.just.wholewriter.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.adapter.FullSTextPageAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.json.HttpRequest;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.PagingText;
import com.just.wholewriter.obj.TextPageInfo;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PixelUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.TextUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.view.BatteryView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Full-screen reader that splits the text passed as extra "text" (the article "pageInfo") into
 * pages for a ViewPager. Pagination is deferred to the pager's first layout, because the pager has
 * no width or height before layout. A tap shows the top panel with collect and bookmark.
 */
public class FullScreenTextActivity extends FragmentActivity implements
        View.OnClickListener {
    // 进度指示
    private TextView progressText;
    // 电池指示
    private BatteryView batteryView;
    protected ViewPager articlePager;
    private LinearLayout optionLayout;
    private RelativeLayout addCollectLayout, addBookmarkLayout;
    private int startPos;
    private int lastPos;
    /**
     * 显示当前时间
     */
    private TextView timeText;
    /**
     * 按下时的横坐标
     */
    float downX;
    /**
     * 按下时的纵坐标
     */
    float downY;
    /**
     * 加载的正文
     */
    List<String> pageText;
    /**
     * viewpager适配器
     */
    FullSTextPageAdapter pageAdapter;
    /**
     * Text to paginate: holds the sample text from test() unless the "text" extra replaces it in
     * setInitView.
     */
    String source;
    /**
     * Page list shared with the adapter: showTextPagers appends to it, updateNewPage edits it in
     * place before notifying, and addBookmark reads the current item's page number from it.
     */
    List<TextPageInfo> testData;
    /**
     * Never null once setInitView has run, so collectArticle and addBookmark can read articleId
     * without a check; an empty LivingPageInfo is used when the extra is missing.
     */
    LivingPageInfo articleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setInitView, because setInitView attaches listeners to the
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullsecreen_layout);
        initView();
        setInitView();
    }

    private void initView() {
        articlePager = (ViewPager) findViewById(R.id.pager);
        progressText = (TextView) findViewById(R.id.progress_tv);
        batteryView = (BatteryView) findViewById(R.id.battery_bv);
        optionLayout = (LinearLayout) findViewById(R.id.options_ll);
        addCollectLayout = (RelativeLayout) findViewById(R.id.collect_rl);
        addBookmarkLayout = (RelativeLayout) findViewById(R.id.bookmark_rl);
        timeText = (TextView) findViewById(R.id.time_tv);
    }

    private void setInitView() {
        // Must come first: it sets the sample text and creates testData, which showTextPagers
        // appends to; the extra read next then overrides source.
        test();
        // Without this check a missing extra would set source to null; the sample text is kept
        // instead.
        if (getIntent().getStringExtra("text") != null) {
            source = getIntent().getStringExtra("text");
        }
        articleInfo = (LivingPageInfo) getIntent().getSerializableExtra("pageInfo");
        if (articleInfo == null) {
            articleInfo = new LivingPageInfo();
        }
        addCollectLayout.setOnClickListener(this);
        addBookmarkLayout.setOnClickListener(this);
        showBar();
        ToolUtils.runWhenLaidOut(articlePager, new Runnable() {
            @Override
            public void run() {
                showPages();
            }
        });
    }

    /**
     * 显示或隐藏顶部面板
     */
    private void showOptions() {
        // Visibility changes before the animation starts, so isShown already reports the new state
        // on the next tap, even while the slide is still running.
        if (optionLayout.isShown()) {
            Animation outTopAnim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_top);
            optionLayout.setVisibility(View.GONE);
            optionLayout.startAnimation(outTopAnim);
        } else {
            Animation inTopAnim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_top);
            optionLayout.setVisibility(View.VISIBLE);
            optionLayout.startAnimation(inTopAnim);
            // The clock is refreshed only when the panel opens, so it shows the time of opening,
            // not a live time.
            showTime(timeText);
        }
    }

    private void test() {
        source = "从前有一只乌鸦和老伴生活在一棵大树上，两者相亲相爱，过得有滋有味，非常愉快。快到临近生产孵化的时候了，正是盛夏时节，天气很热。从那棵大树左边一个洞里，爬出一条毒蛇，它也觉得热，想找个阴凉之处。\n" +
                "它爬呀爬，攀着树枝，一直爬到了乌鸦巢中，在那里整整过了一个夏天。\n" +
                "乌鸦夫妇因为窝巢被毒蛇占据，无家可归，也就没有栖身生产孵化的地方，它们在流浪，几近死亡。好不容易秋天到了，天气凉爽，毒蛇又爬向自己的洞里，它们才敢回巢去，乌鸦高兴地对老婆说：“感谢真主！是他救了我们，从此我们摆脱灾难了，虽然今年我们孵化、积粮不尽如意，可主赏赐我们平安、健康，这就应当使我们感激不尽了。我想不出真主之外，还有谁能让我们信赖。我相信，只要我们祈祷，到了来年，主会补偿我们今年的损失的。\n" +
                "”乌鸦夫妇在大树的旧巢中，又像从前一样快乐地生活。这样到了第二年夏天，又到了生产孵化的季节，没想到那条毒蛇又从洞里爬出来想到树上的乌鸦巢避暑。\n" +
                "正当它攀着树枝往上爬时，突然有一只鹰从空中冲下来，对准它的头颅使劲啄，把它的脑袋啄得血糊糊的。那条毒蛇从树上掉下来，昏死过去。不一会儿，蚂蚁发现有条毒蛇躺在地上，一下子成群结队地来吃它的肉，一直把它吃得只剩下一架骨头才走。毒蛇死了，从此乌鸦夫妇无忧无虑，在大树上平平安安地过着舒适、快乐的生活，养育了许多子孙后代。从前有一只乌鸦和老伴生活在一棵大树上，两者相亲相爱，过得有滋有味，非常愉快。快到临近生产孵化的时候了，正是盛夏时节，天气很热。从那棵大树左边一个洞里，爬出一条毒蛇，它也觉得热，想找个阴凉之处。\n" +
                "它爬呀爬，攀着树枝，一直爬到了乌鸦巢中，在那里整整过了一个夏天。\n" +
                "乌鸦夫妇因为窝巢被毒蛇占据，无家可归，也就没有栖身生产孵化的地方，它们在流浪，几近死亡。好不容易秋天到了，天气凉爽，毒蛇又爬向自己的洞里，它们才敢回巢去，乌鸦高兴地对老婆说：“感谢真主！是他救了我们，从此我们摆脱灾难了，虽然今年我们孵化、积粮不尽如意，可主赏赐我们平安、健康，这就应当使我们感激不尽了。我想不出真主之外，还有谁能让我们信赖。我相信，只要我们祈祷，到了来年，主会补偿我们今年的损失的。\n" +
                "”乌鸦夫妇在大树的旧巢中，又像从前一样快乐地生活。这样到了第二年夏天，又到了生产孵化的季节，没想到那条毒蛇又从洞里爬出来想到树上的乌鸦巢避暑。\n" +
                "正当它攀着树枝往上爬时，突然有一只鹰从空中冲下来，对准它的头颅使劲啄，把它的脑袋啄得血糊糊的。那条毒蛇从树上掉下来，昏死过去。不一会儿，蚂蚁发现有条毒蛇躺在地上，一下子成群结队地来吃它的肉，一直把它吃得只剩下一架骨头才走。毒蛇死了，从此乌鸦夫妇无忧无虑，在大树上平平安安地过着舒适、快乐的生活，养育了许多子孙后代。";
        pageText = new ArrayList<String>();
        // Created here rather than in showTextPagers, so test() has to run before pagination or
        // the add calls would hit null.
        testData = new ArrayList<TextPageInfo>();
    }

    /**
     * 显示当前时间
     *
     * @param timeText 显示时间的控件
     */
    private void showTime(TextView timeText) {
        // HH gives the 24-hour clock, so 9:05 pm shows as 21:05, formatted in the device's default
        // time zone.
        timeText.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /**
     * 配置viewpager
     *
     * @param top         上间距
     * @param bottom      下间距
     * @param textSize    字体大小
     * @param pagerWidth  pager的宽度
     * @param pagerHeight pager的高度
     */
    private void showTextPagers(String source, int textSize, int top,
                                int bottom, int pagerWidth, int pagerHeight) {
        // The result map holds "pages" (a List of PagingText) and "lastPos" (an Integer); the 56
        // and 0 are passed through unchanged.
        Map<String, Object> pagerInfo = TextUtils.getPageTextBySize(source, textSize,
                top, bottom, pagerWidth, pagerHeight, 56, 0);
        List<PagingText> pages = (List<PagingText>) pagerInfo.get("pages");
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("第" + i + "页：        " + pages.get(i));
        }
        // Unboxing a missing "lastPos" entry would throw NullPointerException, so the map must
        // always carry it.
        int endPos = (Integer) pagerInfo.get("lastPos");
        System.out.println("返回的数据-------" + "共" + pages.size() + " 页" + "  最后位置：" + endPos);
        // Each page becomes a TextPageInfo numbered from 1: three pages give currentPage 1, 2 and
        // 3, while totalPage is 56 whatever the real count.
        for (int index = 0; index < pages.size(); ++index) {
            TextPageInfo pageInfo = new TextPageInfo();
            pageInfo.currentPage = index + 1;
            pageInfo.texts = pages.get(index).text;
            pageInfo.isFirstIndentation = pages.get(index).isFirstIndentation;
            pageInfo.totalPage = 56;
            // Pages are appended, not replacing what is there, so a second call would add a second
            // copy after the first.
            testData.add(pageInfo);
        }
        // The adapter gets the same list object, so later changes to testData reach it once
        // notifyDataSetChanged is called.
        pageAdapter = new FullSTextPageAdapter(this, testData, top, bottom, textSize,
                pagerWidth, pagerHeight);
        articlePager.setAdapter(pageAdapter);
    }

    /**
     * 更新新页
     *
     * @param isPre 是否是前面一页
     */
    private void updateNewPage(boolean isPre) {
        // Copy of the pages as they are now, needed so they can be put back after the new ones
        // when prepending.
        List<TextPageInfo> testData1 = new ArrayList<TextPageInfo>();
        for (int p = 0; p < testData.size(); ++p) {
            testData1.add(testData.get(p));
        }
        List<TextPageInfo> testData2 = new ArrayList<TextPageInfo>();
        // Five generated pages, numbered 1 to 5 whichever side they go on.
        for (int index = 0; index < 5; ++index) {
            TextPageInfo pageInfo = new TextPageInfo();
            pageInfo.currentPage = index + 1;
            if (isPre) {
                pageInfo.texts = "前面第---" + index + " 页";
            } else {
                pageInfo.texts = "这是后面新增的第--- " + index + " 页";
            }
            pageInfo.totalPage = 56;
            // Prepended pages are gathered in a separate list, while appended pages go straight
            // into testData.
            if (isPre) {
                testData2.add(pageInfo);
            } else {
                testData.add(pageInfo);
            }
        }
        if (isPre) {
            // Rebuilds the list as the five new pages followed by the old ones: with three old
            // pages the list grows to eight and the old first page moves to index 5.
            testData.clear();
            testData.addAll(testData2);
            testData.addAll(testData1);
            System.out.println("这是前面新增的啊-----" + testData.get(0).texts);
            pageAdapter.notifyDataSetChanged();
            // Jumps without animation to index 5, where the old first page now sits, because
            // prepending shifted every old index by five.
            articlePager.setCurrentItem(5, false);
        } else {
            // Appended pages go after the existing ones, so the current index stays valid and only
            // a notify is needed.
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pages with a 16sp text size and 3dp top and bottom spacing, converted to pixels by
     * PixelUtil, in the pager's measured width.
     */
    private void showPages() {
        // Runs once, after the pager's first layout. The pager height passed in is reduced by 300
        // px.
        showTextPagers(source, PixelUtil.sp2px(16.0F, this),
                PixelUtil.dp2Pixel(3.0F, this), PixelUtil.dp2Pixel(3.0F, this),
                articlePager.getWidth(), articlePager.getHeight() - 300);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here and does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 记录按下时的位置，原地抬起（点按）时显示或隐藏顶部面板
     */
    private void showBar() {
        // Touch slop in pixels, scaled to the device; movement below it counts as a tap.
        final int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        articlePager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // X uses screen coordinates and Y uses view coordinates; ACTION_UP compares each
                // with the same kind, so each pair stays consistent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    showOptions();
                }
                // Returning false leaves every event to the ViewPager, so swiping still works; a
                // swipe moves farther than the slop and does not toggle the panel.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_rl:
                collectArticle();
                break;
            case R.id.bookmark_rl:
                addBookmark();
                break;
            default:
                break;
        }
    }

    /**
     * 收藏, as the detail screen does.
     */
    private void collectArticle() {
        HttpRequest.collectArticle(this, articleInfo.articleId, new Runnable() {
            @Override
            public void run() {
                ToolUtils.showToastByStr(FullScreenTextActivity.this, "收藏成功啦~~");
            }
        });
    }

    /**
     * 书签: keeps the article with the page now shown (numbered from 1).
     */
    private void addBookmark() {
        // Falls back to page 1 when testData is empty; otherwise the shown item gives its number,
        // so item index 2 gives page 3, and pages added by updateNewPage carry their own 1 to 5
        // numbers.
        int pos = testData.isEmpty() ? 1 : testData.get(articlePager.getCurrentItem()).currentPage;
        RequestParams params = new RequestParams();
        // The account comes from saved preferences, not from the intent.
        params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
        params.put("articleId", articleInfo.articleId);
        params.put("pos", pos);
        // Posts to the "bookmark" path through HttpRestClient; onSuccess handles a reply from the
        // server and onFailure a failed request.
        HttpRestClient.post("bookmark", params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
                // A reply whose status is not ok gets a failure toast of its own, separate from
                // the request-failure toast below.
                if (HttpResponseUtil.isResponseOk(response)) {
                    ToolUtils.showToastByStr(FullScreenTextActivity.this, "书签添加成功啦~~");
                } else {
                    ToolUtils.showToastByStr(FullScreenTextActivity.this, "书签添加失败啦~~");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo response) {
                ToolUtils.showToastByStr(FullScreenTextActivity.this, "书签添加失败啦~~稍后再试吧");
            }

            @Override
            protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    private void testText() {

    }

}
