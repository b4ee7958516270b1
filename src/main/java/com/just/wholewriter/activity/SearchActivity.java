/*
 * Sends a search built from the typed key, an optional article type and the install's id, and
 * shows the returned articles in the ranking list's row layout. The button and the type grid share
 * search, which differs only by the type passed. Each reply replaces the contents of the one list
 * the adapter holds. A row passes its article to the detail screen as the "pageInfo" extra.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.adapter.RankingListAdapter;
import com.just.wholewriter.adapter.SearchGrideAdapter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: the search button looks for the typed key, a tap on an article type looks for that type
 * (with the key, if any). The matching articles from "search" are listed; a row opens the detail.
 */
public class SearchActivity extends BaseActivity {
    private EditText keyEdit;
    private List<LivingPageInfo> resultList = new ArrayList<LivingPageInfo>();
    private RankingListAdapter resultAdapter;
    /** The types a work is created with. */
    private ArrayList<String> typeList = new ArrayList<String>(CreateWorksActivity.dataset);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        keyEdit = (EditText) findViewById(R.id.search_et);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null means key only, so an empty key is refused.
                search(null);
            }
        });
        GridView typeGrid = (GridView) findViewById(R.id.type_gv);
        typeGrid.setAdapter(new SearchGrideAdapter(this, typeList));
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A type tap searches even when the key is empty, sending an empty key together
                // with the type.
                search(typeList.get(position));
            }
        });
        ListView resultListView = (ListView) findViewById(R.id.result_lv);
        // The adapter is given resultList itself, so the later clear and addAll need only
        // notifyDataSetChanged.
        resultAdapter = new RankingListAdapter(this, R.layout.topranking_list_item, resultList);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, DetailArticleInfoActivity.class);
                // The article goes whole as an extra, so LivingPageInfo must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("pageInfo", resultList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initMiddle(TextView middle) {
        super.initMiddle(middle);
        middle.setText("搜索");
    }

    /**
     * @param articleType 文章类型，为 null 时只按关键字搜索
     */
    private void search(String articleType) {
        String key = keyEdit.getText().toString().trim();
        // Either a key or a type is enough: an empty key with a type passes, an empty key with
        // null stops here.
        if (key.length() == 0 && articleType == null) {
            ToolUtils.showToast(this, "请输入要搜索的内容~");
            return;
        }
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }
        RequestParams params = new RequestParams();
        // access_token is the per-install random id from DeviceUuidFactory, made and stored on
        // first use.
        params.put("access_token", new DeviceUuidFactory(this).getDeviceUuid().toString());
        params.put("key", key);
        params.put("articleType", articleType);
        HttpRestClient.post("search", params, new BaseJsonHttpResponseHandler<RecommendInfo>(RecommendInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RecommendInfo response) {
                if (HttpResponseUtil.isResponseOk(response)) {
                    // Old results are cleared only after an ok reply; a failed search leaves the
                    // previous list shown.
                    resultList.clear();
                    // A null article list counts as no results: the list empties and the not-found
                    // toast shows.
                    if (response.textpageinfo != null) {
                        resultList.addAll(response.textpageinfo);
                    }
                    resultAdapter.notifyDataSetChanged();
                    if (resultList.isEmpty()) {
                        ToolUtils.showToast(SearchActivity.this, "没有找到相关作品~");
                    }
                } else {
                    ToolUtils.showToast(SearchActivity.this, "搜索失败啦~~");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RecommendInfo response) {
                ToolUtils.showToast(SearchActivity.this, "搜索失败啦~~稍后再试吧");
            }

            @Override
            protected RecommendInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
