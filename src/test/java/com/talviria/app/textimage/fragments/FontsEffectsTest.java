/*
 * Robolectric tests that start the editor, type 文字 into the chosen SEditText, and then press the
 * editor's own option rows, tabs, grid cells and preset list. They check fonts, colours, stroke,
 * edge and shadow effects, arc text, textures and presets on that line. Each test first calls
 * option to open a panel by its label, then taps cells. It checks the line's fields, its drawn
 * pixels, stored preferences, and whether a cell shows the highlight frame via chosen. The
 * activity and line fields are set in setUp, and every helper reads them.
 */
package com.talviria.app.textimage.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.CoolFontActivity;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.SlideMainActivity;
import com.talviria.app.textimage.TestSupport;
import com.talviria.app.textimage.obj.FontItemObj;
import com.talviria.app.textimage.util.ColorPickerDialog;
import com.talviria.app.textimage.util.ColorUtil;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.SEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fonts page (B3), the effects page (B4) and the 字中字 / 百变 screen (B9), driven through the
 * editor's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class FontsEffectsTest {
    private SlideMainActivity activity;
    /**
     * The line under test, read once from the static MainFragment.chooseEdit. Later lines made
     * with add_edit_tv replace chooseEdit but not this field, so checks on new lines read
     * MainFragment.chooseEdit directly.
     */
    private SEditText line;

    @Before
    public void setUp() {
        activity = TestSupport.startEditor();
        // the start hides the bottom pages after a second
        TestSupport.later(1000);
        line = MainFragment.chooseEdit;
        // Gives the line visible characters for the pixel and arc checks;
        // arcTextureAndZiZhongZiPreset later compares the text against this exact string.
        TestSupport.type(line, "文字");
    }

    /**
     * Picks xingkai.ttf and checks that the typeface changes, that the name is stored under
     * text_Font and that a new line reuses it. A font copied into the downloads Fonts folder then
     * shows up after refreshFont and applies without replacing the stored name.
     */
    @Test
    public void fontTapSetsLineTypefaceAndPref() throws Exception {
        option("文字属性");
        tab(activity.getString(R.string.font));
        GridView fonts = activity.findViewById(R.id.fontlist_gv);
        // Found by name rather than a fixed index, since the grid also lists downloaded files;
        // position throws if the name is absent.
        int xingkai = position(fonts, "xingkai.ttf");
        Typeface before = line.getTypeface();
        // The view argument is null; performItemClick only hands the position and id to the grid's
        // item click listener.
        fonts.performItemClick(null, xingkai, xingkai);
        TestSupport.idle();
        assertNotSame(before, line.getTypeface());
        assertEquals("xingkai.ttf", PreferenceUtil.getInstance(activity).getString("text_Font", null));
        // getView with no recycled view builds a fresh cell, so its frame reflects the adapter's
        // current choice.
        assertTrue(chosen(fonts.getAdapter().getView(xingkai, null, fonts)));
        assertFalse(chosen(fonts.getAdapter().getView(0, null, fonts)));
        // a new line starts in the stored font
        Typeface xingkaiFace = line.getTypeface();
        activity.findViewById(R.id.add_edit_tv).performClick();
        // assertSame, not assertEquals: the new line must get the very Typeface object the first
        // line holds.
        assertSame(xingkaiFace, MainFragment.chooseEdit.getTypeface());

        // a downloaded font shows after the reload and applies without becoming the stored one
        File dir = FileUtils.getFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "Fonts");
        // The result is not checked: if the folder already exists, mkdirs returns false and the
        // copy below still works.
        dir.mkdirs();
        try (InputStream in = activity.getAssets().open("fonts/xingkai.ttf");
             FileOutputStream out = new FileOutputStream(new File(dir, "mine.ttf"))) {
            byte[] buffer = new byte[8192];
            // Copies the bundled font in 8192-byte chunks until read returns -1 at the end of the
            // asset.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The grid lists the new file only after this reload, so position must be called after it.
        MainFragment.mainFragment.refreshFont();
        int mine = position(fonts, "mine.ttf");
        fonts.performItemClick(null, mine, mine);
        assertNotSame(xingkaiFace, MainFragment.chooseEdit.getTypeface());
        // The stored name is still xingkai.ttf, so a downloaded font changes the line only.
        assertEquals("xingkai.ttf", PreferenceUtil.getInstance(activity).getString("text_Font", null));
        assertTrue(chosen(fonts.getAdapter().getView(mine, null, fonts)));
    }

    /**
     * Colour cell 4 sets the line colour, textColorPos and editTextColor. Cell 0 opens
     * ColorPickerDialog, whose seek bars are set to 10, 120 and 200 before its last child is
     * clicked to apply the colour.
     */
    @Test
    public void textColourAndCustomColour() {
        option("文字效果");
        GridView grid = activity.findViewById(R.id.textcolor_gv);
        // Colour cells map to ColorUtil.colors by the same index, so cell 4 gives colors[4].
        grid.performItemClick(null, 4, 4);
        assertEquals(ColorUtil.colors[4], line.getCurrentTextColor());
        assertEquals(4, line.textColorPos);
        assertEquals(ColorUtil.colors[4], PreferenceUtil.getInstance(activity).getInt("editTextColor", 0));
        assertTrue(chosen(grid.getAdapter().getView(4, null, grid)));

        // cell 0: the colour picker
        grid.performItemClick(null, 0, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        int[] rgb = {10, 120, 200};
        int bar = 0;
        // The dialog content has one child layout holding the seek bars and, as its last child,
        // the view that applies the colour.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SeekBar) {
                ((SeekBar) root.getChildAt(i)).setProgress(rgb[bar++]);
            }
        }
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertFalse(picker.isShowing());
        assertEquals(Color.rgb(10, 120, 200), line.getCurrentTextColor());
        // A custom colour sets textColorPos to 0, the picker's cell, so cell 4 loses its
        // highlight.
        assertEquals(0, line.textColorPos);
        assertFalse(chosen(grid.getAdapter().getView(4, null, grid)));

        // new lines take the stored colour
        activity.findViewById(R.id.add_edit_tv).performClick();
        TestSupport.later(100);
        assertEquals(Color.rgb(10, 120, 200), MainFragment.chooseEdit.getCurrentTextColor());
    }

    /**
     * The stroke, edge and shadow grids each toggle. A first tap sets the position field and draws
     * the effect; a second tap on the same cell sets the field back to -1 and removes it.
     */
    @Test
    public void strokeEdgeShadeAndShadowDrawAndToggle() {
        option("文字效果");
        int red = Color.parseColor("#f44336");
        assertEquals(0, pixels(red));
        TestSupport.tapCell(activity, R.id.stroke_gv, 3);
        assertEquals(3, line.baseColorPos);
        // More than 20 pixels near the stroke colour count as a drawn outline; none are expected
        // before the tap or after the second one.
        assertTrue(pixels(red) > 20);
        assertTrue(chosen(cell(R.id.stroke_gv, 3)));
        TestSupport.tapCell(activity, R.id.stroke_gv, 3);
        assertEquals(-1, line.baseColorPos);
        assertEquals(0, pixels(red));
        assertFalse(chosen(cell(R.id.stroke_gv, 3)));

        // The edge grid has its own palette, ColorUtil.bianyingcolors, indexed like its cells.
        int glow = ColorUtil.bianyingcolors[5];
        TestSupport.tapCell(activity, R.id.bianyin_gv, 5);
        assertEquals(5, line.bianYinColorPos);
        assertTrue(pixels(glow) > 20);
        TestSupport.tapCell(activity, R.id.bianyin_gv, 5);
        assertEquals(0, pixels(glow));

        TestSupport.tapCell(activity, R.id.yinying_gv, 4);
        assertEquals(4, line.yinYColorPos);
        // Shadows are checked on the paint rather than in pixels: radius above 0 and colour
        // colors[4] when on, radius 0 when off.
        assertTrue(line.getShadowRadius() > 0);
        assertEquals(ColorUtil.colors[4], line.getShadowColor());
        TestSupport.tapCell(activity, R.id.yinying_gv, 4);
        assertEquals(-1, line.yinYColorPos);
        assertEquals(0f, line.getShadowRadius(), 0f);
    }

    /**
     * Checks arc text with its stroke, then the texture grid including a user picture returned for
     * ACTION_GET_CONTENT, then 字中字 preset 11. Each is switched off again by a second tap.
     */
    @Test
    public void arcTextureAndZiZhongZiPreset() throws Exception {
        option("文字效果");
        // Kept so the test can check that the arc makes the plain text transparent and that
        // switching it off restores this colour.
        int colour = line.getCurrentTextColor();
        line.setText("第二行");
        TestSupport.tapCell(activity, R.id.arccolor_gv, 2);
        assertTrue(line.isArc);
        assertEquals(Color.TRANSPARENT, line.getCurrentTextColor());
        assertTrue(pixels(ColorUtil.arccolors[2]) > 20);
        TestSupport.tapCell(activity, R.id.arcstroke_gv, 5);
        assertEquals(5, line.arcStrokeColorPos);
        assertTrue(pixels(ColorUtil.arccolors[5]) > 20);
        // the characters at both ends of the arc are drawn whole: none touches the line's sides
        Bitmap arc = drawn();
        for (int y = 0; y < arc.getHeight(); y++) {
            // Both edge alphas summed per row: 0 means the first and last columns are fully
            // transparent on every row.
            assertEquals(0, Color.alpha(arc.getPixel(0, y)) + Color.alpha(arc.getPixel(arc.getWidth() - 1, y)));
        }
        TestSupport.tapCell(activity, R.id.arccolor_gv, 2);
        assertFalse(line.isArc);
        assertEquals(colour, line.getCurrentTextColor());
        line.setText("文字");

        // a fresh line has no texture chosen; a texture cell paints the characters, a second tap removes it
        GridView textures = activity.findViewById(R.id.wordbg_gv);
        assertEquals(-1, line.textParameters.wordImgBgChoosePos);
        assertFalse(chosen(textures.getChildAt(0)));
        // Clicks the item_tv inside a laid-out child, not performItemClick, so the cell's own
        // click listener runs.
        textures.getChildAt(2).findViewById(R.id.item_tv).performClick();
        TestSupport.idle();
        assertEquals(2, line.textParameters.wordImgBgChoosePos);
        // A texture is set as a shader on the line's paint; a null shader means no texture.
        assertNotNull(line.getPaint().getShader());
        assertTrue(chosen(textures.getChildAt(2)));
        textures.getChildAt(2).findViewById(R.id.item_tv).performClick();
        assertEquals(-1, line.textParameters.wordImgBgChoosePos);
        assertNull(line.getPaint().getShader());
        // cell 0: a picture of the user's becomes the texture, kept as cell 1
        textures.getChildAt(0).findViewById(R.id.item_tv).performClick();
        // Cell 0 starts a picker for a result; the test answers it with a 40×40 transparent PNG.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = TestSupport.writePicture(activity.getCacheDir(), "mine.png", 40, 40, Color.TRANSPARENT);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();
        assertEquals(1, line.textParameters.wordImgBgChoosePos);
        assertNotNull(line.getPaint().getShader());
        // After the pick, the adapter holds two cells beyond the built-in textures: cell 0 to pick
        // and cell 1 for the user's picture.
        assertEquals(ColorUtil.wordImgBgList.length + 2, textures.getAdapter().getCount());
        assertTrue(chosen(textures.getChildAt(1)));

        // 字中字 "520" lays the text out as big characters; a second tap restores it and the canvas
        RecyclerView presets = activity.findViewById(R.id.bigtext_rv);
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        presets.scrollToPosition(11);
        TestSupport.idle();
        // Canvas width before the preset, compared again once the preset is removed.
        int width = MainFragment.customBgLayout.getLayoutParams().width;
        View preset = presets.findViewHolderForAdapterPosition(11).itemView;
        preset.performClick();
        TestSupport.idle();
        assertEquals(11, line.textParameters.bigTextChoosePos);
        assertTrue(line.getText().toString().split("\n").length > 5);
        assertTrue(line.getText().toString().contains("文"));
        assertTrue(chosen(presets.findViewHolderForAdapterPosition(11).itemView));
        presets.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals(-1, line.textParameters.bigTextChoosePos);
        assertEquals("文字", line.getText().toString());
        assertEquals(width, MainFragment.customBgLayout.getLayoutParams().width);
    }

    /**
     * Both option rows start CoolFontActivity. The test starts it from the recorded intent, picks
     * a row in its first ListView, and checks that the result reached the line and that the screen
     * is finishing.
     */
    @Test
    public void ziZhongZiAndBaiBianScreensFromOptions() {
        option("字中字");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolFontActivity.class.getName(), intent.getComponent().getClassName());
        CoolFontActivity screen = TestSupport.start(CoolFontActivity.class, intent);
        pick(screen, 11);
        assertEquals(11, line.textParameters.bigTextChoosePos);
        assertTrue(line.getText().toString().split("\n").length > 5);
        assertTrue(screen.isFinishing());

        // 百变 works on the user's own text and drops the 字中字 choice
        option("百变文字");
        screen = TestSupport.start(CoolFontActivity.class, shadowOf(activity).getNextStartedActivity());
        pick(screen, 0);
        // Row 0 of 百变 wraps the typed text in 【】 and clears the bigTextChoosePos left by the
        // earlier pick.
        assertEquals("【文字】", line.getText().toString());
        assertEquals(-1, line.textParameters.bigTextChoosePos);
        assertTrue(screen.isFinishing());
    }

    // --- steps

    private void option(String label) {
        // Clicks the options row whose text equals the label, then waits 100 ms; a missing label
        // fails with the label as message. Each row checked is cast to TextView.
        ViewGroup items = activity.findViewById(R.id.items_ll);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                TestSupport.later(100);
                return;
            }
        }
        throw new AssertionError(label);
    }

    private void tab(String title) {
        // The indicator's first child holds the tab views; the tab is matched by its title string.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                TestSupport.later(100);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static int position(GridView grid, String fontName) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Linear search by FontItemObj.fontName that returns the first matching position.
            if (fontName.equals(((FontItemObj) grid.getAdapter().getItem(i)).fontName)) {
                return i;
            }
        }
        throw new AssertionError(fontName);
    }

    private View cell(int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Builds a fresh cell from the adapter instead of a laid-out child, so it works for any
        // position.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Whether the cell shows the highlight frame. */
    private boolean chosen(View cell) {
        // Cells name their frame either root_rl or rootrl, so both ids are tried; a cell with
        // neither throws a NullPointerException on the next line.
        View frame = cell.findViewById(R.id.root_rl) != null ? cell.findViewById(R.id.root_rl) : cell.findViewById(R.id.rootrl);
        // Drawables loaded from one resource share a ConstantState, so equal states mean the frame
        // uses shapeframechoose_bg.
        return frame.getBackground() != null && frame.getBackground().getConstantState()
                == activity.getDrawable(R.drawable.shapeframechoose_bg).getConstantState();
    }

    /** Pixels of the line, drawn as on screen, near the colour. */
    private int pixels(int color) {
        // Runs pending work first so the latest tap is applied before drawing.
        TestSupport.idle();
        Bitmap bitmap = drawn();
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when its alpha is above 60 and each of red, green and blue is
                // within 39 of the target. For #f44336 (244,67,54), a pixel of (230,80,60)
                // matches, but (190,67,54) does not.
                if (Color.alpha(p) > 60 && Math.abs(Color.red(p) - Color.red(color)) < 40
                        && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The line drawn as on screen. */
    private Bitmap drawn() {
        // Each size is at least 1 because createBitmap rejects zero, as for a line not yet laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, line.getWidth()), Math.max(1, line.getHeight()), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void pick(CoolFontActivity screen, int row) {
        // Takes the first ListView found under the screen's decor view; the row is passed by
        // position with a null view.
        ListView list = (ListView) TestSupport.find(screen.getWindow().getDecorView(), ListView.class, null).get(0);
        list.performItemClick(null, row, row);
        TestSupport.idle();
    }
}
