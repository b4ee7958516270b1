/*
 * Collects a talk from the user and posts it with the stored account; only a reply whose status is
 * ok closes the screen with RESULT_OK. Checks run in order: empty text, then network, then the
 * request, and each failure ends in a toast with the screen left open.
 */
package com.just.wholewriter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.utils.CommonUtils;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.widget.PasteEditText;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

/**
 * 发布讨论: a text box and a send button. An empty text is refused; otherwise the talk goes to
 * "publish-talk" and the screen closes, and the talk list shows it on its next load.
 */
public class PublishCommentActivity extends BaseActivity {
    private PasteEditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_comment_layout);
        contentEdit = (PasteEditText) findViewById(R.id.publish_content_et);
        findViewById(R.id.publish_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so whitespace-only input counts as empty.
                publishTalk(contentEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public void initMiddle(TextView middle) {
        super.initMiddle(middle);
        // Set after super so it replaces the default title.
        middle.setText("发布讨论");
    }

    private void publishTalk(String content) {
        if (ToolUtils.isNullOrEmpty(content)) {
            ToolUtils.showToast(this, "讨论内容不能为空~");
            return;
        }
        // Checked before building the request, so nothing is sent while offline.
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToolUtils.showToast(this, "好像没有网络哦~~~检查下网络稍后再试吧");
            return;
        }
        RequestParams params = new RequestParams();
        // Without a stored account this is the install's own random id, as PreferenceUtils
        // supplies it.
        params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
        params.put("content", content);
        HttpRestClient.post("publish-talk", params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
                // A null or non-ok answer shows the failure toast and keeps the typed text for
                // another try.
                if (HttpResponseUtil.isResponseOk(response)) {
                    ToolUtils.showToast(PublishCommentActivity.this, "发布讨论成功啦~~");
                    // RESULT_OK before finish tells the caller that a talk was posted.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToolUtils.showToast(PublishCommentActivity.this, "发布讨论失败，请稍后再试~");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo response) {
                // Network and HTTP errors land here; the screen stays open.
                ToolUtils.showToast(PublishCommentActivity.this, "发布讨论失败啦~~稍后再试吧");
            }

            @Override
            protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
