/*
 * Robolectric tests for the host activity found through its launcher entry, its four list tabs and
 * its title bar, and how rows open the detail and writing screens. Each test runs against a
 * WriterServer started before and stopped after it. The class also holds the static helpers that
 * ArticleTest imports: form POSTs to the server, article seeding, finding a tab's list and
 * counting its data rows, waiting on rows or toasts, checking the next started activity, and
 * simulated drags and footer taps. Server state is set through post, then screens are driven and
 * checked in views and started intents.
 */
package com.just.wholewriter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.just.wholewriter.activity.CreateWorksActivity;
import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.MyAccountActivity;
import com.just.wholewriter.activity.PublishCommentActivity;
import com.just.wholewriter.activity.SearchActivity;
import com.just.wholewriter.activity.WholeWriterActivity;
import com.just.wholewriter.activity.WriteTextActivity;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.server.WriterServer;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D0-D3: the 全民创作 entry, its tabs and title bar, and the live, ranking and recommended lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() throws Exception {
        WriterServer.start(0);
    }

    @After
    public void tearDown() {
        WriterServer.stop();
    }

    /** A POST to the server stand-in, as another client would send it. */
    static JsonObject post(String path, String... pairs) {
        try {
            // IOException is rethrown unchecked so tests and waitFor lambdas can call post without
            // declaring it.
            return send(path, pairs);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static JsonObject send(String path, String... pairs) throws java.io.IOException {
        StringBuilder body = new StringBuilder();
        // pairs is read as key, value, key, value…; an odd count fails on pairs[i + 1]. Only
        // values are URL-encoded, so ("articleId", "1", "content", "a b") becomes
        // "articleId=1&content=a+b".
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(WriterServer.baseUrl() + path).openConnection();
        // Writing a body makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Each reply must be a single JSON object; anything else fails here.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    static void addArticles(int count) {
        for (int i = 1; i <= count; i++) {
            // Articles are named 作品1..作品count and created by the account "maker", so tests can use
            // "other" and the device's own account for distinct actions.
            post("add", "createAuthor", "maker", "articleName", "作品" + i, "articleInstruct", "简介" + i, "articleType", "小说");
        }
    }

    /** The module's launcher entry, labelled 全民创作, started the way the launcher starts it. */
    static WholeWriterActivity startHost() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Looks among the package's launcher activities for the one labelled 全民创作, so the test
        // also checks the manifest entry and label.
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) {
            if ("全民创作".equals(entry.loadLabel(pm).toString())) {
                Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                // Started with the launcher's own intent, class set from the matching entry.
                return TestSupport.start(WholeWriterActivity.class, intent);
            }
        }
        throw new AssertionError("no 全民创作 launcher entry");
    }

    /** The list of a tab of the host. */
    static ListView list(FragmentActivity host, String tag) {
        // Fails with a NullPointerException if the fragment with that tag or its view does not
        // exist yet.
        return (ListView) host.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.living_lv);
    }

    static int rows(ListView list) {
        // Only data rows: an adapter of 13 with one header and one footer gives 11.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void waitForRows(ListView list, int count) {
        TestSupport.waitFor(() -> rows(list) == count);
    }

    /** The activity the screen started last: it must be cls and declared in the manifest. */
    static Intent next(Activity activity, Class<?> cls) {
        // Robolectric removes the intent it returns, so each started activity can be checked only
        // once, and a later call returns null if nothing new started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Resolving through the package manager fails unless the activity is declared in the
        // manifest.
        assertNotNull(cls + " not declared", intent.resolveActivityInfo(activity.getPackageManager(), 0));
        return intent;
    }

    static void waitForToast(String text) {
        // Compares with the latest toast only, so an earlier toast with the same text does not
        // count once another follows.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finger drags the list down from its top and lets go. */
    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Starts near the top, then moves down in 50px steps from 60 to 460, nine moves in all,
        // and lifts at 460. Every event has the same timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    /** The load-more footer a user taps below the last row. */
    static void tapFooter(ListView list) {
        // Builds the last adapter view, the footer, on its own and clicks it; this works because
        // the footer's click is handled in the view the adapter returns.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Data row i as the list binds it now. */
    static View row(ListView list, int i) {
        // Skips the header rows so that i counts data rows from 0.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the activity the screen started last. */
    static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return TestSupport.start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hostShowsTabsAndHandsTheTitleBarToTheShownTab() {
        WholeWriterActivity host = startHost();
        TextView middle = host.findViewById(R.id.title_middle_tv);
        TextView right = host.findViewById(R.id.title_right_tv);
        View rightLayout = host.findViewById(R.id.layout_title_right);
        // live: refresh on the left, 搜索 on the right
        assertEquals(View.VISIBLE, host.findViewById(R.id.title_left_iv).getVisibility());
        assertEquals("搜索", right.getText().toString());
        rightLayout.performClick();
        // next also consumes the intent, which the null check further down relies on.
        next(host, SearchActivity.class);

        host.findViewById(R.id.tab_ranking).performClick();
        TestSupport.idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("ranking").isVisible());
        assertFalse(host.getSupportFragmentManager().findFragmentByTag("living").isVisible());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.layout_title_left).getVisibility());
        // On the ranking tab, a long press on the title opens the create-work screen.
        middle.performLongClick();
        next(host, CreateWorksActivity.class);

        host.findViewById(R.id.tab_talking).performClick();
        TestSupport.idle();
        assertEquals("发布讨论", right.getText().toString());
        rightLayout.performClick();
        next(host, PublishCommentActivity.class);
        // the ranking's long press no longer holds on another tab
        middle.performLongClick();
        // Nothing was started, since every earlier start was consumed by next.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        host.findViewById(R.id.tab_recommend).performClick();
        TestSupport.idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("recommend").isVisible());
        assertEquals(View.INVISIBLE, rightLayout.getVisibility());

        host.findViewById(R.id.tab_mine).performClick();
        Intent mine = next(host, MyAccountActivity.class);
        // The mine tab opens the account screen for this device's stored account.
        assertEquals(com.just.wholewriter.utils.PreferenceUtils.getInstance(host).getSettingUserAccount(),
                mine.getStringExtra("account"));
    }

    @Test
    public void liveListLoadsPagesRefreshesAndOpensRows() {
        WholeWriterActivity host = startHost();
        ListView list = list(host, "living");
        View empty = host.findViewById(R.id.empty_layout);
        // With no articles the empty layout shows; clicking it later reloads.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));

        addArticles(12);
        empty.performClick();
        // A page holds 10 rows, so 12 articles need one footer tap, and a further tap only toasts.
        waitForRows(list, 10);
        assertEquals(View.GONE, empty.getVisibility());
        tapFooter(list);
        waitForRows(list, 12);
        tapFooter(list);
        waitForToast("已经是最后一页啦~~~~~");
        assertEquals(12, rows(list));

        // drag down: page 1 again
        pullDown(list);
        waitForRows(list, 10);
        tapFooter(list);
        waitForRows(list, 12);

        // the minute refresh brings what changed on the server, page 1 again, and load-more then page 2
        LivingPageInfo first = (LivingPageInfo) list.getItemAtPosition(1);
        post("article-zan", "account", "other", "articleId", first.articleId);
        // 61 seconds on the main looper clock passes the one-minute refresh, which must pick up
        // the new like and reset to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestSupport.waitFor(() -> ((LivingPageInfo) list.getItemAtPosition(1)).zan == 1 && rows(list) == 10);
        tapFooter(list);
        waitForRows(list, 12);

        // a row opens its detail
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = next(host, DetailArticleInfoActivity.class);
        assertEquals(first.articleId, ((LivingPageInfo) detail.getSerializableExtra("pageInfo")).articleId);
        // 我来写 on a row nobody is writing opens the writing screen for that article
        list.getChildAt(1).findViewById(R.id.sendmsg_rl).performClick();
        Intent write = next(host, WriteTextActivity.class);
        assertEquals(first.articleId, ((LivingPageInfo) write.getSerializableExtra("article")).articleId);
        // a like on the row
        list.getChildAt(2).findViewById(R.id.good_rl).performClick();
        TestSupport.waitFor(() -> ((LivingPageInfo) list.getItemAtPosition(2)).zan == 1);
    }

    @Test
    public void rankingListsArticlesAndOpensThem() {
        addArticles(12);
        WholeWriterActivity host = startHost();
        host.findViewById(R.id.tab_ranking).performClick();
        ListView list = list(host, "ranking");
        waitForRows(list, 10);
        tapFooter(list);
        waitForRows(list, 12);
        TestSupport.idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = next(host, DetailArticleInfoActivity.class);
        assertEquals(((LivingPageInfo) list.getItemAtPosition(1)).articleId,
                ((LivingPageInfo) detail.getSerializableExtra("pageInfo")).articleId);
        // The ranking tab keeps 搜索 on the right, leading to the search screen.
        host.findViewById(R.id.layout_title_right).performClick();
        next(host, SearchActivity.class);
    }

    @Test
    public void recommendShowsHeaderPagerAndServerArticlesAfterAPull() {
        addArticles(3);
        // Article 2 gets one like, so it must be listed first after the pull.
        post("article-zan", "account", "other", "articleId", "2");
        WholeWriterActivity host = startHost();
        host.findViewById(R.id.tab_recommend).performClick();
        TestSupport.idle();
        ListView list = list(host, "recommend");
        ViewPager header = host.getSupportFragmentManager().findFragmentByTag("recommend").getView().findViewById(R.id.pager);
        assertTrue(header.getAdapter().getCount() > 0);
        // The recommend list has two header views; the pager header has pages before anything is
        // loaded from the server.
        assertEquals(2, list.getHeaderViewsCount());
        // Position 1, the second header, cannot be clicked.
        assertFalse(list.getAdapter().isEnabled(1));

        // The server's articles only appear after a pull, and then as 3 rows.
        pullDown(list);
        waitForRows(list, 3);
        // the most liked first
        LivingPageInfo top = (LivingPageInfo) list.getItemAtPosition(2);
        assertEquals("2", top.articleId);
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("2", ((LivingPageInfo) next(host, DetailArticleInfoActivity.class).getSerializableExtra("pageInfo")).articleId);
        list.getChildAt(2).findViewById(R.id.sendmsg_rl).performClick();
        assertEquals("2", ((LivingPageInfo) next(host, WriteTextActivity.class).getSerializableExtra("article")).articleId);
        list.getChildAt(2).findViewById(R.id.talk_rl).performClick();
        Intent comments = next(host, DetailArticleInfoActivity.class);
        // The comment button opens the detail with isShowComment set, for the same article.
        assertTrue(comments.getBooleanExtra("isShowComment", false));
        assertEquals("2", ((LivingPageInfo) comments.getSerializableExtra("pageInfo")).articleId);
    }
}
