/*
 * Robolectric tests that start the editor and let two seconds of looper time pass before driving
 * the frame page and the sticker page. They use option, openFramePage and touch helpers built on
 * dispatchTouchEvent. Frame tests tap grid cells and RecyclerView rows and check the line's
 * framePos, colorPos, padding and background drawable. They also check the canvas border and mask
 * layouts, and background rotation on a picture returned for the album intent. Sticker tests add
 * SingleTouchView items and follow them between bottomBeautifyLayout and topBeautifyLayout and the
 * matching lists, answering menus with TestSupport.tapDialog.
 */
package com.talviria.app.textimage.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lost.zou.scaleruler.view.DecimalScaleRulerView;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.SlideMainActivity;
import com.talviria.app.textimage.TestSupport;
import com.talviria.app.textimage.util.ColorUtil;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.widgt.ItemSource;
import com.talviria.app.textimage.widgt.SingleTouchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text frame page (B5) and the sticker page (B6), driven as the user does in the editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameStickerTest {
    private SlideMainActivity activity;
    /**
     * The fragment read from the static MainFragment.mainFragment once the editor has started;
     * every helper uses it.
     */
    private MainFragment main;

    @Before
    public void setUp() {
        activity = TestSupport.startEditor();
        main = MainFragment.mainFragment;
        // the bottom panel hides itself a second after start; the user comes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Options button, then the named row of the options panel. */
    private void option(String text) {
        // Opens the options panel first, then clicks every row whose text equals the label. With
        // no match, nothing is clicked and nothing throws; the caller's later assertions show it.
        activity.findViewById(R.id.model_pos_tv).performClick();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.items_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        TestSupport.idle();
    }

    /** The frame page: 文字属性 opens the bottom panel, then the 文本框 tab. */
    private void openFramePage() {
        option("文字属性");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        // The frame tab is chosen by index 3, and the pager position confirms it.
        tabs.getChildAt(3).performClick();
        TestSupport.idle();
        assertEquals(3, main.mViewPager.getCurrentItem());
    }

    private void tapRow(int listId, int position) {
        TestSupport.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null;
        // idling before and after lets the list lay out and the click's work finish.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // All events share down time t; the event times are t, t+50, t+100 and t+120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With no offset, only DOWN and UP are sent, which the tests use as a tap at (x, y).
        if (dx != 0 || dy != 0) {
            // Moves through the midpoint, then the end: from (200,10) by (-120,0) the moves are at
            // (140,10) and (80,10).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        TestSupport.idle();
    }

    /** Answers the album the app just opened with this picture. */
    private void albumReturns(File picture) {
        Intent album = shadowOf(activity).getNextStartedActivity();
        ArrayList<Photo> photos = new ArrayList<>();
        // The album result is a one-item Photo list under keyOfEasyPhotosResult, built from the
        // file's name, Uri and path.
        photos.add(new Photo(picture.getName(), Uri.fromFile(picture), picture.getPath(), 0, 0, 0));
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        TestSupport.idle();
    }

    /** A w×h blue PNG with a red 10×10 top-left corner. */
    private File picture(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Blue fill with a red block at x and y 0 to 9, so the rotation test can find the corner.
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Frame cell 2 gives a LayerDrawable background and ruler padding, and a second tap gives a
     * ColorDrawable. Cell 1 leads to colour cells, cell 0 clears any frame, and a vertical line
     * refuses a frame with a toast.
     */
    @Test
    public void frameColourAndPadding() {
        openFramePage();
        SEditText line = (SEditText) activity.findViewById(R.id.customtext_et);
        TestSupport.tapCell(activity, R.id.editframe_gv, 2);
        assertEquals(2, line.framePos);
        assertTrue(line.getBackground() instanceof LayerDrawable);
        // the padding rulers take the frame's preset, a drag of two ticks widens the left padding
        DecimalScaleRulerView left = (DecimalScaleRulerView) activity.findViewById(R.id.text_paddinglr_dsr);
        // Drags the left ruler 120 px to the left from x 200; the expected result is a left
        // padding of 20.
        drag(left, 200, 10, -120, 0);
        assertEquals(20, line.getPaddingLeft());
        // a second tap takes the frame off
        TestSupport.tapCell(activity, R.id.editframe_gv, 2);
        assertEquals(-1, line.framePos);
        assertTrue(line.getBackground() instanceof ColorDrawable);

        // cell 1: the colour dialog; a colour sets the line's background, tapping it again clears it
        TestSupport.tapCell(activity, R.id.editframe_gv, 1);
        TestSupport.tapCell(activity, R.id.colorbg_gv, 3);
        assertEquals(3, line.colorPos);
        assertEquals(1, line.framePos);
        LayerDrawable bg = (LayerDrawable) line.getBackground();
        // The chosen colour sits in layer 0 of the LayerDrawable and matches ColorUtil.colors by
        // cell index.
        assertEquals(ColorUtil.colors[3], ((ColorDrawable) bg.getDrawable(0)).getColor());
        TestSupport.tapCell(activity, R.id.colorbg_gv, 3);
        assertEquals(-1, line.colorPos);
        // 无框 clears a frame
        TestSupport.tapCell(activity, R.id.editframe_gv, 5);
        TestSupport.tapCell(activity, R.id.editframe_gv, 0);
        assertEquals(-1, line.framePos);
        assertTrue(line.getBackground() instanceof ColorDrawable);

        // vertical lines take no frame
        line.oritation = 1;
        TestSupport.tapCell(activity, R.id.editframe_gv, 4);
        assertEquals(-1, line.framePos);
        assertEquals(activity.getString(R.string.verticalnokuang), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Border row 1 and mask row 0 toggle with a second tap. For border row 2 and mask row 3, the
     * delete views clear the background, and a later tap on the same row sets it again.
     */
    @Test
    public void canvasBorderAndMask() {
        openFramePage();
        tapRow(R.id.allthumbnails, 1);
        assertNotNull(MainFragment.biankuangRLayout.getBackground());
        tapRow(R.id.allthumbnails, 1);
        assertNull(MainFragment.biankuangRLayout.getBackground());
        tapRow(R.id.allthumbnails, 2);
        activity.findViewById(R.id.alldeletekuang_tv).performClick();
        assertNull(MainFragment.biankuangRLayout.getBackground());
        tapRow(R.id.allthumbnails, 2);
        assertNotNull(MainFragment.biankuangRLayout.getBackground());

        tapRow(R.id.mask_rv, 0);
        assertNotNull(MainFragment.maskLayout.getBackground());
        tapRow(R.id.mask_rv, 0);
        assertNull(MainFragment.maskLayout.getBackground());
        tapRow(R.id.mask_rv, 3);
        activity.findViewById(R.id.deletemask_tv).performClick();
        assertNull(MainFragment.maskLayout.getBackground());
        tapRow(R.id.mask_rv, 3);
        assertNotNull(MainFragment.maskLayout.getBackground());
    }

    /**
     * Rotation acts only on a picture background. The starting gradient gives just a toast; then a
     * 1500×1300 album picture is turned by the 90, 180 and 270 buttons in turn, each acting on the
     * bitmap left by the one before.
     */
    @Test
    public void rotateBackground() throws Exception {
        openFramePage();
        // the starting gradient is no picture: only a toast
        activity.findViewById(R.id.height_90_tv).performClick();
        assertEquals("背景旋转只对图片背景有效~", ShadowToast.getTextOfLatestToast());

        option("背景图片");
        albumReturns(picture("bg.png", 1500, 1300));
        openFramePage();
        activity.findViewById(R.id.height_90_tv).performClick();
        Bitmap shown = ((BitmapDrawable) main.customBgLayout.getBackground()).getBitmap();
        // A 90-degree turn swaps the sides: 1500×1300 becomes 1300 wide and 1500 high.
        assertEquals(1300, shown.getWidth());
        assertEquals(1500, shown.getHeight());
        // clockwise: the red top-left corner is now top-right
        assertEquals(Color.RED, shown.getPixel(1295, 5));
        // 180 more makes 270 from the start: still 1300 wide, with red now at bottom-left, x 5, y
        // 1495.
        activity.findViewById(R.id.height_180_tv).performClick();
        shown = ((BitmapDrawable) main.customBgLayout.getBackground()).getBitmap();
        assertEquals(1300, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 1495));
        // 270 more makes 540, which is 180 from the start: 1500 wide again, with red at
        // bottom-right, x 1495, y 1295.
        activity.findViewById(R.id.height_270_tv).performClick();
        shown = ((BitmapDrawable) main.customBgLayout.getBackground()).getBitmap();
        assertEquals(1500, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(1495, 1295));
    }

    /** Adds the sticker of grid cell 1 from the 添加饰品 page and returns it. */
    private SingleTouchView addSticker() {
        // The bottom list must grow by exactly one, and the new sticker must be the selected one
        // in the bottom layer.
        int before = main.itemViewBottomList.size();
        TestSupport.tapCell(activity, R.id.shiping_gv, 1);
        assertEquals(before + 1, main.itemViewBottomList.size());
        SingleTouchView sticker = main.getSingleTouchView();
        assertSame(main.bottomBeautifyLayout, sticker.getParent());
        return sticker;
    }

    /** Taps a corner of the sticker: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left (dragged by d). */
    private void corner(SingleTouchView sticker, int which, float d) {
        // Corner touch points sit 15 dp in from each edge, which is 30 px at density 2.
        float icon = 15 * activity.getResources().getDisplayMetrics().density;
        // Corners 0 and 3 are on the left, and corners 0 and 1 are on top.
        float x = which == 0 || which == 3 ? icon : sticker.getWidth() - icon;
        float y = which < 2 ? icon : sticker.getHeight() - icon;
        drag(sticker, x, y, d, d);
    }

    /**
     * Takes one sticker through a move, a layer switch, scaling, duplication, deleting the copy, a
     * turn from the menu and the lock.
     */
    @Test
    public void stickers() {
        option("添加饰品");
        assertEquals(4, main.mViewPager.getCurrentItem());
        SingleTouchView sticker = addSticker();
        assertTrue(sticker.isShowControl());

        // dragged from the middle it moves
        float x = sticker.getX();
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, -40, 0);
        // A drag from the centre moves it by the offset: X falls by 40, within half a pixel.
        assertEquals(x - 40, sticker.getX(), 0.5);

        // top-right corner: above the text, and back below
        corner(sticker, 1, 0);
        assertSame(main.topBeautifyLayout, sticker.getParent());
        assertTrue(main.itemViewTopList.contains(sticker) && main.itemViewBottomList.isEmpty());
        corner(sticker, 1, 0);
        assertSame(main.bottomBeautifyLayout, sticker.getParent());

        // bottom-right corner pulled outwards: larger
        corner(sticker, 2, 60);
        // Pulling the bottom-right corner 60 px outwards must raise the scale above 1.2.
        assertTrue(sticker.getImageScale() > 1.2f);

        // bottom-left corner: the settings menu duplicates it; the copy is selected
        corner(sticker, 3, 0);
        // tapDialog picks by index in the menu that opened; here 4 duplicates, and 3, used further
        // down, turns by 90 degrees.
        TestSupport.tapDialog(4);
        assertEquals(2, main.itemViewBottomList.size());
        SingleTouchView copy = main.getSingleTouchView();
        assertEquals(sticker.getResourceImgId().resourceId, copy.getResourceImgId().resourceId);

        // top-left corner deletes
        corner(copy, 0, 0);
        assertNull(copy.getParent());
        assertEquals(1, main.itemViewBottomList.size());

        // a tap selects the first again; the menu turns it
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 0, 0);
        corner(sticker, 3, 0);
        TestSupport.tapDialog(3);
        assertEquals(90, sticker.getImageDegree(), 0.1);

        // the lock hides the controls and holds the sticker still (S6)
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 0, 0);
        assertTrue(sticker.isShowControl());
        // The lock view editable_iv hides the controls; a later drag must leave X unchanged within
        // half a pixel.
        activity.findViewById(R.id.editable_iv).performClick();
        TestSupport.idle();
        assertTrue(!sticker.isShowControl());
        x = sticker.getX();
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, -40, 0);
        assertEquals(x, sticker.getX(), 0.5);
    }

    /** The colour at the sticker's centre as drawn. */
    private static int centreColour(SingleTouchView sticker) {
        // Draws the sticker into a bitmap of its own size and reads the centre pixel; the test
        // pictures are blue away from the red corner.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
    }

    private void longPressCell(int position) {
        GridView grid = (GridView) activity.findViewById(R.id.shiping_gv);
        // Calls the long-click listener directly with the laid-out child at that position, so the
        // cell must be on screen.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        TestSupport.idle();
    }

    /**
     * Cell 0 goes to the album, then to crop. The test writes the crop file itself at the cropPath
     * extra and returns OK, which adds one cell. Long-press menus then reselect, clear the canvas,
     * and delete the cell with its file.
     */
    @Test
    public void customStickers() throws Exception {
        option("添加饰品");
        GridView grid = (GridView) activity.findViewById(R.id.shiping_gv);
        int count = grid.getCount();
        // +自选: album, then the crop screen writes the sticker file
        TestSupport.tapCell(activity, R.id.shiping_gv, 0);
        albumReturns(picture("pick.png", 200, 100));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        File cropped = picture("x.png", 200, 100);
        // Puts a picture where the crop screen would have written it, at the cropPath the app
        // passed.
        assertTrue(cropped.renameTo(new File(crop.getStringExtra("cropPath"))));
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        assertEquals(count + 1, grid.getCount());

        // the new cell comes first and adds its picture twice
        SingleTouchView sticker = addSticker();
        assertEquals(crop.getStringExtra("cropPath"), sticker.getResourceImgId().imgPath);
        assertEquals(Color.BLUE, centreColour(sticker));
        // A second copy, so the long-press menu has two placed stickers to act on.
        addSticker();
        // long press: cycle the selection, then remove both from the canvas
        longPressCell(1);
        // Menu index 2 changes the selection back to the first sticker, index 3 removes every
        // placed copy, and index 4 deletes the cell and its file.
        TestSupport.tapDialog(2);
        assertSame(sticker, main.getSingleTouchView());
        longPressCell(1);
        TestSupport.tapDialog(3);
        assertEquals(0, main.bottomBeautifyLayout.getChildCount());
        assertTrue(main.itemViewBottomList.isEmpty());
        // and delete the custom sticker: cell and file go
        longPressCell(1);
        TestSupport.tapDialog(4);
        assertEquals(count, grid.getCount());
        assertTrue(!new File(crop.getStringExtra("cropPath")).exists());
    }

    /** Type-1 stickers (S8, S9): from a file, kept in the bottom layer in list order, movable up. */
    @Test
    public void typeOneStickers() throws Exception {
        // Builds an ItemSource by hand and adds it twice through addItem, the second time with TOP
        // gravity on the same object.
        ItemSource source = new ItemSource(picture("t1.png", 100, 100).getPath());
        source.viewShowType = 1;
        source.mGravity = Gravity.BOTTOM;
        main.addItem(source);
        SingleTouchView first = main.getSingleTouchView();
        assertEquals(source.imgPath, first.getResourceImgId().imgPath);
        assertEquals(Color.BLUE, centreColour(first));
        source.mGravity = Gravity.TOP;
        main.addItem(source);
        SingleTouchView top = main.getSingleTouchView();
        // For both stickers, the index in itemViewBottomList must equal the child index in
        // bottomBeautifyLayout.
        assertEquals(main.itemViewBottomList.indexOf(top), main.bottomBeautifyLayout.indexOfChild(top));
        assertEquals(main.itemViewBottomList.indexOf(first), main.bottomBeautifyLayout.indexOfChild(first));
        // A tap selects the first sticker, then its top-right corner moves it to the top layer and
        // back, as for grid stickers.
        drag(first, first.getWidth() / 2f, first.getHeight() / 2f, 0, 0);
        corner(first, 1, 0);
        assertSame(main.topBeautifyLayout, first.getParent());
        corner(first, 1, 0);
        assertSame(main.bottomBeautifyLayout, first.getParent());
    }
}
