/*
 * Builds the effects page: single-row colour grids, a texture grid, a horizontal 字中字 list and four
 * 单字 buttons. All of them act on the static MainFragment.chooseEdit, which the tap handlers use
 * unchecked, so it must be set before any tap. Each tap writes the effect and its cell position
 * onto that line, then updateColorAdapter rebinds every grid so the highlights follow the line. A
 * custom texture comes from the system image picker; it is scaled down, saved as a PNG and applied
 * in onActivityResult.
 */
package com.talviria.app.textimage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.share.cool.PixelUtil;
import com.share.cool.PreferenceUtil;
import com.share.cool.ScreenShot;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.adapter.ArcTextColorAdapter;
import com.talviria.app.textimage.adapter.BaseTextStrokeAdapter;
import com.talviria.app.textimage.adapter.BianYinTextStrokeAdapter;
import com.talviria.app.textimage.adapter.BigTextGridAdapter;
import com.talviria.app.textimage.adapter.EditFrameColorAdapter;
import com.talviria.app.textimage.adapter.WordBgAdapter;
import com.talviria.app.textimage.adapter.YinYinTextStrokeAdapter;
import com.talviria.app.textimage.obj.BigTextSZ;
import com.talviria.app.textimage.obj.OneTextObj;
import com.talviria.app.textimage.util.ColorPickerDialog;
import com.talviria.app.textimage.util.ColorUtil;
import com.talviria.app.textimage.util.DataUtil;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.util.Text3DUtils;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.FileOutputStream;
import java.io.InputStream;

import static com.talviria.app.textimage.fragments.MainFragment.chooseEdit;

/**
 * 效果fragment: text colour, 描边, 边影, 阴影, arc text, 单字背景, 单字 styles and 字中字 of the
 * chosen line. In each grid a tap applies that cell to MainFragment.chooseEdit and the line keeps
 * the position so the cell shows as chosen; cell 0 of the colour grids picks a custom colour.
 */
public class ColorFragment extends ColorBaseFragment implements View.OnClickListener {

