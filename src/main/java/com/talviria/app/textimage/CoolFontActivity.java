/*
 * Builds its UI in code: a title above a list that fills the rest of the screen. The presets come
 * from the BigTextSZ singleton, chosen by mode. In 字中字 mode each entry is named by the preset's
 * textToBig; in 百变 mode the name is the sample "百变文字" rendered through
 * ColorBaseFragment.getBigText. A tap hands the preset to
 * ColorBaseFragment.getChuangYiWenziByCase, which works on the line held in
 * MainFragment.chooseEdit.
 */
package com.talviria.app.textimage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.share.cool.PixelUtil;
import com.talviria.app.textimage.fragments.ColorBaseFragment;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.obj.BigTextObj;
import com.talviria.app.textimage.obj.BigTextSZ;
import com.talviria.app.textimage.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字中字 (extra isZiZZ) or 百变: lists the presets; a tap applies one to the chosen text line and
 * closes.
 */
public class CoolFontActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean isZiZZ = getIntent().getBooleanExtra("isZiZZ", false);
        // The list is final so the click listener can read it. names is built in the same order,
        // so a list position maps straight to its preset.
        final List<BigTextObj> presets = isZiZZ ? BigTextSZ.getInstance().getZiZhongZiList() : BigTextSZ.getInstance().getBaiBianList();
        List<String> names = new ArrayList<>();
        for (BigTextObj preset : presets) {
            names.add(isZiZZ ? preset.textToBig : ColorBaseFragment.getBigText(preset, "百变文字"));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        // The 12 dp padding is converted to pixels for setPadding.
        int padding = PixelUtil.dp2PixelINT(12, this);
        titleText.setPadding(padding, padding, padding, padding);
        titleText.setTextSize(18);
        titleText.setText(isZiZZ ? "字中字：用输入的文字拼成大字" : "百变：给文字加上花样");
        root.addView(titleText);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no text line chosen, the user gets a toast instead. The screen closes
                // either way.
                if (MainFragment.chooseEdit == null) {
                    ToolUtils.showToast(CoolFontActivity.this, getString(R.string.notextlinechoose));
                } else {
                    // The position is passed only in 字中字 mode; 百变 mode passes -1.
                    ColorBaseFragment.getChuangYiWenziByCase(null, presets.get(position), isZiZZ ? position : -1);
                }
                finish();
            }
        });
        // A height of 0 with weight 1 makes the list take all the height left below the title.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
