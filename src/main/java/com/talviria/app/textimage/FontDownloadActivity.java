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

    private RelativeLayout mRlContainer;

    /**
     * This class only appends text stickers here. Box stickers are not tracked.
     */
    private List<TextEditStickerView> mTextList = new ArrayList<TextEditStickerView>();
    private SEditText mInputText;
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
        BoxStickerView mTextStickerView = new BoxStickerView(this, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTextStickerView.setLayoutParams(params);

        mRlContainer.addView(mTextStickerView);
    }

    private void createTextStickView() {
        final TextEditStickerView mTextStickerView = new TextEditStickerView(this, null, null);
        mTextList.add(mTextStickerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTextStickerView.setLayoutParams(params);

        mRlContainer.addView(mTextStickerView);

        showInputDialog(mTextStickerView);
    }

    /**
     * Each call builds a new dialog and attaches a new watcher to its input. mInputText always
     * refers to the most recently opened dialog's field.
     */
    private void showInputDialog(final TextEditStickerView mTextStickerView) {
        TextInputDialog textInputDialog = new TextInputDialog(this);
        textInputDialog.setCancelable(true);
        textInputDialog.setCanceledOnTouchOutside(true);
        mInputText = textInputDialog.getEditInput();
        mTextStickerView.setEditText(mInputText);

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                mTextStickerView.setText(s);
                // Appending "$" lets an empty string be tested, since isEquals returns false for
                // any empty argument. For example, "" becomes "$" against "$", which is equal, so
                // the no-op listener is set. "ab" becomes "ab$" against "$", which is not equal,
                // so a tap reopens the editor.
                if (!isEquals(s + "$", "$")) { // 文本非空时点击可再次编辑
                    mTextStickerView.setOnEditClickListener(new TextEditStickerView.OnEditClickListener() {
                        @Override
                        public void onEditClick(View v) {
                            showInputDialog(mTextStickerView);
                            // This must come after showInputDialog, which repoints mInputText at
                            // the new dialog's field. Setting the text fires afterTextChanged,
                            // which writes the trimmed text back to the sticker.
                            mInputText.setText(mTextStickerView.getmText());
                        }
                    });
                } else {
                    mTextStickerView.setOnEditClickListener(new TextEditStickerView.OnEditClickListener() {
                        @Override
                        public void onEditClick(View v) {

                        }
                    });
                }
            }
        });

        // While the sticker still shows the hint string, a tap reopens the dialog without
        // prefilling it. The first text change replaces this listener.
        if (mTextStickerView.getmText().equals(getResources().getString(R.string.input_hint))) {
            mTextStickerView.setOnEditClickListener(new TextEditStickerView.OnEditClickListener() {
                @Override
                public void onEditClick(View v) {
                    showInputDialog(mTextStickerView);
                }
            });
        }

        textInputDialog.setOnPlatformClickListener(new TextInputDialog.OnSharePlatformClick() {
            @Override
            public void onPlatformClick(View v) {
                showColorPicker(v, mInputText, mTextStickerView);
            }
        });


        textInputDialog.show();

        // Keeps the keyboard visible whenever the dialog window has focus, and pans the window
        // instead of resizing it.
        textInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void showColorPicker(final View v, final SEditText showEditText, final TextEditStickerView mTextStickerView) {
        ColorPickerDialog cpd = new ColorPickerDialog(this, lastColor, getResources().getString(R.string.choosegoodcolor),
                new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        // lastColor is shared by every sticker and seeds the next picker, so each
                        // picker opens on the previous choice.
                        lastColor = color;
                        // The tapped view shows the picked colour as its background.
                        v.setBackgroundColor(lastColor);
                        mTextStickerView.setTextColor(lastColor); // 修改实际文字的颜色

                        mTextStickerView.getEditText().setRandomEmbossMaskFilter();   // 修改颜色后重新设置滤镜
                        showEditText.setRandomEmbossMaskFilter();
                    }
                });
        cpd.show();
    }

    /**
     * Returns true only when every argument is non-null, non-empty and equal, ignoring case, to
     * the one before it. Any null or empty argument gives false. Zero arguments, or a single
     * non-empty one, give true.
     */
    public static boolean isEquals(String... agrs) {
        String last = null;
        for (int i = 0, length = agrs.length; i < length; i++) {
            String str = agrs[i];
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
