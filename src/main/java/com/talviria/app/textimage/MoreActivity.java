/*
 * Menu screen whose rows open the settings, image, help and about activities with a slide
 * animation. The good-app row delegates to ToolUtils.goodApp. The remove-ad row opens
 * NewUnlockActivity and passes the isJustAD flag. initView decides whether that row is shown and
 * what the flag holds, from the ad switch, the VIP state and ToolUtils.isShowAD.
 */
package com.talviria.app.textimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.utils.DeviceUuidFactory;
import com.talviria.app.textimage.util.ToolUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    protected RelativeLayout settingLayout, showImageLayout, shuomingLayout,
            goodAppLayout, aboutLayout, removeAdLayout;
    protected Button back;
    String uid;
    /**
     * Sent to NewUnlockActivity; stays true unless ads are switched on and VIP is not unlocked.
     */
    private boolean isJustAD = true;
    private TextView unLockADText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        if (ToolUtils.isMoreSDKVersion(19)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();

        setInitView();
    }

    private void initView() {
        uid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        settingLayout = (RelativeLayout) findViewById(R.id.setting_rl);
        unLockADText = (TextView) findViewById(R.id.unlock_noad_tv);
        showImageLayout = (RelativeLayout) findViewById(R.id.showimages_rl);
        shuomingLayout = (RelativeLayout) findViewById(R.id.use_rl);
        goodAppLayout = (RelativeLayout) findViewById(R.id.goodapp_rl);
        aboutLayout = (RelativeLayout) findViewById(R.id.login_rl);
        removeAdLayout = (RelativeLayout) findViewById(R.id.removead_rl);

        settingLayout.setOnClickListener(this);
        showImageLayout.setOnClickListener(this);
        shuomingLayout.setOnClickListener(this);
        goodAppLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        removeAdLayout.setOnClickListener(this);

        back = (Button) findViewById(R.id.back);

        // Three outcomes: with the ad switch off, the row is hidden. With it on and no VIP unlock,
        // the row shows the unlock text and isJustAD becomes false. With it on and VIP unlocked,
        // the row stays only if ToolUtils.isShowAD is true.
        if (ToolUtils.basicAdSwitcher()) {
            if (!ToolUtils.isUnlockVip(this)) {
                isJustAD = false;
                removeAdLayout.setOnClickListener(this);
                unLockADText.setText(getString(R.string.unlocktext));
            } else {
                if (ToolUtils.isShowAD(this)) {
                    removeAdLayout.setOnClickListener(this);
                } else {
                    removeAdLayout.setVisibility(View.GONE);
                }
            }
        } else { // 不需要广告
            removeAdLayout.setVisibility(View.GONE);
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Four rows open a screen with the same right-to-left slide pair, called after
        // startActivity so it applies to that transition.
        switch (v.getId()) {
            case R.id.setting_rl:
                startActivity(new Intent(this, CustomerSettingActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
            case R.id.showimages_rl:
                startActivity(new Intent(this, NewShowImageActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
            case R.id.goodapp_rl:
                ToolUtils.goodApp(this);
                break;
            case R.id.login_rl:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
            case R.id.use_rl:
                startActivity(new Intent(this, HelpActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
            case R.id.removead_rl:
                Intent intent = new Intent(this, NewUnlockActivity.class);
                // Unlike the other screen-opening rows, no transition override follows here, so
                // the default animation plays.
                intent.putExtra("isJustAD", isJustAD);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setInitView() {

    }

}
