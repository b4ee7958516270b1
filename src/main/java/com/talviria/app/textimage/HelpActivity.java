/*
 * Shows the help layout, and its back button closes the screen. On each resume,
 * ToolUtils.isPayedisNeedTime decides whether a paid-help text and a pay button become visible.
 * The pay button opens the pay screen through ToolUtils.showPayActivity.
 */
package com.talviria.app.textimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.pay.greatway.PayGreatWayActivity;
import com.talviria.app.textimage.util.ToolUtils;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    Button back;

    DialogPlus dialogPlus;
    TextView payedText;
    Button pay_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        // The status bar is made translucent only when ToolUtils.isMoreSDKVersion(19) holds.
        if (ToolUtils.isMoreSDKVersion(19)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        back = (Button) findViewById(R.id.back);
        payedText = (TextView) findViewById(R.id.payed_help_tv);
        pay_btn = (Button) findViewById(R.id.pay_btn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs twice, with false and then with true. Views are only ever made visible
        // here and never hidden again, so once shown they stay shown for this instance.
        if (ToolUtils.isPayedisNeedTime(this, false) != 3) {
            payedText.setVisibility(View.VISIBLE);
        }
        if (ToolUtils.isPayedisNeedTime(this, true) == 3) {
            pay_btn.setVisibility(View.VISIBLE);
        }
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.showPayActivity(HelpActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case first dismisses dialogPlus; only envelopes_btn then starts
        // PayGreatWayActivity.
        switch (v.getId()) {
            case R.id.text_tv:
                dialogPlus.dismiss();
                break;
            case R.id.envelopes_btn:
                dialogPlus.dismiss();
                startActivity(new Intent(this, PayGreatWayActivity.class));
                break;
            case R.id.alipay_btn:
                dialogPlus.dismiss();
                break;
            case R.id.cancel_btn:
                dialogPlus.dismiss();
                break;
        }
    }
}
