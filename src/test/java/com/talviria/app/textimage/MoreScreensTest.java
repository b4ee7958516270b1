/*
 * Covers the More screen and the screens reached from it. These are the rows' target activities,
 * the settings toggles stored through PreferenceUtil, the help and unlock screens whose content
 * follows trial and payment state, and feedback posted to WriterServer. State is arranged directly
 * in preferences and FileUtils's storage files (endTrial, the payedTxt write) instead of waiting
 * real time. The helpers click by id and then idle the main looper, so posted work is done before
 * the asserts.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.just.wholewriter.server.WriterServer;
import com.pay.greatway.PayGreatWayActivity;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static com.talviria.app.textimage.TestSupport.find;
import static com.talviria.app.textimage.TestSupport.idle;
import static com.talviria.app.textimage.TestSupport.next;
import static com.talviria.app.textimage.TestSupport.start;
import static com.talviria.app.textimage.TestSupport.startEditor;
import static com.talviria.app.textimage.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7-A11: the More screen, settings, help, the unlock screen and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    /**
     * Application used to build intents, resolve strings and reach the preference store in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Paired with stop in tearDown, so each test runs between its own server start and stop;
        // the feedback test reads the server's recorded posts.
        WriterServer.start(0);
    }

    @After
    public void tearDown() {
        WriterServer.stop();
    }

    /** A7: the editor's 更多 button opens More; each row opens its screen. */
    @Test
    public void moreRowsOpenTheirScreens() {
        SlideMainActivity editor = startEditor();
        // Matched by label as a TextView; a Button is a TextView subclass, so the same control
        // qualifies.
        find(editor.getWindow().getDecorView(), TextView.class, "更多").get(0).performClick();
        MoreActivity more = start(MoreActivity.class, next(editor, MoreActivity.class));
        click(more, R.id.setting_rl);
        // Each row is checked by the screen its click started; those screens are not launched
        // here.
        next(more, CustomerSettingActivity.class);
        click(more, R.id.showimages_rl);
        next(more, NewShowImageActivity.class);
        click(more, R.id.use_rl);
        next(more, HelpActivity.class);
        click(more, R.id.goodapp_rl);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(more).getNextStartedActivity().getDataString());
        // within the free saves the row only removes ads; past them and the trial, unpaid, it unlocks VIP
        click(more, R.id.removead_rl);
        // Before endTrial, the row opens the unlock screen with isJustAD true; the default false
        // makes a missing extra fail.
        assertTrue(next(more, NewUnlockActivity.class).getBooleanExtra("isJustAD", false));
        endTrial();
        // A new More instance is started so it reads the state endTrial just wrote; its label
        // switches to unlocktext.
        more = start(MoreActivity.class, new Intent(app, MoreActivity.class));
        assertEquals(app.getString(R.string.unlocktext), text(more, R.id.unlock_noad_tv));
        click(more, R.id.removead_rl);
        // The default here is true, so only an explicit false passes: past the trial the row asks
        // for the full unlock.
        assertFalse(next(more, NewUnlockActivity.class).getBooleanExtra("isJustAD", true));

        click(more, R.id.login_rl);
        AboutActivity about = start(AboutActivity.class, next(more, AboutActivity.class));
        assertEquals(app.getString(R.string.app_name), text(about, R.id.appname_tv));
        // The version label must be the vesiontext prefix followed by at least one digit; the rest
        // of the version is not checked.
        assertTrue(text(about, R.id.version_tv).matches(app.getString(R.string.vesiontext) + "\\d.*"));
        click(about, R.id.back);
        assertTrue(about.isFinishing());
        click(more, R.id.back);
        assertTrue(more.isFinishing());
    }

    /** A8: each settings toggle writes its preference and label; a new screen reads them back. */
    @Test
    public void settingsTogglesStoreTheirChoice() {
        CustomerSettingActivity settings = start(CustomerSettingActivity.class, new Intent(app, CustomerSettingActivity.class));
        assertEquals(app.getString(R.string.set), text(settings, R.id.shipingitem_tv));
        assertEquals(app.getString(R.string.nolock), text(settings, R.id.textlock_tv));
        assertEquals(app.getString(R.string.nojoinbetter), text(settings, R.id.betterapp_tv));
        // The age row's label is compared with literal strings, not a resource.
        assertEquals("关闭", text(settings, R.id.age_tv));
        // Each toggle opens the row's dialog and taps a button in it, zhijie_btn on the first row
        // and shipei_btn on the others, flipping each stored flag.
        toggle(settings, R.id.shipingitem_rl, R.id.zhijie_btn);
        toggle(settings, R.id.textlock_rl, R.id.shipei_btn);
        toggle(settings, R.id.better_app_rl, R.id.shipei_btn);
        toggle(settings, R.id.age_rl, R.id.shipei_btn);
        // the dialog's message only closes it
        toggle(settings, R.id.textlock_rl, R.id.text_tv);
        // The later text_tv tap left isLockCurrentEdit true, so the message closes the dialog
        // without flipping the flag again.
        PreferenceUtil prefs = PreferenceUtil.getInstance(app);
        // Every default is the opposite of the expected value, so a key that was never written
        // fails.
        assertFalse(prefs.getBoolean("isShiPinSet", true));
        assertTrue(prefs.getBoolean("isLockCurrentEdit", false));
        assertTrue(prefs.getBoolean("joinBetterApp", false));
        assertTrue(prefs.getBoolean("isImgUpdate", false));
        assertEquals(app.getString(R.string.lock), text(settings, R.id.textlock_tv));

        // A second instance rereads the preferences, and every label now shows the switched state.
        settings = start(CustomerSettingActivity.class, new Intent(app, CustomerSettingActivity.class));
        assertEquals(app.getString(R.string.copy), text(settings, R.id.shipingitem_tv));
        assertEquals(app.getString(R.string.lock), text(settings, R.id.textlock_tv));
        assertEquals(app.getString(R.string.joinbetter), text(settings, R.id.betterapp_tv));
        assertEquals("开启", text(settings, R.id.age_tv));
        click(settings, R.id.login_rl);
        next(settings, AboutActivity.class);
        click(settings, R.id.feedback_rl);
        next(settings, FeedbackActivity.class);
        click(settings, R.id.removead_rl);
        next(settings, NewUnlockActivity.class);
    }

    /** A9: help offers payment only once the 2-day trial is over and nothing is paid. */
    @Test
    public void helpShowsPayButtonWhenTrialIsOver() {
        // With the trial still running, both the pay button and the paid note are gone.
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        assertEquals(View.GONE, help.findViewById(R.id.pay_btn).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.payed_help_tv).getVisibility());

        endTrial();
        help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        assertEquals(View.VISIBLE, help.findViewById(R.id.pay_btn).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.payed_help_tv).getVisibility());
        click(help, R.id.pay_btn);
        next(help, NewUnlockActivity.class);

        // paid (written by this test): the note, no pay button
        FileUtils.writeSDcard("payed", "payedTxt", app);
        // Once payed is written to payedTxt, the note shows and the pay button hides, even though
        // the trial is over.
        help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        assertEquals(View.VISIBLE, help.findViewById(R.id.payed_help_tv).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.pay_btn).getVisibility());
    }

    /** A10: unlock → billing stand-in → unpaid, nothing written; only a paid result writes the state ToolUtils reads. */
    @Test
    public void unlockStaysUnpaidThroughBilling() {
        endTrial();
        // Trial over and unpaid, so the screen shows the VIP unlock text.
        NewUnlockActivity unlock = start(NewUnlockActivity.class, new Intent(app, NewUnlockActivity.class));
        assertEquals(app.getString(R.string.unlock_vip_content), text(unlock, R.id.unlock_content_tv));
        click(unlock, R.id.pay_btn);
        // The pay click starts PayGreatWayActivity for a result; the captured intent is used both
        // to build that screen and to hand its result back.
        ShadowActivity.IntentForResult billing = shadowOf(unlock).getNextStartedActivityForResult();
        assertEquals(PayGreatWayActivity.class.getName(), billing.intent.getComponent().getClassName());
        PayGreatWayActivity pay = start(PayGreatWayActivity.class, billing.intent);
        click(pay, R.id.paygreatway_back_btn);
        assertTrue(pay.isFinishing());
        // Backing out finished the pay screen; its result code and intent are delivered to unlock
        // by hand through receiveResult.
        shadowOf(unlock).receiveResult(billing.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(app.getString(R.string.unlock_notpayed), text(unlock, R.id.unlock_state_tv));
        // Nothing was stored: isHavePay stays 0, payedTxt reads null, isPayedisNeedTime returns 3
        // and VIP stays locked.
        assertEquals(0, PreferenceUtil.getInstance(app).getInt("isHavePay", 0));
        assertNull(FileUtils.readSDcard(app, "payedTxt"));
        assertEquals(3, ToolUtils.isPayedisNeedTime(app, false));
        assertFalse(ToolUtils.isUnlockVip(app));

        // results made up here (the stand-in never pays): remove-ads only, then the full unlock
        Intent paid = new Intent().putExtra("isPayed", true);
        // The remove-ads variant is opened with isJustAD true and shows its own title.
        NewUnlockActivity noAd = start(NewUnlockActivity.class, new Intent(app, NewUnlockActivity.class).putExtra("isJustAD", true));
        assertEquals(app.getString(R.string.unlock_noad_title), text(noAd, R.id.title_tv));
        // RESULT_OK with isPayed true makes isPayed return 5 and turns ads off, but VIP stays
        // locked.
        pay(noAd, paid);
        assertEquals(5, ToolUtils.isPayed(app, true));
        assertFalse(ToolUtils.isShowAD(app));
        assertFalse(ToolUtils.isUnlockVip(app));
        // The same result on the full unlock screen marks it paid, stores payednoad in payedTxt
        // and unlocks VIP.
        pay(unlock, paid);
        assertEquals(app.getString(R.string.unlock_payed), text(unlock, R.id.unlock_state_tv));
        assertEquals("payednoad", FileUtils.readSDcard(app, "payedTxt"));
        assertTrue(ToolUtils.isUnlockVip(app));
    }

    /** A11: empty text is refused; text goes to the server as "question/add"; a failing server keeps the screen. */
    @Test
    public void feedbackReachesServer() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        // An empty send toasts feedback_empty; after idling, the server's list is still empty, so
        // nothing was posted.
        click(feedback, R.id.send_btn);
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(Collections.emptyList(), serverFeedback());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("字太小了");
        // The app's server address is read from this system property; pointing it at missing/
        // under the base URL makes the post fail.
        System.setProperty(WriterServer.PROPERTY, WriterServer.baseUrl() + "missing/");
        click(feedback, R.id.send_btn);
        // The post completes asynchronously, so the failure toast is polled; the screen stays
        // open.
        waitFor(() -> app.getString(R.string.feedback_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        // With the base URL restored, the same text is sent again, the screen finishes and
        // feedback_ok is toasted.
        System.setProperty(WriterServer.PROPERTY, WriterServer.baseUrl());
        click(feedback, R.id.send_btn);
        waitFor(feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
        // The server holds exactly one entry, the text from the successful send; the failed
        // attempt left nothing.
        assertEquals(Collections.singletonList("字太小了"), serverFeedback());
    }

    /** Installed three days ago and past the free saves. */
    private void endTrial() {
        // Three days in ms: 3 × 24 × 3600 = 259,200, then × 1000L gives 259,200,000 as a long.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // The same timestamp goes both to preferences and to the firstTimeTxt storage file, and
        // isCountOk is set, so every install-time record agrees.
        PreferenceUtil.getInstance(app).putLong("firstTimeStamp", threeDaysAgo);
        FileUtils.writeSDcard(String.valueOf(threeDaysAgo), "firstTimeTxt", app);
        PreferenceUtil.getInstance(app).putBoolean("isCountOk", true);
    }

    /**
     * Clicks pay and answers the captured request with RESULT_OK and the given intent, without
     * starting the pay screen.
     */
    private static void pay(Activity unlock, Intent result) {
        click(unlock, R.id.pay_btn);
        shadowOf(unlock).receiveResult(shadowOf(unlock).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @SuppressWarnings("unchecked")
    private static List<String> serverFeedback() throws Exception {
        // Reads WriterServer's static state object and then its feedback list by reflection;
        // renaming either field fails only when the test runs.
        Field state = WriterServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Field feedback = WriterServer.class.getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<String>) feedback.get(state.get(null));
    }

    /**
     * Clicks a row, then the given button inside the topmost child of the content view, where the
     * row's dialog is looked for.
     */
    private static void toggle(Activity activity, int row, int button) {
        click(activity, row);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(button).performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener was called, so the assert fails on
        // a view with no handler.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /**
     * Returns the text of a TextView found by id in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
