/*
 * Builds a titleless dialog from a layout. It wires a colour button to an optional callback and a
 * done button to dismiss, and pins the window full-width to the bottom of the screen.
 */
package com.talviria.app.textimage.editutils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.SEditText;

/**
 * Bottom input box for a text sticker: the text field, a colour button (reported through
 * OnSharePlatformClick) and a done button that closes it.
 */
public class TextInputDialog extends Dialog {

    private SEditText mEditInput;
    private OnSharePlatformClick mOnPlatformClick;

    public TextInputDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_input_dialog);
        mEditInput = (SEditText) findViewById(R.id.input_et);
        findViewById(R.id.color_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlatformClick != null) {
                    // With no listener set, taps on the colour button do nothing.
                    mOnPlatformClick.onPlatformClick(v);
                }
            }
        });
        findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width and only as tall as its content, replacing the dialog's default window
        // size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SEditText getEditInput() {
        return mEditInput;
    }

    public void setOnPlatformClickListener(OnSharePlatformClick listener) {
        mOnPlatformClick = listener;
    }

    public interface OnSharePlatformClick {
        void onPlatformClick(View v);
    }
}
