/*
 * Builds fontList in a fixed order and shows it in a grid whose cells are drawn in their own
 * typeface: the default entry first, then asset fonts, then the files in Fonts and then .TopFonts.
 * A tap applies the font to MainFragment's static chooseEdit and is ignored when no line is
 * chosen. The highlight comes from two places: chooseFontFile for a downloaded font, otherwise the
 * stored text_Font preference. A downloaded-font tap sets chooseFontFile and leaves the preference
 * alone, while an asset tap writes the preference and clears chooseFontFile, before the cells are
 * redrawn.
 */
package com.talviria.app.textimage.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.obj.FontItemObj;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.talviria.app.textimage.fragments.MainFragment.chooseEdit;

/**
 * 字体fragment: the default font, the fonts in assets/fonts and the downloaded ones (Downloads
 * Fonts and .TopFonts, the folders SplashActivity makes), each name shown in its own font. A tap
 * gives the chosen line that font; an asset font (or the default, "") is also kept in pref
 * text_Font for new lines.
 */
public class FontsFragment extends BaseSimpleFragment {

    private final List<FontItemObj> fontList = new ArrayList<>();
    private FontAdapter fontAdapter;
    /**
     * Absolute path of the downloaded font last tapped, or null after an asset or default font is
     * tapped; while it is set, it alone decides the highlight.
     */
    private String chooseFontFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.fonts_page, null);
        loadFonts();
        fontAdapter = new FontAdapter();
        gridView.setAdapter(fontAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no chosen line, the tap changes neither a font nor the highlight.
                if (chooseEdit == null) {
                    return;
                }
                FontItemObj font = fontList.get(position);
                if (font.isCustomer) {
                    ToolUtils.setTypeface(getActivity(), chooseEdit, font);
                    // A downloaded font is not written to text_Font; only this field remembers it.
                    chooseFontFile = font.customFile.getAbsolutePath();
                } else {
                    ToolUtils.setTypeface(getActivity(), chooseEdit, font.fontName);
                    // Tapping the default entry stores the empty name here.
                    PreferenceUtil.getInstance(getActivity()).putString("text_Font", font.fontName);
                    chooseFontFile = null;
                }
                fontAdapter.notifyDataSetChanged();
            }
        });
        return gridView;
    }

    /**
     * Reloads the list (isReload) and refreshes the cells.
     */
    public void refreshItem(boolean isReload) {
        // Without isReload, only the cells are redrawn from the current list.
        if (isReload) {
            loadFonts();
        }
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }
    }

    private void loadFonts() {
        fontList.clear();
        // The default entry has an empty fontName, which isChosen matches when the preference is
        // missing.
        FontItemObj defaultFont = new FontItemObj();
        defaultFont.fontName = "";
        defaultFont.customFontName = "默认字体";
        fontList.add(defaultFont);
        try {
            // Any failure while listing assets is printed and skipped, so the downloaded fonts
            // below are still loaded.
            String[] names = getActivity().getAssets().list("fonts");
            for (String name : names) {
                if (isFontFile(name)) {
                    FontItemObj font = new FontItemObj();
                    font.fontName = name;
                    // isFontFile guarantees a dot, so this strips the extension: a file Kai.ttf is
                    // shown as Kai.
                    font.customFontName = name.substring(0, name.lastIndexOf('.'));
                    fontList.add(font);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries from Fonts come before those from .TopFonts, and isTopFont tells them apart.
        String[] dirs = new String[]{"Fonts", ".TopFonts"};
        for (String dir : dirs) {
            File[] files = FileUtils.getFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, dir).listFiles();
            // A missing or unreadable folder adds nothing.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (isFontFile(file.getName())) {
                    FontItemObj font = new FontItemObj();
                    font.isCustomer = true;
                    font.isTopFont = dir.equals(".TopFonts");
                    font.customFile = file;
                    font.fontName = file.getName();
                    font.customFontName = file.getName().substring(0, file.getName().lastIndexOf('.'));
                    fontList.add(font);
                }
            }
        }
    }

    private boolean isFontFile(String name) {
        String lower = name.toLowerCase();
        // Case-insensitive, so A.TTF counts.
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    private boolean isChosen(FontItemObj font) {
        if (font.isCustomer) {
            // A downloaded font matches only by its exact absolute path.
            return font.customFile.getAbsolutePath().equals(chooseFontFile);
        }
        // An asset font is highlighted only when no downloaded font is chosen and its name equals
        // the preference; with no preference, getString falls back to the empty name and the
        // default cell is highlighted.
        return chooseFontFile == null && font.fontName.equals(PreferenceUtil.getInstance(getActivity()).getString("text_Font", ""));
    }

    private class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontList.size();
        }

        @Override
        public Object getItem(int position) {
            return fontList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fonts_dialog_item, null);
            }
            FontItemObj font = fontList.get(position);
            TextView nameText = (TextView) convertView.findViewById(R.id.fontname_tv);
            nameText.setText(font.customFontName);
            if (font.isCustomer) {
                // Downloaded fonts are loaded through their file entry, asset fonts by name.
                ToolUtils.setTypeface(getActivity(), nameText, font);
            } else {
                ToolUtils.setTypeface(getActivity(), nameText, font.fontName);
            }
            // Both backgrounds are set each time, because a recycled cell may still show the old
            // highlight.
            convertView.findViewById(R.id.root_rl).setBackgroundResource(isChosen(font) ? R.drawable.shapeframechoose_bg : R.drawable.shapeframenormal_bg);
            return convertView;
        }
    }
}
