/*
 * Shows a list of article rows under a swipeable header of pages with a dot indicator, and opens
 * the detail screen for a tapped row. On view creation the header is attached, test fills both the
 * pager and the list with generated entries, and then the indicator is bound to the pager. No
 * request is sent at creation. A pull down or pull up goes through sendRequest to requestParams,
 * which posts to the talklist endpoint and replaces or appends to articleInfoList. The page
 * counter is shared between requests, and onLoad closes the indicators and redraws.
 */
package com.just.wholewriter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.adapter.LivingPageAdapter;
import com.just.wholewriter.adapter.RecommendListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.RecommendInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class RecommendFragment extends BaseFragment implements XListView.IXListViewListener {

    private static final String TAG = "RecommendFragment";

    private XListView livingList;
    private ViewPager livingPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Inflated separately from the main layout; it holds the pager and indicator and sits above
     * the article rows.
     */
    private View headView;


    RecommendListAdapter livingListAdapter;

    List<LivingPageInfo> articleInfoList;
    /**
     * Builds a new fragment on every call; no instance is kept between calls.
     */
    public static RecommendFragment newInstance() {

        return new RecommendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, null);
        // headView must exist before initView, which looks up the pager and indicator inside it
        // rather than in the main layout.
        headView = inflater.inflate(R.layout.recommend_headview, null);
        initView(view);
        setInitView();
        return view;
    }

    private void initView(View view) {
        livingList = (XListView) view.findViewById(R.id.living_lv);
        livingPager = (ViewPager) headView.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);

    }

    public void setCustomEdit(EditText editText) {
    }

    private void setInitView(){
        // Pull gestures reach onRefresh and onLoadMore through the listener set below.
        livingList.setPullLoadEnable(true);
        livingList.setPullRefreshEnable(true);
        livingList.setXListViewListener(this);

        // Added before test() sets the adapter. On older platforms ListView accepts header views
        // only before setAdapter. Not selectable, so a tap on it opens no article.
        livingList.addHeaderView(headView, null, false);

        // test sets both adapters and creates articleInfoList, which the request handler and
        // onLoad later use; neither works before this call.
        test();

        //pager
        pageIndicator.setViewPager(livingPager);
    }

    //test
    private void test(){

        // Five header pages share a fixed author, type and text; only the name differs, by index.
        List<LivingPageInfo> livingPageInfos = new ArrayList<>();
        for (int i= 0; i < 5; i++) {
            LivingPageInfo info = new LivingPageInfo();
            info.auchorSize = ToolUtils.getRandom(56,78);
            info.writingTextSize = ToolUtils.getRandom(5688,22888);
            info.currentAuchor = "清风飘雪";
            info.articleType = "小故事";
            info.articleName = "乌鸦与蛇"+ i;
            info.currentText = " 2008年“无与伦比”的北京夏季奥运会，不仅圆了中华民族的百年梦想，而且也极大地提振了民族精神，汇聚了全国人民建设社会主义的磅礴之力，今日中国已经发展成为世界第一大贸易国、第二大经济体。2015年7月31日，北京又成功申办了2022年冬奥会，首都北京，这座东方文明古都，将成为全球首个夏季、冬季奥运会皆举办的城市，这是中华民族的无上荣耀";

            livingPageInfos.add(info);
        }

        // The indicator needs the pager's adapter, so it is given before setViewPager.
        livingPager.setAdapter(new LivingPageAdapter(getActivity(),livingPageInfos));

        //list

        articleInfoList = new ArrayList<>();
        // Eight rows with random counts; isPublish and isWriting become 0 or 1 from the parity of
        // a random number.
        for (int i = 0; i < 8; i++) {
            LivingPageInfo info = new LivingPageInfo();
            info.auchorSize = ToolUtils.getRandom(56,78);
            info.writingTextSize = ToolUtils.getRandom(5688,22888);
            info.currentAuchor = "清风飘雪";
            info.articleType = "小故事";

            info.isPublish = ToolUtils.getRandom(0,3)%2;
            info.isWriting = ToolUtils.getRandom(0,3)%2;

            info.commentSize = ToolUtils.getRandom(56,789);
            info.currentLow = ToolUtils.getRandom(56,789);
            info.currentZan = ToolUtils.getRandom(560,7890);
            info.totalLow = ToolUtils.getRandom(560,7890);
            info.zan = ToolUtils.getRandom(560,7890);
            info.currentZan = ToolUtils.getRandom(560,7890);



            // currentText is either empty or a short fixed excerpt, chosen by the parity of a
            // random number.
            info.currentText = ToolUtils.getRandom(0,4)%2==0?"":"不仅圆了中华民族的百年梦想，而且也极大地提振了民族精神，汇聚了。。。";
            info.articleName = "乌鸦与蛇"+ i;
            articleInfoList.add(info);
        }

        livingListAdapter = new RecommendListAdapter(getActivity(), R.layout.living_list_item, articleInfoList);
        livingList.setAdapter(livingListAdapter);
        livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailArticleInfoActivity.class);
                // The offset of 2 assumes two header rows before the first article, one of them
                // headView, so row 2 maps to index 0.
                intent.putExtra("pageInfo", articleInfoList.get(position -2));
                startActivity(intent);
            }
        });




    }

    /**
     * Request kinds for sendRequest; the first two replace the rows and LOADMORE_GET_DATE appends.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;


    /**
     * Forwards the three known kinds to requestParams; any other value sends nothing.
     */
    public void sendRequest(int type) {

        switch (type) {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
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
     * Closes both pull indicators, stamps the current time as the last refresh time, and redraws
     * from articleInfoList. Each path in requestParams ends here.
     */
    private void onLoad() {
        livingList.stopRefresh();
        livingList.stopLoadMore();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));
        livingList.setRefreshTime(date);
        livingListAdapter.notifyDataSetChanged();
    }


    /**
     * Next page for load-more: set to 2 after a reload, then sent and increased by one after each
     * non-empty load-more. For example, page 2 with rows makes it 3.
     */
    private int page = 1;    //跳转标示页码

    /**
     * action is final because the response handler reads it to choose between replacing and
     * appending.
     */
    private void requestParams(final int action) {

        // Offline, nothing is sent, but onLoad still stops the gesture's indicator.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            onLoad();
            ToolUtils.showToast(getActivity(), "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }

        System.out.println("registerToServer----TalkingFragment");
        RequestParams params = new RequestParams();
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getActivity());
        // The device UUID string is the access token; only load-more adds the page below.
        params.put("access_token",uuidFactory.getDeviceUuid().toString());

        if (LOADMORE_GET_DATE == action) {
            params.put("page", page);
        }

        HttpRestClient.post("talklist", params, new BaseJsonHttpResponseHandler<RecommendInfo>(RecommendInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RecommendInfo response) {
                System.out.println("onSuccess--------------   status  " + response.getStatus() + "              " + response.textpageinfo);
                if (HttpResponseUtil.isResponseOk(response)){

                    switch (action) {
                        case FRIST_GET_DATE:
                        case REFRESH_GET_DATE:
                            // A reload replaces the rows; with a null textpageinfo the list ends
                            // up empty.
                            page = 2;
                            articleInfoList.clear();
                            if (response.textpageinfo != null) {
                                articleInfoList.addAll(response.textpageinfo);
                            }
                            break;
                        case LOADMORE_GET_DATE:
                            // An empty page keeps the rows and the counter, so the next pull up
                            // repeats that page. onLoad is called here because the return skips
                            // the shared call.
                            if (response.textpageinfo == null || response.textpageinfo.size() == 0){
                                ToolUtils.showToastByStr(getActivity(), "已经是最后一页啦~~~~~");
                                onLoad();
                                return;
                            }
                            articleInfoList.addAll(response.textpageinfo);
                            page ++;

                            break;
                    }


                }else {

                    // A non-OK status only shows a toast; the rows stay as they were.
                    ToolUtils.showToastByStr(getActivity(), "获取讨论列表失败啦~~");
                }

                onLoad();
            }


            @Override
            protected RecommendInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RecommendInfo resp) {
                System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
                // On failure the rows and page are unchanged; onLoad closes the indicator.
                ToolUtils.showToastByStr(getActivity(), "获取讨论列表失败啦~~稍后再试吧");
                onLoad();
            }



        });
    }


}
