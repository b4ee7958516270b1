/*
 * Lets the user change their password: the right title-bar action calls savePassword(), which
 * reads the three PasteEditText fields bound in initView() and posts the stored account with the
 * old and new passwords to "change-password". initView() runs in onCreate() right after
 * setContentView(), because the save handler dereferences those fields. The overridden
 * initMiddle() and initRight() fill the title bar with the screen title and the save label.
 */
package com.just.wholewriter.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.utils.HttpResponseUtil;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.just.wholewriter.widget.PasteEditText;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;

import cz.msebera.android.httpclient.Header;

/**
 * Password change screen. The title bar shows a fixed middle title and a right-hand save action,
 * which checks the old password and the new one typed twice, then sends them to the server.
 */
public class ChangePsdActivity extends BaseActivity {

    /**
     * Old password, new password and its repeat; bound once in initView() and read only when
     * saving.
     */
    private PasteEditText oldPassWord;
    private PasteEditText newPassWord;
    private PasteEditText newPassWordNext;

    private static final String FRAGMENT_TAG = "main_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_psd_layout);
        initView();
    }


    @Override
    public void initRight(ImageView iv_right, TextView tv_right, View v_right) {
        super.initRight(iv_right, tv_right, v_right);
        v_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        v_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePassword();
            }
        });
    }

    @Override
    public void initMiddle(TextView tv_middle) {
        super.initMiddle(tv_middle);
        tv_middle.setText("密码修改");
    }


    private void initView() {
        oldPassWord = (PasteEditText) findViewById(R.id.old_psd_et);
        newPassWord = (PasteEditText) findViewById(R.id.new_psd_et);
        newPassWordNext = (PasteEditText) findViewById(R.id.new_psd_next_et);
    }

    /**
     * Checks run in order: all three fields non-empty, then both new entries equal, and only then
     * is a request sent. Example: old "a", new "b", repeat "c" passes the first check, fails the
     * second, shows the mismatch toast and posts nothing.
     */
    private void savePassword() {
        String oldPsd = oldPassWord.getText().toString();
        String newPsd = newPassWord.getText().toString();
        if (ToolUtils.isNullOrEmpty(oldPsd) || ToolUtils.isNullOrEmpty(newPsd)
                || ToolUtils.isNullOrEmpty(newPassWordNext.getText().toString())) {
            ToolUtils.showToast(this, "密码不能为空哦~");
        } else if (!newPsd.equals(newPassWordNext.getText().toString())) {
            ToolUtils.showToast(this, "两次输入的新密码不一致~");
        } else {
            RequestParams params = new RequestParams();
            // The account is not typed on this screen; it comes from the value stored in
            // PreferenceUtils.
            params.put("account", PreferenceUtils.getInstance(this).getSettingUserAccount());
            params.put("oldPassword", oldPsd);
            params.put("newPassword", newPsd);
            HttpRestClient.post("change-password", params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
                    // Success is decided by HttpResponseUtil.isResponseOk; on a rejected answer
                    // the screen stays open and the toast points at the old password.
                    if (HttpResponseUtil.isResponseOk(response)) {
                        ToolUtils.showToast(ChangePsdActivity.this, "密码修改成功啦~");
                        finish();
                    } else {
                        ToolUtils.showToast(ChangePsdActivity.this, "密码修改失败，请检查原密码~");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo response) {
                    // Reached on network or HTTP errors; the fields keep their text so the user
                    // can retry.
                    ToolUtils.showToast(ChangePsdActivity.this, "密码修改失败~~稍后再试吧");
                }

                @Override
                protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        }
    }

    /**
     * Returns true without adding any items to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
