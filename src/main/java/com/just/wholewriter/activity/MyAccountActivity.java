/*
 * Shows the user's account page and opens the related screens. initView binds the views, shows the
 * "nickname" and "account" extras at once, then posts the account to "info". When the reply's
 * status is "ok", setInitView overwrites nickname, signature and account and keeps the head URL
 * for the avatar viewer. A "nothing" status shows a not-found toast; other statuses and failed
 * requests show nothing. Taps on the avatar and on the four rows are routed through onClick.
 */
package com.just.wholewriter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.User;
import com.just.wholewriter.utils.ToolUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 我的账户页面
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    protected TextView userNick, account, signature, commission, overage;
    protected ImageView userIcon;
    protected RelativeLayout myArticleLayout, myCollectLayout;

    private static final String FRAGMENT_TAG = "main_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_layout);
        initView();
    }

    private void initView() {
        userNick = (TextView) findViewById(R.id.user_nick_tv);
        signature = (TextView) findViewById(R.id.user_signature_tv);
        account = (TextView) findViewById(R.id.user_account_tv);
        commission = (TextView) findViewById(R.id.commission_tv);
        overage = (TextView) findViewById(R.id.overage_tv);
        myArticleLayout = (RelativeLayout) findViewById(R.id.writing_rl);
        myCollectLayout = (RelativeLayout) findViewById(R.id.keeping_rl);
        userIcon = (ImageView) findViewById(R.id.iv_user_photo);
        userIcon.setOnClickListener(this);
        myArticleLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        // These two rows are not kept in fields; onClick tells them apart by id.
        findViewById(R.id.bookmark_rl).setOnClickListener(this);
        findViewById(R.id.changepsd_rl).setOnClickListener(this);
        // Any extra may be absent; the isNullOrEmpty checks below leave the layout's own text in
        // place for null or empty values.
        String newAcc = getIntent().getStringExtra("account");
        String headUrl = getIntent().getStringExtra("headurl");
        String nickName = getIntent().getStringExtra("nickname");
        ToolUtils.isNullOrEmpty(headUrl);
        if (!ToolUtils.isNullOrEmpty(nickName)) {
            userNick.setText(nickName);
        }
        if (!ToolUtils.isNullOrEmpty(newAcc)) {
            account.setText(newAcc);
        }
        // The request runs on every creation, so the values from the extras are replaced by the
        // server's once an ok reply arrives.
        sendRequest(newAcc);
    }

    @Override
    public void initMiddle(TextView titleText) {
        super.initMiddle(titleText);
        titleText.setText("我的账户");
    }

    /**
     * Overwrites all three text fields even when the extras already filled them, and stores the
     * head URL that the avatar tap uses.
     */
    private void setInitView(User user) {
        userNick.setText(user.nickName);
        signature.setText(user.signature);
        account.setText(user.account);
        headUrl = user.headurl;
    }

    public void sendPost(View v) {
    }

    /**
     * Set only by setInitView, so it is null until an ok reply arrives; read by onClick for the
     * photo view.
     */
    private String headUrl;

    private void sendRequest(String account) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        HttpRestClient.post("info", params,
                new BaseJsonHttpResponseHandler<User>(User.class) {

                    @Override
                    protected User parseResponse(String rawJsonData,
                                                 boolean isFailure) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, User response) {
                        // A null reply does nothing; getStatus must not return null, because
                        // equals is called on it.
                        if (response != null) {
                            if (response.getStatus().equals("ok")) {
                                setInitView(response);
                            } else if (response.getStatus().equals("nothing")) {
                                ToolUtils.showToastByStr(MyAccountActivity.this,
                                        "用户信息不存在");
                            }
                        }
                    }

                    // Empty, so a failed request leaves the screen showing only what the extras
                    // provided.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          User errorResponse) {

                    }

                });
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

    @Override
    public void onClick(View v) {
        // Opens PhotoActivity with the head URL in a one-element list under the key "imgurl"; the
        // rows open my works, my collections, my bookmarks and the password change.
        int id = v.getId();
        if (id == R.id.iv_user_photo) {
            ArrayList<String> imageInfos = new ArrayList<String>();
            // The list holds one element, the head URL last stored by setInitView.
            imageInfos.add(headUrl);
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putStringArrayListExtra("imgurl", imageInfos);
            startActivity(intent);
        } else if (id == R.id.writing_rl) {
            startActivity(new Intent(this, MyWorksActivity.class));
        } else if (id == R.id.keeping_rl) {
            startActivity(new Intent(this, MyCollectActivity.class));
        } else if (id == R.id.bookmark_rl) {
            startActivity(new Intent(this, MyBookMarkActivity.class));
        } else if (id == R.id.changepsd_rl) {
            startActivity(new Intent(this, ChangePsdActivity.class));
        }
    }
}
