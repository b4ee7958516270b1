/*
 * Shows a pull-to-refresh list of articles fetched from the server's articles endpoint, and opens
 * the detail screen for a tapped row. onCreateView wires up the list, its empty view and its
 * adapter, then issues the first request if the device is online. A pull down, a pull up and a tap
 * on the empty view all go through sendRequest to requestParams. requestParams posts the device
 * UUID and, for load-more, the page counter. The async handler replaces or appends to
 * articleInfoList, and onLoad then closes the list's indicators and redraws it.
 */
package com.just.wholewriter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.wholewriter.activity.CreateWorksActivity;
import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.SearchActivity;
import com.just.wholewriter.adapter.RankingListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.LivingPageInfo;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Registered as its own XListView listener, so the list's pull gestures call onRefresh and
 * onLoadMore here.
 */
public class RankingFragment extends BaseFragment implements XListView.IXListViewListener {

    private static final String TAG = "LivingFragment";

    private XListView livingList;

    /**
     * Layout the list shows while the adapter has no items; its text says whether the device was
     * offline at startup, and a tap on it retries the first load.
     */
    private View emptyView;

    RankingListAdapter livingListAdapter;
    /**
     * The list object passed to livingListAdapter; the response handler clears and appends to it
     * in place rather than assigning a new list, and onLoad then notifies the adapter.
     */
    private List<LivingPageInfo> articleInfoList;


    static RankingFragment rankingFragment;

    /**
     * Returns one shared instance. Until it is destroyed, every caller gets the same fragment
     * object, held in a static field.
     */
    public static RankingFragment newInstance() {
        if (rankingFragment != null)
            return rankingFragment;

        rankingFragment = new RankingFragment();
        return rankingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // emptyView is looked up here, before setInitView, because setInitView sets its text and
        // click listener.
        View view = inflater.inflate(R.layout.ranking_fragment, null);
        emptyView = view.findViewById(R.id.empty_layout);
        initView(view);
        setInitView();
        return view;
    }

    private void initView(View view) {
        livingList = (XListView) view.findViewById(R.id.living_lv);
    }

    public void setCustomEdit(EditText editText) {
    }

    @Override
    public void initRight(ImageView mRightImg, TextView mRightTxt, View mRightLayout) {
        super.initRight(mRightImg, mRightTxt, mRightLayout);
        // The right slot of the title bar starts hidden by default in some layouts, so it is made
        // visible, labelled as search, and opens SearchActivity on tap.
        mRightLayout.setVisibility(View.VISIBLE);
        mRightTxt.setText("搜索");
        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    @Override
    public void initMiddle(TextView mMiddleTxt) {
        super.initMiddle(mMiddleTxt);
        mMiddleTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CreateWorksActivity.class));

