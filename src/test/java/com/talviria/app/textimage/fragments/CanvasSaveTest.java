package com.talviria.app.textimage.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.ChangeImgActivity;
import com.talviria.app.textimage.NewUnlockActivity;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.ShowImageActivity;
import com.talviria.app.textimage.SlideMainActivity;
import com.talviria.app.textimage.TestSupport;
import com.talviria.app.textimage.my.MyEasyPhotosActivity;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.widgt.TuneWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's canvas (size sheet, background picture, scrolling, options panel, hide mode), the
 * save chain with its trial gate and after-save popup, and "edit picture".
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasSaveTest {

    private static List<File> pictures(Activity act, String dir) {
        File[] files = FileUtils.getFilesDirForFile(act, dir).listFiles((d, n) -> n.endsWith(".png"));
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The save button; with a single line the editor asks what to keep, and "保存全部" keeps all. */
    private static View save(SlideMainActivity act) {
        act.saveClick(null);
        TestSupport.idle();
        View all = act.findViewById(R.id.zhijie_btn);
        if (all != null && all.isShown()) {
            all.performClick();
        }
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        return popup().getContentView();
    }

    private static void touch(View v, int action, float x, float y, long time) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, t);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, t + 50);
        TestSupport.later(1000);
    }

    /** Drags from (x0, y0) to (x1, y1) slowly, so that no fling follows. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x0, y0, t);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1, t + 1000);
        touch(v, MotionEvent.ACTION_UP, x1, y1, t + 2000);
    }

    private static Bitmap background() {
        Drawable bg = MainFragment.customBgLayout.getBackground();
        assertTrue(bg instanceof BitmapDrawable);
        return ((BitmapDrawable) bg).getBitmap();
    }

    /** Runs an activity the app started for a result and hands its result back to the starter. */
    private static <T extends Activity> T startForResult(Activity starter, Class<T> cls) {
        Intent request = shadowOf(starter).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), request.getComponent().getClassName());
        return TestSupport.start(cls, request);
    }

    private static void returnResult(Activity starter, Activity started) {
        Intent request = started.getIntent();
        shadowOf(starter).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        TestSupport.idle();
    }

    @Test
    public void saveWritesPictureAndPopupSharesAndEdits() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SlideMainActivity act = TestSupport.startEditor();
        View pop = save(act);
        List<File> saved = pictures(act, "");
        assertEquals(1, saved.size());
        Bitmap picture = BitmapFactory.decodeFile(saved.get(0).getPath());
        assertEquals(MainFragment.editContentLayout.getWidth(), picture.getWidth());
        assertEquals(MainFragment.editContentLayout.getHeight(), picture.getHeight());
        // the canvas has the screen's shape: it can become the wallpaper, not a sticker
        assertEquals(View.VISIBLE, pop.findViewById(R.id.bizhi_tv).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.suoping_tv).getVisibility());

        pop.findViewById(R.id.share_tv).performClick();
        TestSupport.idle();
        assertFalse(popup().isShowing());
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talviria.app.textimage.fileprovider", stream.getAuthority());
        assertEquals(picture.getWidth(), BitmapFactory.decodeStream(act.getContentResolver().openInputStream(stream)).getWidth());

        Thread.sleep(1100); // two saves within a second are refused
        pop = save(act);
        List<File> both = pictures(act, "");
        both.removeAll(saved);
        assertEquals(1, both.size());
        pop.findViewById(R.id.editimg_tv).performClick();
        Intent edit = TestSupport.next(act, ChangeImgActivity.class);
        assertEquals(both.get(0).getAbsolutePath(), edit.getStringExtra("path"));

        // the side menu's gallery lists both pictures
        act.setMenuItemEvent(1);
        Activity gallery = TestSupport.start(ShowImageActivity.class, shadowOf(act).getNextStartedActivity());
        assertEquals(2, ((AdapterView<?>) gallery.findViewById(R.id.show_gv)).getAdapter().getCount());
    }

    @Test
    public void saveRefusedWithoutPermissionOrPastTrial() throws Exception {
        SlideMainActivity act = TestSupport.startEditor();
        shadowOf(act).clearNextStartedActivities();
        // storage permission denied (before Android 11 the app must ask for it)
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            act.saveClick(null);
            TestSupport.idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        TestSupport.later(3000);
        assertTrue(pictures(act, "").isEmpty());
        assertNull(popup());
        TextView help = act.findViewById(R.id.text_tv);
        assertEquals(act.getString(R.string.permission_help_content), help.getText().toString());
        help.performClick();
        TestSupport.later(1000);

        // ten days after install, the tenth save done, nothing paid: the unlock screen instead
        PreferenceUtil prefs = PreferenceUtil.getInstance(act);
        prefs.putLong("firstTimeStamp", System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        prefs.putBoolean("isCountOk", true);
        act.saveClick(null);
        TestSupport.idle();
        TestSupport.later(3000);
        TestSupport.next(act, NewUnlockActivity.class);
        assertTrue(pictures(act, "").isEmpty());
        assertNull(popup());

        // paid: saves again
        prefs.putInt("isHavePay", 8);
        save(act);
        assertEquals(1, pictures(act, "").size());
    }

    @Test
    public void lineMenuSavesTransparentLineAsSticker() {
        SlideMainActivity act = TestSupport.startEditor();
        MainFragment.chooseEdit.setText("透明文字");
        TestSupport.idle();
        // double tap on the line opens its menu
        TestSupport.doubleTap(MainFragment.chooseEdit);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(3).performClick(); // saveasimg
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        Bitmap picture = BitmapFactory.decodeFile(pictures(act, "").get(0).getPath());
        assertEquals(MainFragment.chooseEdit.getWidth(), picture.getWidth());
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.suoping_tv).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.bizhi_tv).getVisibility());

        pop.findViewById(R.id.suoping_tv).performClick();
        TestSupport.idle();
        assertEquals("已添加该图片到饰品列表中", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures(act, "Accessories").size());
    }

    @Test
    public void sizeSheetSetsCanvasSize() {
        SlideMainActivity act = TestSupport.startEditor();
        int width = MainFragment.customBgLayout.getWidth();
        act.shareClick(null);
        TestSupport.idle();
        TuneWheel widthWheel = act.findViewById(R.id.width_tw);
        // dragging left by 200 px turns 12 small ticks of 8 dp, 10 px each
        drag(widthWheel, 300, 20, 100, 20);
        assertEquals(width + 120, (int) widthWheel.getValue());
        assertEquals(width + 120, MainFragment.customBgLayout.getLayoutParams().width);
        assertEquals("[" + (width + 120) + "]", ((TextView) act.findViewById(R.id.tunex_tv)).getText().toString());

        RecyclerView presets = act.findViewById(R.id.bili_rv);
        TestSupport.later(100);
        presets.getChildAt(2).performClick(); // 1:1
        assertEquals(width + 120, MainFragment.customBgLayout.getLayoutParams().height);
        // while the preset holds, the height follows the width
        drag(widthWheel, 100, 20, 260, 20);
        assertEquals(width + 20, MainFragment.customBgLayout.getLayoutParams().width);
        assertEquals(width + 20, MainFragment.customBgLayout.getLayoutParams().height);
        // a tap beside the sheet closes it
        touch(act.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container), MotionEvent.ACTION_DOWN, 1, 1, SystemClock.uptimeMillis());
        TestSupport.later(1000);

        // a square canvas does not suit the screen as wallpaper
        View pop = save(act);
        assertEquals(View.GONE, pop.findViewById(R.id.bizhi_tv).getVisibility());
    }

    @Test
    public void albumPictureOrGradientBecomesBackground() throws Exception {
        SlideMainActivity act = TestSupport.startEditor();
        TestSupport.writePicture(FileUtils.getFilesDirForFile(act, ""), "相册图片_1200.png", 1200, 2000, Color.BLUE);
        act.backgroundClick(null);
        MyEasyPhotosActivity album = startForResult(act, MyEasyPhotosActivity.class);
        AdapterView<?> grid = album.findViewById(R.id.easyphotos_gv);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertTrue(album.isFinishing());
        returnResult(act, album);
        assertEquals(1200, background().getWidth());
        TestSupport.later(100);
        assertEquals(1200, MainFragment.customBgLayout.getWidth());
        assertEquals(2000, MainFragment.customBgLayout.getHeight());

        // "使用渐变色背景" puts a gradient on the canvas instead
        act.backgroundClick(null);
        album = startForResult(act, MyEasyPhotosActivity.class);
        View useColor = ((ViewGroup) album.findViewById(R.id.easyphotos_root_ll)).getChildAt(3);
        useColor.performClick();
        returnResult(act, album);
        assertTrue(MainFragment.customBgLayout.getBackground() instanceof GradientDrawable);
        act.shareClick(null);
        TestSupport.idle();
        TestSupport.later(100);
        // the size sheet offers the six presets of a colour background again
        RecyclerView presets = act.findViewById(R.id.bili_rv);
        assertEquals(6, presets.getAdapter().getItemCount());
    }

    @Test
    public void canvasScrollsAndOptionsButton() {
        SlideMainActivity act = TestSupport.startEditor();
        // a canvas wider and taller than the screen scrolls both ways under a drag on empty space
        ViewGroup.LayoutParams params = MainFragment.customBgLayout.getLayoutParams();
        params.width = 2000;
        params.height = 3000;
        MainFragment.customBgLayout.setLayoutParams(params);
        TestSupport.later(100);
        drag(MainFragment.hvScrollView, 300, 600, 100, 300);
        assertEquals(200, MainFragment.hvScrollView.getScrollX());
        assertEquals(300, MainFragment.hvScrollView.getScrollY());

        // a tap on the floating button opens the options panel with the canvas size
        View button = act.findViewById(R.id.model_pos_Rl);
        View panel = act.findViewById(R.id.items_ll);
        View pages = act.findViewById(R.id.bottom_items_ll);
        assertTrue(pages.isShown());
        tap(button);
        assertFalse(pages.isShown()); // the first tap only closes the bottom pages
        assertFalse(panel.isShown());
        tap(button);
        assertTrue(panel.isShown());
        assertEquals("2000X3000", ((TextView) act.findViewById(R.id.size_tv)).getText().toString());
        act.itemClick(null);
        TestSupport.later(500);
        assertFalse(panel.isShown());

        // holding the lock button hides both buttons for eight seconds
        View lock = act.findViewById(R.id.editable_iv);
        lock.performLongClick();
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertEquals(View.INVISIBLE, button.getVisibility());
        TestSupport.later(8100);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        // holding the floating button saves
        touch(button, MotionEvent.ACTION_DOWN, 64, 64, SystemClock.uptimeMillis());
        TestSupport.later(1500);
        touch(button, MotionEvent.ACTION_UP, 64, 64, SystemClock.uptimeMillis());
        View all = act.findViewById(R.id.zhijie_btn);
        if (all != null && all.isShown()) {
            all.performClick();
        }
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        assertEquals(1, pictures(act, "").size());
    }

    @Test
    public void editPictureFromMenuAndGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SlideMainActivity act = TestSupport.startEditor();
        File file = TestSupport.writePicture(FileUtils.getFilesDirForFile(act, ""), "相册图片_800.png", 800, 3000, Color.BLUE);
        shadowOf(act).clearNextStartedActivities();

        // side menu "编辑图片": no picture given, so the album opens
        act.setMenuItemEvent(4);
        ChangeImgActivity change = TestSupport.start(ChangeImgActivity.class, shadowOf(act).getNextStartedActivity());
        Activity album = startForResult(change, EasyPhotosActivity.class);
        AdapterView<?> grid = album.findViewById(R.id.easyphotos_gv);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        returnResult(change, album);
        assertTrue(change.isFinishing());
        assertEquals(800, background().getWidth());

        // the gallery's "编辑图片" row passes the picture's path
        MainFragment.customBgLayout.setBackgroundColor(Color.RED);
        act.setMenuItemEvent(1);
        Activity gallery = TestSupport.start(ShowImageActivity.class, shadowOf(act).getNextStartedActivity());
        AdapterView<?> shown = gallery.findViewById(R.id.show_gv);
        assertEquals(1, shown.getAdapter().getCount());
        shown.performItemClick(null, 0, 0);
        TestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(5).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("path"));
        change = TestSupport.start(ChangeImgActivity.class, edit);
        assertTrue(change.isFinishing());
        TestSupport.next(change, SlideMainActivity.class);
        assertEquals(800, background().getWidth());
    }
}
