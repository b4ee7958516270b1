/*
 * Reads the box, trims it and rejects empty input, then sends it through HttpRequest.userFeedback.
 * On success the screen shows a toast and closes. On failure it shows a toast and stays open with
 * the text still in the box, so it can be sent again.
 */
package com.talviria.app.textimage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.just.wholewriter.json.HttpRequest;
import com.just.wholewriter.obj.BaseInfo;
import com.talviria.app.textimage.util.ToolUtils;

/**
 * Feedback screen: the text typed in the box is sent to the server as a question.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private Button sendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        contentEdit = (EditText) findViewById(R.id.feedback_et);
        sendBtn = (Button) findViewById(R.id.send_btn);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        // Trimming makes input of only whitespace count as empty.
        String content = contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToolUtils.showToast(this, getResources().getString(R.string.feedback_empty));
            return;
        }
        // Only the success callback closes the screen.
        HttpRequest.userFeedback(this, content, new HttpRequest.onRequestCallback() {
            @Override
            public void onSuccess(BaseInfo response) {
                ToolUtils.showToast(FeedbackActivity.this, getResources().getString(R.string.feedback_ok));
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToolUtils.showToast(FeedbackActivity.this, getResources().getString(R.string.feedback_fail));
            }
        });
    }
}
