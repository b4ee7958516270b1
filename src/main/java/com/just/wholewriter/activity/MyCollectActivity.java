/*
 * Shows the collected articles of the account stored in preferences in a pull-to-refresh list, and
 * lets the user delete some or all of them. onCreate finds the views, and setInitView wires the
 * listeners, creates articleInfoList and its adapter, and starts the first "collection-list"
 * request, or shows a tap-to-retry message when offline. sendRequest passes the request kind to
 * getCollectList, whose handler replaces or extends articleInfoList and ends every answer with
 * onLoad to stop the spinners and redraw. The title-bar button from initRight toggles the
 * adapter's edit mode, which shows the bottom delete bar.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.adapter.MyCollectListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.json.HttpRequest;
import com.just.wholewriter.obj.MyCollectListInfo;
import com.just.wholewriter.obj.MyCollectObj;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class MyCollectActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private static final String TAG = "LivingFragment";

    /**
     * Request kinds for sendRequest. Only LOADMORE_GET_DATE sends a page and appends; the other
     * two replace the list.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;

    /**
     * Backing list for the adapter. It is created once in setInitView and after that is only
     * cleared, appended to or trimmed in place.
     */
    private List<MyCollectObj> articleInfoList;
    /**
     * Layout view the list shows while it is empty; tapping it retries the first load.
     */
    private View emptyView;

    MyCollectListAdapter mycollectAdapter;

    private XListView livingList;

    /**
     * Next page a load-more asks for. A first load or refresh sets it to 2, and each non-empty
     * load-more adds one.
     */
    private int page = 1;


    private TextView textView;
    private View rightParent;

    /**
     * editLayout is the bottom delete bar, and it is visible only in edit mode.
     */
    private LinearLayout editLayout;
    private LinearLayout deleteAllLayout;
    private LinearLayout deleteLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybookmark_fragment);

        initView();
        setInitView();
    }

    private void initView() {
        emptyView = findViewById(R.id.empty_layout);

        livingList = (XListView) findViewById(R.id.living_lv);
        editLayout = (LinearLayout) findViewById(R.id.bottom_btn_bg);

        deleteAllLayout = (LinearLayout) findViewById(R.id.removeall_ll);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_ll);

    }

    private void setInitView() {
        deleteAllLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        livingList.setPullLoadEnable(true);
        livingList.setPullRefreshEnable(true);
        livingList.setXListViewListener(this);

        // The list has to exist before the adapter is built on it and before any response handler
        // fills it.
        articleInfoList = new ArrayList<MyCollectObj>();

        ((TextView) emptyView.findViewById(R.id.empty_tv))
                .setText("没有任何收藏");
        livingList.setEmptyView(emptyView);

        // Lets the user retry after an offline start or a failed load, because the empty view is
        // what they see in those cases.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRequest(FRIST_GET_DATE);
            }
        });

        // When offline, no request is made and the empty view's text becomes a tap-to-refresh
        // hint.
        if (CommonUtils.isNetWorkConnected(this)) {
            sendRequest(FRIST_GET_DATE);
        } else {
            ((TextView) emptyView.findViewById(R.id.empty_tv))
                    .setText("好像没有联上网哦，点此刷新~~~~");
        }

        // onLoad and the title-bar toggle both use this adapter, and both are built around this
        // one articleInfoList.
        mycollectAdapter = new MyCollectListAdapter(this,
                R.layout.mycollect_list_item, articleInfoList);
        livingList.setAdapter(mycollectAdapter);
        livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MyCollectActivity.this,
                        DetailArticleInfoActivity.class);
                // Position 0 is XListView's pull-to-refresh header, so the entry index is position
                // minus one. The entry is passed as the Serializable extra "pageInfo".
                intent.putExtra("pageInfo", (Serializable) articleInfoList.get(position - 1));
                startActivity(intent);
            }
        });

    }

    @Override
    public void initRight(ImageView rightBtn, final TextView textView, final View parent_right) {
        super.initRight(rightBtn, textView, parent_right);

        this.textView = textView;
        this.rightParent = parent_right;

        parent_right.setVisibility(View.VISIBLE);

        textView.setText("编辑");

        // Toggles edit mode, switches the label between 编辑 and 取消, and rebuilds the rows for the
        // new mode. The click does nothing until the adapter exists.
        parent_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mycollectAdapter != null) {
                    if (mycollectAdapter.getIsEdit()) {
                        mycollectAdapter.setIsEdit(false);
                        textView.setText("编辑");
                        editLayout.setVisibility(View.GONE);
                    } else {
                        mycollectAdapter.setIsEdit(true);
                        textView.setText("取消");
                        editLayout.setVisibility(View.VISIBLE);
                    }
                    mycollectAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void initMiddle(TextView midText) {
        super.initMiddle(midText);

        midText.setText("我的收藏");
    }

    /**
     * 发送请求，获取数据
     *
     * @param typeState
     */
    public void sendRequest(int typeState) {
        // Each of the three kinds is passed unchanged to getCollectList; any other value is
        // ignored.
        switch (typeState) {
            case FRIST_GET_DATE:
                getCollectList(FRIST_GET_DATE);
                break;
            case REFRESH_GET_DATE:
                getCollectList(REFRESH_GET_DATE);
                break;
            case LOADMORE_GET_DATE:
                getCollectList(LOADMORE_GET_DATE);
                break;
            default:
                break;
        }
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
     * Ends both list animations, stamps the current time as the last refresh, and redraws the list
     * from articleInfoList.
     */
    private void onLoad() {
        livingList.stopRefresh();
        livingList.stopLoadMore();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));

        livingList.setRefreshTime(date);

        mycollectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.delete_ll:
                removeChoosed();
                break;
            case R.id.removeall_ll:
                deleteAll();
                break;
            default:
                break;
        }
    }

    /**
     * 删除所有的收藏
     */
    private void deleteAll() {
        // Each collection is removed on the server too. Relies on initRight having stored
        // rightParent.
        rightParent.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        HttpRequest.deleteKept(this, "collection-delete", articleInfoList, "删除收藏失败啦~~稍后再试吧");
        articleInfoList.clear();
        mycollectAdapter.notifyDataSetChanged();
    }

    /**
     * 移除选中的收藏
     */
    private void removeChoosed() {
        // Chosen entries are sent for deletion and then removed locally, matched by
        // MyCollectObj.equals. When none remain, the edit button and the bar are hidden, as in
        // deleteAll.
        HttpRequest.deleteKept(this, "collection-delete", mycollectAdapter.getChoosedMarkList(), "删除收藏失败啦~~稍后再试吧");
        articleInfoList.removeAll(mycollectAdapter.getChoosedMarkList());
        mycollectAdapter.notifyDataSetChanged();
        if (articleInfoList.isEmpty()) {
            rightParent.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取收藏文章列表
     */
    private void getCollectList(final int action) {

        // When offline, onLoad still runs, so a pull gesture does not stay spinning.
        if (!CommonUtils.isNetWorkConnected(this)) {

            onLoad();
            ToolUtils.showToast(this,
                    "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }

        RequestParams params = new RequestParams();

        new DeviceUuidFactory(this).getDeviceUuid().toString();
        params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
        // Only a load-more sends a page; a first load or refresh sends none and replaces the list.
        if (LOADMORE_GET_DATE == action) {
            params.put("page", page);
        }

        HttpRestClient.post("collection-list", params, new BaseJsonHttpResponseHandler<MyCollectListInfo>(
                MyCollectListInfo.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, MyCollectListInfo response) {

                System.out.println("onSuccess--------------" + "   status  "
                        + response.getStatus() + "              " + response.getCollectList());
                if (HttpResponseUtil.isResponseOk(response)) {

                    switch (action) {
                        // A first load or refresh drops every entry and sets page to 2, so the
                        // next load-more asks for page 2.
                        case FRIST_GET_DATE:
                        case REFRESH_GET_DATE:
                            page = 2;
                            articleInfoList.clear();
                            if (response.collectList != null) {
                                articleInfoList.addAll(response.collectList);
                            }
                            break;

                        case LOADMORE_GET_DATE:
                            // An empty or missing list means there are no more pages: a toast
                            // shows and page stays unchanged. This path calls onLoad itself and
                            // returns, so onLoad still runs once per answer.
                            if (response.collectList == null
                                    || response.collectList.size() == 0) {
                                ToolUtils.showToastByStr(MyCollectActivity.this, "已经是最后一页啦~~~~~");
                                onLoad();
                                return;
                            } else {
                                if (response.collectList != null) {
                                    articleInfoList.addAll(response.collectList);
                                }
                                // page advances only after entries arrive, e.g. from 2 to 3.
                                page++;
                            }
                            break;
                    }
                } else {
                    // A response whose status is not ok leaves the list unchanged and only shows a
                    // toast.
                    ToolUtils.showToastByStr(MyCollectActivity.this, "获取收藏列表失败");
                }
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  MyCollectListInfo errorResponse) {
                System.out.println("onFailure--------------" + rawJsonData + "  statusCode  "
                        + statusCode);
                ToolUtils.showToastByStr(MyCollectActivity.this, "获取收藏列表失败~~稍后再试吧");
                // On failure the list stays as it was; onLoad only stops the spinners and redraws.
                onLoad();
            }

            @Override
            protected MyCollectListInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });

    }

    public void setCustomEdit(EditText editText) {

    }

}
