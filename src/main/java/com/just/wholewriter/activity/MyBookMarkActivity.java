/*
 * Shows the bookmarks of the account stored in preferences in a pull-to-refresh list, and lets the
 * user delete some or all of them. onCreate finds the views, then setInitView fills the list with
 * generated entries through test(), which also builds the adapter, and asks the server for the
 * first page. Every request ends in onLoad, which stops the list's spinners and redraws from
 * bookmarkList, the one list shared by the adapter, the response handler and both delete actions.
 * The title-bar button, wired in initRight, switches the adapter between reading and edit mode.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.adapter.MyBookmarkListAdapter;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.json.HttpRequest;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.obj.MyBookmarksObj;
import com.just.wholewriter.utils.CommonUtils;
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

/**
 * Lists the bookmarks kept from full-screen reading ("bookmark-list"); test() shows generated
 * sample entries until the first answer replaces them. The title-bar right button toggles edit
 * mode, which shows the bottom delete bar. Pull-to-refresh and load-more page through the list.
 */
public class MyBookMarkActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private static final String TAG = "LivingFragment";

    /**
     * Request kinds passed to sendRequest. Only LOADMORE_GET_DATE sends a page and appends to the
     * list; the other two replace it.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;

    /**
     * Backing list for the adapter. It is created in test(), and responses and deletions then
     * change it in place with clear, addAll and removeAll instead of replacing it.
     */
    private List<MyBookmarksObj> bookmarkList;
    MyBookmarkListAdapter myBookmarkListAdapter;

    private XListView livingList;

    /**
     * Next page a load-more asks for. A successful first load or refresh sets it to 2, and each
     * non-empty load-more raises it by one, e.g. 2 to 3. An empty load-more leaves it unchanged.
     */
    private int page = 1;

    /**
     * Title-bar views kept from initRight; rightParent is hidden once a delete empties the list.
     */
    private TextView textView;
    private View rightParent;

    /**
     * editLayout is the bottom bar holding the delete-chosen and delete-all buttons, and it is
     * visible only in edit mode.
     */
    private LinearLayout editLayout;
    private LinearLayout deleteAllLayout;
    private LinearLayout deleteLayout;

    public static MyBookMarkActivity newInstance() {
        return new MyBookMarkActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybookmark_fragment);

        initView();
        setInitView();
    }

    private void initView() {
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

        // test() must run first, because it creates bookmarkList and the adapter that
        // sendRequest's handler and onLoad both use.
        test();
        // Without a network only the generated entries stay on screen; no request is made and no
        // toast shows here.
        if (CommonUtils.isNetWorkConnected(this)) {
            sendRequest(FRIST_GET_DATE);
        }
    }

    @Override
    public void initRight(ImageView rightBtn, final TextView textView, final View parent_right) {
        super.initRight(rightBtn, textView, parent_right);

        this.textView = textView;
        this.rightParent = parent_right;

        parent_right.setVisibility(View.VISIBLE);

        textView.setText("编辑");

        // Toggles edit mode and switches the label between 编辑 and 取消. notifyDataSetChanged makes
        // the rows rebuild for the new mode. The click does nothing while the adapter does not
        // exist yet.
        parent_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myBookmarkListAdapter != null) {
                    if (myBookmarkListAdapter.getIsEdit()) {
                        myBookmarkListAdapter.setIsEdit(false);
                        textView.setText("编辑");
                        editLayout.setVisibility(View.GONE);
                    } else {
                        myBookmarkListAdapter.setIsEdit(true);
                        textView.setText("取消");
                        editLayout.setVisibility(View.VISIBLE);
                    }
                    myBookmarkListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void initMiddle(TextView midText) {
        super.initMiddle(midText);

        midText.setText("我的书签");
    }

    /**
     * 获取书签列表. Only load-more sends a page number; first load and refresh replace the list.
     */
    public void sendRequest(final int typeState) {
        // Without a network the pull gesture still has to be ended, so onLoad runs before the
        // toast and the early return.
        if (!CommonUtils.isNetWorkConnected(this)) {
            onLoad();
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
        if (LOADMORE_GET_DATE == typeState) {
            params.put("page", page);
        }
        HttpRestClient.post("bookmark-list", params, new BaseJsonHttpResponseHandler<MyBookmarkListInfo>(
                MyBookmarkListInfo.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, MyBookmarkListInfo response) {
                // On a first load or refresh, the old entries, including the generated ones, are
                // dropped and page becomes 2. On a load-more, an empty or missing collectList
                // means there are no more pages, so only a toast shows.
                if (HttpResponseUtil.isResponseOk(response)) {
                    if (LOADMORE_GET_DATE != typeState) {
                        page = 2;
                        bookmarkList.clear();
                    } else if (response.collectList == null || response.collectList.size() == 0) {
                        ToolUtils.showToastByStr(MyBookMarkActivity.this, "已经是最后一页啦~~~~~");
                    } else {
                        page++;
                    }
                    if (response.collectList != null) {
                        bookmarkList.addAll(response.collectList);
                    }
                } else {
                    ToolUtils.showToastByStr(MyBookMarkActivity.this, "获取书签列表失败");
                }
                // onLoad runs after every successful answer, whether the status is ok or not, so
                // the spinners stop and the list redraws.
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  MyBookmarkListInfo errorResponse) {
                ToolUtils.showToastByStr(MyBookMarkActivity.this, "获取书签列表失败~~稍后再试吧");
                // A failed request also ends in onLoad, so the pull gesture does not stay
                // spinning.
                onLoad();
            }

            @Override
            protected MyBookmarkListInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * The "bookmark-list" answer: bookmarked articles with their page (currentMarkPos).
     */
    public static class MyBookmarkListInfo extends BaseInfo {
        public List<MyBookmarksObj> collectList;
    }

    /**
     * Fills bookmarkList with eight generated entries and sets up the adapter, the row click and
     * the empty view. The rest of the activity depends on what this method creates.
     */
    private void test() {

        bookmarkList = new ArrayList<MyBookmarksObj>();
        for (int i = 0; i < 8; i++) {
            MyBookmarksObj obj = new MyBookmarksObj();

            obj.auchorSize = ToolUtils.getRandom(56, 78);
            obj.currentMarkPos = ToolUtils.getRandom(234, 6666);
            obj.writingTextSize = ToolUtils.getRandom(5688, 22888);
            obj.currentAuchor = "清风飘雪";
            obj.articleType = "小故事";
            obj.commentSize = ToolUtils.getRandom(56, 789);
            obj.currentLow = ToolUtils.getRandom(56, 789);
            obj.currentZan = ToolUtils.getRandom(560, 7890);
            obj.totalLow = ToolUtils.getRandom(560, 7890);
            obj.isPublish = ToolUtils.getRandom(0, 4) % 2;
            obj.zan = ToolUtils.getRandom(560, 7890);
            obj.currentZan = ToolUtils.getRandom(560, 7890);
            obj.currentText = ToolUtils.getRandom(0, 4) % 2 == 0 ? ""
                    : "不仅圆了中华民族的百年梦想，而且也极大地提振了民族精神，汇聚了。。。";
            obj.articleName = "乌鸦与蛇" + i;

            bookmarkList.add(obj);
        }

        myBookmarkListAdapter = new MyBookmarkListAdapter(this,
                R.layout.mycollect_list_item, bookmarkList);
        livingList.setAdapter(myBookmarkListAdapter);
        livingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MyBookMarkActivity.this,
                        DetailArticleInfoActivity.class);
                // XListView puts its pull-to-refresh header at position 0, so the entry index is
                // position minus one. The chosen entry is passed to the detail screen as the
                // Serializable extra "pageInfo".
                intent.putExtra("pageInfo", (Serializable) bookmarkList.get(position - 1));
                startActivity(intent);
            }
        });

        // The empty view is added over the whole content and handed to the list, which shows it
        // only while the adapter has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_view, null);
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ((TextView) emptyView.findViewById(R.id.empty_tv))
                .setText("没有任何书签~~~~");
        livingList.setEmptyView(emptyView);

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
        // Each load-more sends the current page; the handler decides whether page advances.
        sendRequest(LOADMORE_GET_DATE);
    }


    /**
     * Ends both the refresh and the load-more animations, stamps the current time as the last
     * refresh shown in the header, and redraws the list from bookmarkList.
     */
    private void onLoad() {
        livingList.stopRefresh();
        livingList.stopLoadMore();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));

        livingList.setRefreshTime(date);

        myBookmarkListAdapter.notifyDataSetChanged();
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
     * 删除所有的书签
     */
    private void deleteAll() {
        // The edit controls are hidden first, since nothing will be left to edit. deleteKept
        // receives bookmarkList itself, so it is called before clear() empties that same list.
        // This relies on initRight having stored rightParent.
        rightParent.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        HttpRequest.deleteKept(this, "bookmark-delete", bookmarkList, "删除书签失败啦~~稍后再试吧");
        bookmarkList.clear();
        myBookmarkListAdapter.notifyDataSetChanged();
    }

    /**
     * 移除选中的书签
     */
    private void removeChoosed() {
        // Entries are matched with MyBookmarksObj.equals, so every entry equal to a chosen one is
        // removed, here and on the server.
        HttpRequest.deleteKept(this, "bookmark-delete", myBookmarkListAdapter.getChoosedMarkList(), "删除书签失败啦~~稍后再试吧");
        bookmarkList.removeAll(myBookmarkListAdapter.getChoosedMarkList());
        myBookmarkListAdapter.notifyDataSetChanged();
        // When the last entry goes, the edit button and the bottom bar are hidden, as in
        // deleteAll.
        if (bookmarkList.isEmpty()) {
            rightParent.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        }
    }

    public void setCustomEdit(EditText editText) {

    }

}
