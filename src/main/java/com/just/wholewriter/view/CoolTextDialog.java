/*
 * Inflates cooltext_dialog in the constructor and keeps its four views, which the setters fill
 * before or after show(). Both buttons go through setButton, which wraps the caller's listener so
 * that every click also closes the dialog.
 */
package com.just.wholewriter.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talviria.app.textimage.R;

/**
 * Message dialog with a title, a text and up to two buttons. A button whose label is empty stays
 * hidden; a click runs its listener (if any) and closes the dialog.
 */
public class CoolTextDialog extends Dialog {
    private TextView titleText, contentText;
    private Button postiveBtn, negtiveBtn;

    public CoolTextDialog(Context context) {
        super(context);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cooltext_dialog);
        titleText = (TextView) findViewById(R.id.cooltext_title_tv);
        contentText = (TextView) findViewById(R.id.cooltext_content_tv);
        postiveBtn = (Button) findViewById(R.id.cooltext_postive_btn);
        negtiveBtn = (Button) findViewById(R.id.cooltext_negtive_btn);
    }

    /**
     * This String overload writes to the layout's own title view, not the window title, which is
     * turned off. It also makes that view visible.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setOnPostiveListener(String label, View.OnClickListener listener) {
        setButton(postiveBtn, label, listener);
    }

    public void setOnNegtiveListener(String label, View.OnClickListener listener) {
        setButton(negtiveBtn, label, listener);
    }

    private void setButton(Button button, String label, final View.OnClickListener listener) {
        button.setText(label);
        // GONE, rather than INVISIBLE, so a hidden button takes no space in the layout.
        button.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs. The listener receives
                // the clicked button as v.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
