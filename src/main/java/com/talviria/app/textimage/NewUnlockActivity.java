package com.talviria.app.textimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pay.greatway.PayGreatWayActivity;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;

/**
 * Unlock screen: tells what unlocking gives ("isJustAD" true: only removing the ads) and pays
 * through the billing screen. Only a completed payment writes the pay state that ToolUtils reads
 * (pref "isHavePay" and the "payedTxt" record).
 */
public class NewUnlockActivity extends BaseActivity {

    private static final int PAY_REQUESTCODE = 21;
    private boolean isJustAD;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newunlock_layout);
        isJustAD = getIntent().getBooleanExtra("isJustAD", false);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        TextView contentText = (TextView) findViewById(R.id.unlock_content_tv);
        stateText = (TextView) findViewById(R.id.unlock_state_tv);
        titleText.setText(isJustAD ? R.string.unlock_noad_title : R.string.unlock_vip_title);
        contentText.setText(isJustAD ? R.string.unlock_noad_content : R.string.unlock_vip_content);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewUnlockActivity.this, PayGreatWayActivity.class), PAY_REQUESTCODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PAY_REQUESTCODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isPayed", false)) {
            savePayed();
            stateText.setText(R.string.unlock_payed);
            ToolUtils.showToast(this, getResources().getString(R.string.unlock_payed));
        } else {
            stateText.setText(R.string.unlock_notpayed);
            ToolUtils.showToast(this, getResources().getString(R.string.unlock_notpayed));
        }
    }

    /**
     * Removing the ads adds "noad" (5) to what was paid before; the full unlock is VIP and no ads
     * (8 + 5 = 13), kept in the pref and in the record ToolUtils restores it from.
     */
    private void savePayed() {
        int isHavePay = PreferenceUtil.getInstance(this).getInt("isHavePay", 0);
        boolean isVip = !isJustAD || isHavePay > 7;
        PreferenceUtil.getInstance(this).putInt("isHavePay", (isVip ? 8 : 0) + 5);
        FileUtils.writeSDcard((isVip ? "payed" : "") + "noad", "payedTxt", this);
    }
}
