package com.just.wholewriter.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.widget.PasteEditText;
import com.talviria.app.textimage.R;

/**
 * Password change screen. The title bar shows a fixed middle title and a right-hand save action.
 * The fields are declared but not bound.
 */
public class ChangePsdActivity extends BaseActivity {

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
        // The right-hand slot is made visible explicitly so the save label appears next to the
        // title.
        v_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        v_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initMiddle(TextView tv_middle) {
        super.initMiddle(tv_middle);
        tv_middle.setText("密码修改");
    }


    private void initView() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be displayed, but nothing is inflated or added to
        // it.
        return true;
    }


}
