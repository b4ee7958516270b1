package com.pay.greatway;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talviria.app.textimage.R;

/**
 * Stand-in for the billing screen com.pay.greatway.PayGreatWayActivity (not served by any
 * registry). Billing is not rebuilt: the screen says payment is not available here and always
 * ends with RESULT_CANCELED. It never writes any pay state.
 */
public class PayGreatWayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paygreatway_layout);
        setResult(RESULT_CANCELED);
        findViewById(R.id.paygreatway_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
