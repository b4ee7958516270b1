/*
 * Shows a user's profile. Whatever came in the "account" and "nickname" extras is shown right
 * away, then that account is posted to "info". When the reply has status "ok", every field is
 * filled from the returned User and its head image URL is kept. Status "nothing" shows a "not
 * found" toast, and any other status changes nothing. Tapping the avatar opens PhotoActivity with
 * a one-image list.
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

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String FRAGMENT_TAG = "main_fragment";
	
	protected TextView userNick;
	protected TextView signature;
	protected TextView account;
	protected TextView sex;
	protected TextView age;
	protected RelativeLayout myArticleLayout;
	protected RelativeLayout myCollectLayout;
	protected ImageView userIcon;
	/**
	 * Head image URL for the photo viewer; only setInitView assigns it, so it stays null until a
	 * reply with status "ok" arrives.
	 */
	private String headUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		initView();
	}

	private void initView() {
		userNick = (TextView) findViewById(R.id.user_nick_tv);
		signature = (TextView) findViewById(R.id.user_signature_tv);
		account = (TextView) findViewById(R.id.user_account_tv);
		sex = (TextView) findViewById(R.id.sex_tv);
		age = (TextView) findViewById(R.id.age_tv);
		myArticleLayout = (RelativeLayout) findViewById(R.id.writing_rl);
		myCollectLayout = (RelativeLayout) findViewById(R.id.keeping_rl);
		
		userIcon = (ImageView) findViewById(R.id.iv_user_photo);
		userIcon.setOnClickListener(this);
		
		
	    // These extras are the ones TalkingDetailActivity puts when an author's avatar or name is
	    // tapped.
	    String accountStr = getIntent().getStringExtra("account");
	    String headurl = getIntent().getStringExtra("headurl");
	    String nickStr = getIntent().getStringExtra("nickname");
	    ToolUtils.isNullOrEmpty(headurl);
	    // Values from the extras are shown only when present, so the layout's own text stays in
	    // place until the profile arrives.
	    if (!ToolUtils.isNullOrEmpty(nickStr)) {
	    	userNick.setText(nickStr);
	    }
	    if (!ToolUtils.isNullOrEmpty(accountStr)) {
	    	account.setText(accountStr);
	    }
	    // The request is sent even when the account extra is missing, in which case a null account
	    // is posted.
	    sendRequest(accountStr);
	}

	@Override
	public void initMiddle(TextView title) {
		super.initMiddle(title);
		title.setText("用户详情");
	}
	/**
	 * Replaces everything on screen with the server's copy, including the nickname and account
	 * already shown from the extras, and stores the head URL for the avatar tap.
	 */
	private void setInitView(User user) {
		userNick.setText(user.nickName);
		signature.setText(user.signature);
		account.setText(user.account);
		sex.setText(user.getSex());
		age.setText(user.getAge());
		headUrl = user.headurl;
	}

	private void sendRequest(String accountStr) {
		RequestParams params = new RequestParams();
		params.put("account", accountStr);
		HttpRestClient.post("info", params,
				new BaseJsonHttpResponseHandler<User>(
						User.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, User response) {
						if (response != null) {
							// Statuses other than "ok" and "nothing" leave the screen as it is,
							// with no message.
							if (response.getStatus().equals("ok")) {
								setInitView(response);
							}else if (response.getStatus().equals("nothing")) {
								ToolUtils.showToastByStr(UserInfoActivity.this, "用户信息不存在");
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String rawJsonData,
							User errorResponse) {
					}
					@Override
					protected User parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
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
		case R.id.iv_user_photo:
			// The viewer takes a list of URLs, so the single head URL is wrapped in a one-item
			// list under the same "imgurl" key that the talking detail screen uses.
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(headUrl);
			Intent intent = new Intent(UserInfoActivity.this,PhotoActivity.class);
			intent.putStringArrayListExtra("imgurl", urlList);
			startActivity(intent);
			break;
		}
	}

	public void sendPost(View v) {
		
	}
}