    /**
     * Lets onActivityResult recognise the picker result for the custom texture.
     */
    private static final int WORD_BG_REQUEST_CODE = 21;
    private GridView wordBgGrid;
    private EditFrameColorAdapter textColorAdapter;
    private BaseTextStrokeAdapter strokeAdapter;
    private BianYinTextStrokeAdapter bianYinAdapter;
    private YinYinTextStrokeAdapter yinYinAdapter;
    private ArcTextColorAdapter arcColorAdapter, arcStrokeAdapter;
    private WordBgAdapter wordBgAdapter;
    private BigTextGridAdapter bigTextAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.effects_fragment, null);
        // true makes the adapter highlight by textColorPos and label cell 0 as the custom colour.
        textColorAdapter = new EditFrameColorAdapter(getActivity(), true);
        initGrid((GridView) rootView.findViewById(R.id.textcolor_gv), textColorAdapter, 52, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Cell 0 opens the picker and records position 0 with the picked colour; other
                // cells take their colour from ColorUtil.colors by position.
                if (position == 0) {
                    pickColor(new ColorPickerDialog.OnColorChangedListener() {
                        @Override
                        public void colorChanged(int color) {
                            setTextColor(0, color);
                        }
                    });
                } else {
                    setTextColor(position, ColorUtil.colors[position]);
                }
            }
        });
        strokeAdapter = new BaseTextStrokeAdapter(getActivity());
        initGrid((GridView) rootView.findViewById(R.id.stroke_gv), strokeAdapter, 52, new ColorGridListener(ColorUtil.baseColors) {
            @Override
            void apply(SEditText edit, int position, int color) {
                edit.baseColorPos = position;
                // Stroke width scales with the text: 48 px text gets a 6 px stroke.
                edit.setStrokeStyle(color, edit.getTextSize() / 8);
            }

            @Override
            int getPos(SEditText edit) {
                return edit.baseColorPos;
            }
        });
        bianYinAdapter = new BianYinTextStrokeAdapter(getActivity());
        initGrid((GridView) rootView.findViewById(R.id.bianyin_gv), bianYinAdapter, 52, new ColorGridListener(ColorUtil.bianyingcolors) {
            @Override
            void apply(SEditText edit, int position, int color) {
                edit.bianYinColorPos = position;
                // Edge shade size is a quarter of the text size, so 48 px text gives 12.
                edit.setEdgeShade(color, edit.getTextSize() / 4);
            }

            @Override
            int getPos(SEditText edit) {
                return edit.bianYinColorPos;
            }
        });
        yinYinAdapter = new YinYinTextStrokeAdapter(getActivity());
        initGrid((GridView) rootView.findViewById(R.id.yinying_gv), yinYinAdapter, 52, new ColorGridListener(ColorUtil.colors) {
            @Override
            void apply(SEditText edit, int position, int color) {
                edit.yinYColorPos = position;
                edit.setTextShadow(color);
            }

            @Override
            int getPos(SEditText edit) {
                return edit.yinYColorPos;
            }
        });
        arcColorAdapter = new ArcTextColorAdapter(getActivity(), false);
        initGrid((GridView) rootView.findViewById(R.id.arccolor_gv), arcColorAdapter, 52, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap on the current arc colour removes the arc; any other cell turns arc
                // mode on with that colour.
                if (chooseEdit.isArc && chooseEdit.arcColorPos == position) {
                    chooseEdit.removeArc();
                } else {
                    chooseEdit.isArc = true;
                    chooseEdit.arcColorPos = position;
                    chooseEdit.hideTextForArc();
                }
                updateColorAdapter();
            }
        });
        arcStrokeAdapter = new ArcTextColorAdapter(getActivity(), true);
        initGrid((GridView) rootView.findViewById(R.id.arcstroke_gv), arcStrokeAdapter, 52, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stroke colour only applies to arc text, so without an arc the tap just shows a
                // toast.
                if (!chooseEdit.isArc) {
                    ToolUtils.showToast(getActivity(), "请先选择弧形文字的颜色");
                    return;
                }
                // Tapping the chosen stroke cell again stores -1, clearing the stroke; invalidate
                // redraws the line with the new value.
                chooseEdit.arcStrokeColorPos = chooseEdit.arcStrokeColorPos == position ? -1 : position;
                chooseEdit.invalidate();
                updateColorAdapter();
            }
        });
        wordBgGrid = (GridView) rootView.findViewById(R.id.wordbg_gv);
        wordBgAdapter = new WordBgAdapter(getActivity(), this, ColorUtil.wordImgBgList.length, false);
        // setNotifyDataSetChanged finds out whether a custom texture is saved
        wordBgAdapter.setNotifyDataSetChanged();
        // No listener is set here; the adapter was given this fragment instead.
        initGrid(wordBgGrid, wordBgAdapter, 72, null);

        RecyclerView bigTextView = (RecyclerView) rootView.findViewById(R.id.bigtext_rv);
        bigTextView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The 字中字 presets come from the shared BigTextSZ list, and the adapter also receives this
        // fragment.
        bigTextAdapter = new BigTextGridAdapter(this, getActivity(), BigTextSZ.getInstance().getZiZhongZiList(), null);
        bigTextView.setAdapter(bigTextAdapter);

        // The four 单字 buttons share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.danzi_3d_tv).setOnClickListener(this);
        rootView.findViewById(R.id.danzi_miaobian_tv).setOnClickListener(this);
        rootView.findViewById(R.id.danzi_douyin_tv).setOnClickListener(this);
        rootView.findViewById(R.id.danzi_close_tv).setOnClickListener(this);
        return rootView;
    }

    /**
     * One row of cells, as wide as all of them (the grid scrolls sideways).
     */
    private void initGrid(GridView gridView, BaseAdapter adapter, int cellDp, AdapterView.OnItemClickListener listener) {
        // Cell width and a 4 dp gap in pixels. The grid width is count × (cell + gap), so 10 cells
        // of 52 dp take 560 dp.
        int cell = PixelUtil.dp2PixelINT(cellDp, getActivity());
        int space = PixelUtil.dp2PixelINT(4, getActivity());
        gridView.setLayoutParams(new LinearLayout.LayoutParams(adapter.getCount() * (cell + space), LinearLayout.LayoutParams.WRAP_CONTENT));
        gridView.setColumnWidth(cell);
        gridView.setHorizontalSpacing(space);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // As many columns as items keeps every cell in one row.
        gridView.setNumColumns(adapter.getCount());
        // The adapter is set only once, so updateColorAdapter can rerun initGrid to resize the
        // grid without replacing its adapter.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
        }
        if (listener != null) {
            gridView.setOnItemClickListener(listener);
        }
    }

    private void pickColor(ColorPickerDialog.OnColorChangedListener listener) {
        // Seeds the picker with the line's current text colour for every grid, not with the grid's
        // own effect colour.
        new ColorPickerDialog(getActivity(), chooseEdit.getCurrentTextColor(), getString(R.string.choosegoodcolor), listener).show();
    }

    /**
     * A colour grid whose cell 0 picks a custom colour and where a second tap on the chosen cell
     * removes the effect (transparent, position -1).
     */
    private abstract class ColorGridListener implements AdapterView.OnItemClickListener {
        private final int[] colors;

        ColorGridListener(int[] colors) {
            this.colors = colors;
        }

        abstract void apply(SEditText edit, int position, int color);

        abstract int getPos(SEditText edit);

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The picked colour is applied with position 0, and the grids are refreshed inside the
            // callback because the colour arrives after this method returns.
            if (position == 0) {
                pickColor(new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        apply(chooseEdit, 0, color);
                        updateColorAdapter();
                    }
                });
                return;
            }
            // Choosing the cell already chosen passes -1 and TRANSPARENT, so each apply must treat
            // that pair as removal.
            if (getPos(chooseEdit) == position) {
                apply(chooseEdit, -1, Color.TRANSPARENT);
            } else {
                apply(chooseEdit, position, colors[position]);
            }
            updateColorAdapter();
        }
    }

    /**
     * Text colour; in 单字 mode only the selected characters (all when none is selected) take it.
     * The colour is kept as the colour of new lines (pref editTextColor).
     */
    private void setTextColor(int position, int color) {
        if (chooseEdit.isDanZi) {
            // The selection may run backwards, hence the min and max in the loop. With no
            // selection (start equals end) the whole text is coloured; selecting 2..5 colours
            // characters 2, 3 and 4.
            int start = chooseEdit.getSelectionStart();
            int end = chooseEdit.getSelectionEnd();
            if (start == end) {
                start = 0;
                end = chooseEdit.length();
            }
            Text3DUtils.setDanZiText3DShapeText(getActivity(), chooseEdit);
            // oneTextList is indexed by character position, so it must hold an entry for each
            // character in the range.
            for (int i = Math.min(start, end); i < Math.max(start, end); i++) {
                chooseEdit.oneTextList.get(i).textColor = color;
                chooseEdit.oneTextList.get(i).textColorPos = position;
            }
            Text3DUtils.setDanZiText3DShapeText(getActivity(), chooseEdit);
        } else {
            chooseEdit.setTextColor(color);
            chooseEdit.setMyHintTextColor(color);
            if (chooseEdit.isArc) {
                chooseEdit.hideTextForArc();
            }
        }
        // Stored in both modes so the text-colour grid highlights this cell.
        chooseEdit.textColorPos = position;
        PreferenceUtil.getInstance(getActivity()).putInt("editTextColor", color);
        updateColorAdapter();
    }

    @Override
    public void onClick(View v) {
        // Every 单字 button, close included, needs text; on an empty line it only shows a toast.
        if (ToolUtils.isNullOrEmpty(chooseEdit.getText().toString())) {
            ToolUtils.showToast(getActivity(), getString(R.string.noword_tx));
            return;
        }
        if (v.getId() == R.id.danzi_close_tv) {
            chooseEdit.isDanZi = false;
            chooseEdit.oneTextList.clear();
            Text3DUtils.setDanZiText3DShapeText(getActivity(), chooseEdit);
            return;
        }
        chooseEdit.isDanZi = true;
        Text3DUtils.setDanZiText3DShapeText(getActivity(), chooseEdit);
        // Computed once, before the loop, so every character gets the same value: one tap turns
        // the style on for all characters, the next turns it off.
        boolean isDouYin = !chooseEdit.textParameters.isDouYinStyleChoosed;
        for (OneTextObj oneTextObj : chooseEdit.oneTextList) {
            switch (v.getId()) {
                case R.id.danzi_3d_tv:
                    oneTextObj.setRandomLitiColors();
                    // The 3D flag is set on every tap, never toggled.
                    chooseEdit.textParameters.isRandom3DChoosed = true;
                    break;
                case R.id.danzi_miaobian_tv:
                    oneTextObj.setRandomMiaoBianColors();
                    break;
                case R.id.danzi_douyin_tv:
                    oneTextObj.douYinColors.clear();
                    // Each character's list is cleared before the same two colours are added, so
                    // repeated taps do not grow it.
                    oneTextObj.douYinColors.add(Color.parseColor("#00f0f0"));
                    oneTextObj.douYinColors.add(Color.parseColor("#ff0050"));
                    oneTextObj.isDouYinChoose = isDouYin;
                    chooseEdit.textParameters.isDouYinStyleChoosed = isDouYin;
                    break;
            }
        }
        // Rebuilt after the loop so the per-character changes show.
        Text3DUtils.setDanZiText3DShapeText(getActivity(), chooseEdit);
    }

    /**
     * Refreshes the chosen cells for the current line (after another line was chosen).
     */
    public void updateColorAdapter() {
        // Before onCreateView no adapters exist; textColorAdapter stands for all of them because
        // they are created together.
        if (textColorAdapter == null) {
            return;
        }
        textColorAdapter.notifyDataSetChanged();
        strokeAdapter.notifyDataSetChanged();
        bianYinAdapter.notifyDataSetChanged();
        yinYinAdapter.notifyDataSetChanged();
        arcColorAdapter.notifyDataSetChanged();
        arcStrokeAdapter.notifyDataSetChanged();
        wordBgAdapter.setNotifyDataSetChanged();
        // Reruns initGrid so the texture grid's width and column count follow the adapter's count
        // after its refresh.
        initGrid(wordBgGrid, wordBgAdapter, 72, null);
        bigTextAdapter.notifyDataSetChanged();
    }

    /**
     * 单字背景 from a picture of the user's: the system picker, then onActivityResult keeps it as
     * the custom texture (cell 1) and paints the line with it.
     */
    public void chooseWordBgLocalImg() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // Caught when no app can handle the picker intent; the user gets a toast instead of a
            // crash.
            startActivityForResult(intent, WORD_BG_REQUEST_CODE);
        } catch (Exception e) {
            ToolUtils.showToast(getActivity(), getString(R.string.errorpickimg));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancellations and results without a URI.
        if (requestCode != WORD_BG_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = ScreenShot.getWordBgPath(getActivity());
        if (!saveWordBg(data.getData(), path)) {
            ToolUtils.showToast(getActivity(), getString(R.string.errorpickimg));
            return;
        }
        // Cell 1 of the texture grid is the custom texture, the file just saved.
        chooseEdit.textParameters.isWordImgBg = true;
        chooseEdit.textParameters.wordImgBgChoosePos = 1;
        chooseEdit.setData(DataUtil.getImgBackgroundData(chooseEdit, 0, path));
        chooseEdit.setAllSpanFalse();
        updateColorAdapter();
    }

    /**
     * Keeps the picture, scaled down by a power of two towards 512 px on its longer side, as a PNG
     * at path.
     */
    private boolean saveWordBg(Uri uri, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened again because the bounds-only decode has consumed the first
            // one.
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Longer side divided by 512, at least 1. The decoder rounds the sample size down to a
            // power of two, so 3000×2000 gives 5, used as 4, and decodes to 750×500.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
            options.inJustDecodeBounds = false;
            in = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // decodeStream returns null for data it cannot decode; that is reported like any other
            // failure.
            if (bitmap == null) {
                return false;
            }
            FileOutputStream out = new FileOutputStream(path);
            // PNG keeps transparency; the quality value has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            // Any failure, including a URI the resolver cannot open, returns false, and the caller
            // shows a toast.
            return false;
        }
    }
}