                // Returning false reports the long press as not handled, so a click listener on
                // the same view can still run when the finger lifts.
                return false;
            }
        });
    }

    private void setInitView() {
        // Both pull directions are enabled; through the listener set next, a pull down reaches
        // onRefresh and a pull up reaches onLoadMore.
        livingList.setPullLoadEnable(true);
        livingList.setPullRefreshEnable(true);
        livingList.setXListViewListener(this);
        articleInfoList = new ArrayList<>();

        livingListAdapter = new RankingListAdapter(getActivity(), R.layout.living_list_item, articleInfoList);
        livingList.setAdapter(livingListAdapter);
        livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailArticleInfoActivity.class);
                // position counts one header row ahead of the articles, so row 1 maps to index 0
                // of articleInfoList.
                intent.putExtra("pageInfo", articleInfoList.get(position - 1));
                startActivity(intent);
            }
        });

        ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("没有任何数据，点此刷新~~~~");
        // The list swaps in emptyView whenever the adapter reports zero items, including after a
        // reload that returned nothing.
        livingList.setEmptyView(emptyView);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest(FRIST_GET_DATE);
            }
        });

        // Offline at startup, no request is made and only the empty text changes; a later tap on
        // it calls sendRequest, whose own network check decides again.
        if (CommonUtils.isNetWorkConnected(getActivity())) {
            sendRequest(FRIST_GET_DATE);
        } else {
            ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("好像没有联上网哦，点此刷新~~~~");
        }
    }

    //test
    private void test() {

        // Builds eight generated entries in a new list and a new adapter, replacing both fields,
        // and repeats the click handling from setInitView.
        articleInfoList = new ArrayList<>();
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
            // Taking % 2 reduces the random number to 0 or 1 for the flag.
            info.isPublish = ToolUtils.getRandom(0, 4) % 2;
            info.zan = ToolUtils.getRandom(560, 7890);
            info.currentZan = ToolUtils.getRandom(560, 7890);


            // currentText is either empty or a fixed excerpt, chosen by the parity of a random
            // number.
            info.currentText = ToolUtils.getRandom(0, 4) % 2 == 0 ? "" : "不仅圆了中华民族的百年梦想，而且也极大地提振了民族精神，汇聚了。。。";
            info.articleName = "乌鸦与蛇" + i;
            articleInfoList.add(info);
        }

        livingListAdapter = new RankingListAdapter(getActivity(), R.layout.living_list_item, articleInfoList);
        livingList.setAdapter(livingListAdapter);
        livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailArticleInfoActivity.class);
                intent.putExtra("pageInfo", articleInfoList.get(position - 1));
                startActivity(intent);
            }
        });


    }

    /**
     * Request kinds for sendRequest; the response handler treats the first two alike (replace the
     * rows) and only LOADMORE_GET_DATE appends.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;



    /**
     * Forwards the three known kinds to requestParams; any other value is ignored and nothing is
     * sent.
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
        // Drops the shared instance so the next newInstance call builds a fresh fragment instead
        // of returning this destroyed one.
        rankingFragment = null;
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
     * Stops both the refresh and load-more indicators, whichever one is running, stamps the
     * current time as the last refresh time, and redraws from articleInfoList. Every path in
     * requestParams ends by calling this, so a pull gesture's indicator is closed on each outcome.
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
     * Next page for load-more. After a first load or refresh it is set to 2; each non-empty
     * load-more sends it and then adds one. Example: after a refresh, page is 2; a pull up sends
     * 2, gets rows, and page becomes 3.
     */
    private int page = 1;    //跳转标示页码

    /**
     * action is final because the response handler below reads it to choose between replacing and
     * appending.
     */
    private void requestParams(final int action) {

        // With no connection the request is skipped, but onLoad still runs so the gesture that
        // triggered this call stops spinning.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            onLoad();
            ToolUtils.showToast(getActivity(), "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }

        System.out.println("registerToServer----TalkingFragment");
        RequestParams params = new RequestParams();
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getActivity());
        // The device UUID string is sent as the access token on every request.
        params.put("access_token", uuidFactory.getDeviceUuid().toString());

        if (LOADMORE_GET_DATE == action) {
            // Only load-more carries a page number; first load and refresh send just the token.
            params.put("page", page);
        }


        HttpRestClient.post("articles", params, new BaseJsonHttpResponseHandler<RecommendInfo>(RecommendInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RecommendInfo response) {
                System.out.println("onSuccess--------------   status  " + response.getStatus() + "              " + response.textpageinfo);
                if (HttpResponseUtil.isResponseOk(response)) {

                    switch (action) {
                        case FRIST_GET_DATE:
                        case REFRESH_GET_DATE:
                            page = 2;
                            // A reload replaces all rows; a null textpageinfo leaves the list
                            // empty, so the empty view appears.
                            articleInfoList.clear();
                            if (response.textpageinfo != null) {
                                articleInfoList.addAll(response.textpageinfo);
                            }
                            break;
                        case LOADMORE_GET_DATE:
                            // An empty or missing page leaves the rows and counter unchanged, so
                            // the next pull up asks for the same page again. onLoad is called here
                            // because the return skips the shared call below.
                            if (response.textpageinfo == null || response.textpageinfo.size() == 0) {
                                ToolUtils.showToastByStr(getActivity(), "已经是最后一页啦~~~~~");
                                onLoad();
                                return;
                            }
                            articleInfoList.addAll(response.textpageinfo);
                            page++;

                            break;
                    }


                } else {

                    ToolUtils.showToastByStr(getActivity(), "获取讨论列表失败啦~~");
                }

                // Reached after a reload, after a non-empty append, or after a non-OK status,
                // which only shows a toast and keeps the current rows.
                onLoad();
            }


            @Override
            protected RecommendInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RecommendInfo resp) {
                System.out.println("onFailure--------------" + rawJsonData + "  statusCode  " + statusCode);
                // A transport or HTTP failure keeps the rows and page as they were; onLoad closes
                // the indicator.
                ToolUtils.showToastByStr(getActivity(), "获取讨论列表失败啦~~稍后再试吧");
                onLoad();
            }


        });
    }

}
