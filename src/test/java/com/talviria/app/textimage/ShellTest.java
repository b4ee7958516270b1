/*
 * Exercises the app shell under Robolectric: the launcher entry and privacy gate, the crash
 * handler and the return from background, the main editor's slide menu and its eight rows, the
 * Back dialogs, and the timed rating and VIP prompts. Dialogs are found as the last child of the
 * activity's content view, so lastDialog and dialogCount are read after the step that adds one.
 * Timers are advanced with later(), so prompt times add up from the editor's start. Preferences
 * written in one step (privacy, isGood, isCountOk) steer what later steps in the same test see.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.fragments.MainFragment;
import com.talviria.app.textimage.util.DialogUtils;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.SEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static com.talviria.app.textimage.TestSupport.idle;
import static com.talviria.app.textimage.TestSupport.later;
import static com.talviria.app.textimage.TestSupport.next;
import static com.talviria.app.textimage.TestSupport.startEditor;
import static com.talviria.app.textimage.TestSupport.writePicture;
import static com.talviria.app.textimage.fragments.PropertyFragment.customEditList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A6: launch, crash guard, the main screen, its slide menu, Back, and the timed prompts. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same folder the browsers list; pictures written here feed the menu's big view and the
     * VIP timer.
     */
    private final File folder = FileUtils.getFilesDirForFile(app, "");

    /** A1: the launcher entry asks for privacy until agreed, then goes on to the editor. */
    @Test
    public void launchAsksPrivacyUntilAgreedThenOpensEditor() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent entry = null;
        // The entry intent comes from the manifest's launcher match for SplashActivity; with no
        // match, entry stays null and the launches below use a null intent.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(SplashActivity.class.getName())) {
                entry = new Intent(launcher).setClassName(app, info.activityInfo.name);
            }
        }
        // disagreeing goes on too, but is not kept: the next launch asks again
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, entry).setup().get();
        // On the first launch nothing starts until the privacy dialog is answered.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Disagreeing still opens the editor and finishes the splash, but PRIVACY_KEY stays false.
        splash.findViewById(R.id.disagree_btn).performClick();
        next(splash, SlideMainActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceUtil.getInstance(app).getBoolean(DialogUtils.PRIVACY_KEY, false));

        splash = Robolectric.buildActivity(SplashActivity.class, entry).setup().get();
        splash.findViewById(R.id.agree_btn).performClick();
        next(splash, SlideMainActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(PreferenceUtil.getInstance(app).getBoolean(DialogUtils.PRIVACY_KEY, false));

        // agreed: no dialog, straight on to the editor, which asks nothing either
        splash = Robolectric.buildActivity(SplashActivity.class, entry).setup().get();
        // Once agreed, no dialog is inflated, so agree_btn is absent and the splash finishes at
        // once.
        assertNull(splash.findViewById(R.id.agree_btn));
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The editor is built from the intent the splash sent, and its container must hold
        // MainFragment.
        SlideMainActivity editor = Robolectric.buildActivity(SlideMainActivity.class, main).setup().get();
        assertNull(editor.findViewById(R.id.agree_btn));
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
    }

    /** A2: an exception on another thread toasts and the app goes on; coming back from the background shows the splash. */
    @Test
    public void crashGuardAndReturnToFront() throws Exception {
        ActivityController<HelpActivity> screen = Robolectric.buildActivity(HelpActivity.class).setup();
        // Each throw runs on its own thread, which is joined before idling, so the handler's toast
        // is shown before the assert.
        throwOnThread(new IllegalStateException("broken"));
        assertEquals(app.getString(R.string.errorexception1), ShadowToast.getTextOfLatestToast());
        // An OutOfMemoryError wrapped as the cause gives the outofmemory toast instead of the
        // general one.
        throwOnThread(new RuntimeException(new OutOfMemoryError()));
        assertEquals(app.getString(R.string.outofmemory), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());

        // background and back with the editor under another screen: the splash comes up and only finishes
        PreferenceUtil.getInstance(app).putBoolean(DialogUtils.PRIVACY_KEY, true);
        // A single running task is faked, with SlideMainActivity as its base and two activities in
        // it, to match the editor lying under another screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SlideMainActivity.class);
        task.numActivities = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Stopping starts nothing; only restart and resume launch the splash, with appFront true.
        screen.pause().stop();
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.restart().resume();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), front.getComponent().getClassName());
        assertTrue(front.getBooleanExtra("appFront", false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, front).setup().get();
        // Started with appFront, the splash finishes without starting anything.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A3: the main screen: editor, version label, and the menu a drag from the right edge opens. */
    @Test
    public void mainScreenOpensSlideMenuByEdgeDrag() throws Exception {
        SlideMainActivity editor = startEditor();
        // The label is vesiontext followed by the package's versionName.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.vesiontext) + version, text(editor, R.id.version_tv));
        assertEquals(8, ((ListView) editor.findViewById(R.id.menuList_lv)).getCount());
        SlideMenu menu = editor.getSlideMenu();
        assertFalse(menu.isOpen());
        // A drag from the middle to x=20 leaves the menu closed; the same drag started 2 px from
        // the right edge opens it.
        drag(menu, menu.getWidth() / 2f, 20);
        assertFalse(menu.isOpen());
        drag(menu, menu.getWidth() - 2, 20);
        assertTrue(menu.isOpen());
    }

    /** A4: each of the 8 slide-menu rows. */
    @Test
    public void menuRowsDoTheirThing() throws Exception {
        SlideMainActivity editor = startEditor();
        ListView rows = (ListView) editor.findViewById(R.id.menuList_lv);
        // Row 0's adapter item is the label string itself.
        assertEquals(app.getString(R.string.menu_detailimg), rows.getAdapter().getItem(0));
        row(rows, 0);
        // With no pictures, row 0 toasts havenopic; once two exist it shows the newest big, and
        // new.png, stamped 5 s ahead, is the only 40 px wide one, so a width of 40 proves it was
        // chosen.
        assertEquals(app.getString(R.string.havenopic), ShadowToast.getTextOfLatestToast());
        writePicture(folder, "old.png", 20, 20, Color.TRANSPARENT);
        writePicture(folder, "new.png", 40, 40, Color.TRANSPARENT).setLastModified(System.currentTimeMillis() + 5000);
        row(rows, 0);
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        ImageView image = (ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());

        // The index is the menu row; null marks rows that open no screen (0 big view, 3 reset, 5
        // rate, 6 share), which are checked separately.
        Class<?>[] screens = {null, ShowImageActivity.class, HelpActivity.class, null, ChangeImgActivity.class, null, null, CustomerSettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                row(rows, i);
                next(editor, screens[i]);
            }
        }
        row(rows, 5);
        Intent rate = shadowOf(editor).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        row(rows, 6);
        // Share wraps an ACTION_SEND carrying the share_summary text in a chooser.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_summary), share.getStringExtra(Intent.EXTRA_TEXT));

        // reset: cancel keeps the canvas, okrestart gives one fresh line
        SEditText line = customEditList.get(0);
        // Row 3 opens the reset dialog; zhijie_btn cancels and leaves the same first line object
        // in place.
        row(rows, 3);
        lastDialog(editor).findViewById(R.id.zhijie_btn).performClick();
        idle();
        assertEquals(line, customEditList.get(0));
        row(rows, 3);
        View dialog = lastDialog(editor);
        assertEquals(app.getString(R.string.okrestart), ((TextView) dialog.findViewById(R.id.shipei_btn)).getText().toString());
        // Confirming with shipei_btn leaves customEditList with one entry that is a different
        // object from before.
        dialog.findViewById(R.id.shipei_btn).performClick();
        idle();
        assertEquals(1, customEditList.size());
        assertNotSame(line, customEditList.get(0));
    }

    /** A5: Back asks first: rating stages while not rated, then the plain exit question. */
    @Test
    public void backAsksBeforeLeaving() {
        SlideMainActivity editor = startEditor();
        // The first Back while unrated shows the pleasegood stage, and one_btn moves it to a
        // second stage labelled tucao and fivestar.
        editor.onBackPressed();
        View dialog = lastDialog(editor);
        assertEquals(app.getString(R.string.pleasegood), text(dialog, R.id.text_tv));
        assertFalse(editor.isFinishing());
        dialog.findViewById(R.id.one_btn).performClick();
        assertEquals(app.getString(R.string.tucao), text(dialog, R.id.one_btn));
        assertEquals(app.getString(R.string.fivestar), text(dialog, R.id.two_btn));
        // The second one_btn opens feedback and stores isExitGood true, after which Back shows
        // only the exit question.
        dialog.findViewById(R.id.one_btn).performClick();
        next(editor, FeedbackActivity.class);
        assertTrue(PreferenceUtil.getInstance(app).getBoolean("isExitGood", false));
        idle();

        editor.onBackPressed();
        dialog = lastDialog(editor);
        assertEquals(app.getString(R.string.sureexit), text(dialog, R.id.text_tv));
        // In the exit dialog two_btn is gone, and three_btn closes it without finishing the
        // editor.
        assertEquals(View.GONE, dialog.findViewById(R.id.two_btn).getVisibility());
        dialog.findViewById(R.id.three_btn).performClick();
        assertFalse(editor.isFinishing());
    }

    /** A6: the rating prompt 6 s after start; the VIP upsell after 10 s (two saved pictures) or 50 s. */
    @Test
    public void ratingAndVipPromptsComeOnTheirTimers() throws Exception {
        // Set before the editor starts, because the last part relies on pictures written to the
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SlideMainActivity editor = startEditor();
        int shown = dialogCount(editor);
        // At 5 s no dialog has been added; the one added by 6 s is the rating prompt.
        later(5000);
        assertEquals(shown, dialogCount(editor));
        later(1000);
        View dialog = lastDialog(editor);
        assertEquals(app.getString(R.string.goodcontent), text(dialog, R.id.text_tv));
        // one_btn opens the market page and stores isGood true.
        dialog.findViewById(R.id.one_btn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(editor).getNextStartedActivity().getDataString());
        assertTrue(PreferenceUtil.getInstance(app).getBoolean("isGood", false));
        // the upsell waits 50 s with fewer than two saved pictures, and shows only past the free saves, unpaid
        PreferenceUtil.getInstance(app).putBoolean("isCountOk", true);
        // Times add up from the start: 6 s plus 1 s is 7 s, 42 s more is 49 s with no new dialog,
        // and 1 s more reaches the 50 s upsell.
        later(1000);
        shown = dialogCount(editor);
        later(42000);
        assertEquals(shown, dialogCount(editor));
        later(1000);
        assertEquals(app.getString(R.string.goviptext), text(lastDialog(editor), R.id.text_tv));

        // rated: no second prompt; with two saved pictures the upsell comes after 10 s
        writePicture(folder, "a.png", 20, 20, Color.TRANSPARENT);
        writePicture(folder, "b.png", 20, 20, Color.TRANSPARENT);
        // A new editor with isGood already true and two pictures: no rating prompt, nothing up to
        // 9 s, and the upsell at 10 s.
        editor = startEditor();
        shown = dialogCount(editor);
        later(9000);
        assertEquals(shown, dialogCount(editor));
        later(1000);
        dialog = lastDialog(editor);
        assertEquals(app.getString(R.string.goviptext), text(dialog, R.id.text_tv));
        // three_btn on the upsell opens the unlock screen.
        dialog.findViewById(R.id.three_btn).performClick();
        next(editor, NewUnlockActivity.class);
    }

    /**
     * Only a RuntimeException or an Error may be passed; any other Throwable fails the cast inside
     * the thread with ClassCastException.
     */
    private static void throwOnThread(final Throwable error) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (error instanceof RuntimeException) {
                    throw (RuntimeException) error;
                }
                throw (Error) error;
            }
        });
        thread.start();
        // join waits until the thread and its uncaught handler have finished; idle then runs what
        // was posted to the main looper, such as the toast.
        thread.join();
        idle();
    }

    private static void row(ListView rows, int position) {
        // A real row view from the adapter is passed so listeners that read the clicked view get
        // one; the position is also used as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        idle();
    }

    /** A finger drag from x to x2 across the middle of the view. */
    private static void drag(View view, float x, float x2) {
        // All events share one down time; five moves at 10 ms steps cover x to x2 evenly, then UP
        // at 60 ms. For example, 0 to 20 moves through 4, 8, 12, 16 and 20.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y, 0));
        idle();
    }

    /** The DialogPlus dialogs sit on top of the activity's content. */
    private static int dialogCount(Activity activity) {
        // Counts the children of the content view; a rise means a dialog view was added.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    private static View lastDialog(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The last child is the view added most recently.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static String text(Object parent, int id) {
        // Takes an Activity or a View; anything else fails the cast to View.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
