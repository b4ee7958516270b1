/*
 * Adds draggable sticker views to one container and wires text stickers to a text-input dialog and
 * a color picker. Each text sticker opens an input dialog right away. A watcher on the dialog's
 * edit field copies its trimmed text into the sticker and decides whether tapping the sticker
 * reopens the dialog. The dialog's platform button opens a color picker that recolors the sticker,
 * the clicked view and the input field. mInputText and lastColor are shared by every sticker and
 * dialog.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talviria.app.textimage.editutils.BoxStickerView;
import com.talviria.app.textimage.editutils.TextEditStickerView;
import com.talviria.app.textimage.editutils.TextInputDialog;
import com.talviria.app.textimage.util.ColorPickerDialog;
import com.talviria.app.textimage.util.SEditText;

import java.util.ArrayList;
import java.util.List;

public class FontDownloadActivity extends Activity {

    /**
     * Assigned in onCreate, so addText and addBox must not run before it.
     */
    private RelativeLayout mRlContainer;

    private List<TextEditStickerView> mTextList = new ArrayList<TextEditStickerView>();
    /**
     * Holds the edit field of the most recently opened input dialog; each showInputDialog call
     * replaces it.
     */
    private SEditText mInputText;
    /**
     * Starts at 0 and is shared by every sticker, so each picker opens on the previous choice.
     */
    private int lastColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);

        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
    }

    public void addText(View v) {
        createTextStickView();

    }

    public void addBox(View v) {
        createBoxStickView();

    }

    private void createBoxStickView() {
        BoxStickerView boxStickerView = new BoxStickerView(this, null);
        // Both sticker kinds wrap their content and are pinned to the container top, so each new
        // one starts at the top edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        boxStickerView.setLayoutParams(params);

        mRlContainer.addView(boxStickerView);
    }

    private void createTextStickView() {
        final TextEditStickerView textStickerView = new TextEditStickerView(this, null, null);
        mTextList.add(textStickerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textStickerView.setLayoutParams(params);

        mRlContainer.addView(textStickerView);

        // The dialog opens at once so the new sticker gets its text from the input field.
        showInputDialog(textStickerView);
    }

    private void showInputDialog(final TextEditStickerView textStickerView) {
        TextInputDialog textInputDialog = new TextInputDialog(this);
        textInputDialog.setCancelable(true);
        textInputDialog.setCanceledOnTouchOutside(true);
        mInputText = textInputDialog.getEditInput();
        // Linking the sticker to the dialog field lets colorChanged reach the field later through
        // getEditText.
        textStickerView.setEditText(mInputText);

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // isEquals(s + "$", "$") is true only for an empty s: "" gives "$" against "$",
                // while "ab" gives "ab$" against "$". Non-empty text makes a tap reopen the
                // dialog; empty text installs a no-op listener.
                String s = editable.toString().trim();
                textStickerView.setText(s);
                if (!isEquals(s + "$", "$")) { // 文本非空时点击可再次编辑
                    textStickerView.setOnEditClickListener(new TextEditStickerView.OnEditClickListener() {
                        @Override
                        public void onEditClick(View v) {
                            // showInputDialog runs first because it replaces mInputText; setText
                            // then fills the new dialog's field, which fires that dialog's watcher
                            // with the sticker's current text.
                            showInputDialog(textStickerView);
                            mInputText.setText(textStickerView.getmText());
                        }
                    });
                } else {
                    textStickerView.setOnEditClickListener(new TextEditStickerView.OnEditClickListener() {
                        @Override
                        public void onEditClick(View v) {

                        }
                    });
                }
            }
        });

        // A sticker still showing the input_hint text also reopens the dialog when tapped.
        if (textStickerView.getmText().equals(getResources().getString(R.string.input_hint))) {
            textStickerView.setOnEditClickListener(new TextEditStickerView.OnEditClickListener() {
                @Override
                public void onEditClick(View v) {
                    showInputDialog(textStickerView);
                }
            });
        }

        textInputDialog.setOnPlatformClickListener(new TextInputDialog.OnSharePlatformClick() {
            @Override
            public void onPlatformClick(View v) {
                showColorPicker(v, mInputText, textStickerView);
            }
        });


        textInputDialog.show();

        textInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void showColorPicker(final View v, final SEditText showEditText, final TextEditStickerView textStickerView) {
        ColorPickerDialog cpd = new ColorPickerDialog(this, lastColor, getResources().getString(R.string.choosegoodcolor),
                new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        lastColor = color;
                        v.setBackgroundColor(lastColor);
                        textStickerView.setTextColor(lastColor); // 修改实际文字的颜色

                        textStickerView.getEditText().setRandomEmbossMaskFilter();   // 修改颜色后重新设置滤镜
                        showEditText.setRandomEmbossMaskFilter();
                    }
                });
        cpd.show();
    }

    /**
     * True only if every argument is non-empty and all match ignoring case; any null or empty
     * argument gives false, and no arguments gives true. Example: ("a", "A") is true, ("a", "") is
     * false.
     */
    public static boolean isEquals(String... args) {
        String last = null;
        for (int i = 0, length = args.length; i < length; i++) {
            String str = args[i];
            if (TextUtils.isEmpty(str)) {
                return false;
            } else {
                if (last != null) {
                    if (!str.equalsIgnoreCase(last)) {
                        return false;
                    }
                }
                last = str;
            }
        }
        return true;
    }
}
