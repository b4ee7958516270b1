/*
 * Robolectric tests that drive an article's detail, writing and full-screen reading screens
 * against a WriterServer started before each test and stopped after it, seeded with one article.
 * Each test sets up server state by posting as another account through ListsTest.post. It opens
 * screens the way the app does, by clicking and then starting the intent the previous screen sent.
 * Results are checked both in the views and in the server's JSON. Helpers read the article back
 * from the server and collect the paged text by swiping through a ViewPager page by page.
 */
package com.just.wholewriter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.FullScreenTextActivity;
import com.just.wholewriter.activity.MyBookMarkActivity;
import com.just.wholewriter.activity.WholeWriterActivity;
import com.just.wholewriter.activity.WriteTextActivity;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.MyBookmarksObj;
import com.just.wholewriter.server.WriterServer;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.view.CoolTextView;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.just.wholewriter.ListsTest.next;
import static com.just.wholewriter.ListsTest.post;
import static com.just.wholewriter.ListsTest.rows;
import static com.just.wholewriter.ListsTest.waitForRows;
import static com.just.wholewriter.ListsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4-D6: an article's detail, writing its next part, reading it full screen. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * One sentence used both as a short text that fits on one page and as the building block of
     * the long text.
     */
    private static final String FIRST = "从前有一只乌鸦和老伴生活在一棵大树上，两者相亲相爱，过得有滋有味。";
    private String text;

    @Before
    public void setUp() throws Exception {
        WriterServer.start(0);
        ListsTest.addArticles(1);
        // Builds 40 lines joined by newlines, each prefixed with its index ("0从前…", "1从前…"), with
        // no trailing newline. The text is long enough to spread over several pages, and the
        // prefixes keep repeated lines distinct.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            sb.append(i == 0 ? "" : "\n").append(i).append(FIRST);
        }
        text = sb.toString();
    }

    @After
    public void tearDown() {
        WriterServer.stop();
    }

    private String me() {
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getSettingUserAccount();
    }

    /** Another writer writes a part of article 1. */
    private static void otherWrites(String part) {
        // The slot is first taken as "other" and then released by stop-writing with isPublish 1
        // and the part as content, so the part becomes the article's published text.
        post("writing", "account", "other", "articleId", "1");
        post("stop-writing", "account", "other", "articleId", "1", "content", part, "isPublish", "1");
    }

    private static JsonObject article() {
        // Takes the first entry of the articles list; each test adds only one article, so this is
        // article 1.
        return post("articles", "access_token", "x").getAsJsonArray("textpageinfo").get(0).getAsJsonObject();
    }

    /** The writing screen for article 1, as the detail opens it. */
    private static Intent writeIntent() {
        // The server's JSON is turned into a LivingPageInfo and passed under "article", the extra
        // the writing screen reads.
        return new Intent(RuntimeEnvironment.getApplication(), WriteTextActivity.class)
                .putExtra("article", new com.google.gson.Gson().fromJson(article(), LivingPageInfo.class));
    }

    private static String content() {
        return post("show-content", "articleId", "1").get("content").getAsString();
    }

    /** The detail as the live list's first row opens it. */
    private static DetailArticleInfoActivity openDetail() {
        WholeWriterActivity host = ListsTest.startHost();
        ListView list = ListsTest.list(host, "living");
        waitForRows(list, 1);
        // Clicks index 1, the first article row in these lists, as ListsTest also does.
        list.performItemClick(list.getChildAt(1), 1, 0);
        return TestSupport.start(DetailArticleInfoActivity.class, next(host, DetailArticleInfoActivity.class));
    }

    /** The text of every page, swiping through the pager. */
    private static String pages(ViewPager pager) {
        // Waits until the pager has its pages, since paging the text happens after the screen
        // starts.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumps without animation, so that after idling the pager's scrollX is the left edge
            // of page i.
            pager.setCurrentItem(i, false);
            TestSupport.idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // Pages lie side by side; the child whose left edge equals scrollX is the one on
                // screen, so the other kept pages are skipped. Joining these texts equals the
                // whole text only if pages neither drop nor repeat text.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    all.append(find(pager.getChildAt(c)).getText());
                }
            }
        }
        return all.toString();
    }

    private static CoolTextView find(View view) {
        // Depth-first search that returns the first CoolTextView found, or null when the subtree
        // has none.
        if (view instanceof CoolTextView) {
            return (CoolTextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CoolTextView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50ms apart count as a tap, not a long press or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    @Test
    public void detailShowsPagesAndComments() {
        otherWrites(text);
        // Twelve comments, two more than one page of 10, so the second footer tap must end with
        // the no-more toast.
        for (int i = 0; i < 12; i++) {
            post("article-comment", "account", "other", "articleId", "1", "content", "评论" + i);
        }
        DetailArticleInfoActivity detail = openDetail();
        assertEquals("作品1", ((TextView) detail.findViewById(R.id.textname_tv)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(text, pages(pager));
        // More than one page shows that the 40 lines really were split.
        assertTrue(pager.getAdapter().getCount() > 1);

        ListView comments = detail.findViewById(R.id.comment_lv);
        waitForRows(comments, 10);
        ListsTest.tapFooter(comments);
        waitForRows(comments, 12);
        ListsTest.tapFooter(comments);
        waitForToast("没有更多评论了");
        assertEquals(12, rows(comments));

        // while someone writes, the detail shows their text and names them
        post("writing", "account", "other", "articleId", "1");
        post("save-content", "account", "other", "articleId", "1", "content", "正在写的一段");
        DetailArticleInfoActivity live = openDetail();
        assertEquals("正在写的一段", ((TextView) live.findViewById(R.id.writing_tv)).getText().toString());
        live.findViewById(R.id.changeshow_ll).performClick();
        assertEquals(article().get("currentNick").getAsString(), ((TextView) live.findViewById(R.id.changetextl_tv)).getText().toString());
    }

    @Test
    public void detailCommentsCollectsAndLikes() {
        DetailArticleInfoActivity detail = openDetail();
        ListView comments = detail.findViewById(R.id.comment_lv);
        EditText box = detail.findViewById(R.id.et_sendmessage);
        // Sending with an empty box must only toast; the later checks still expect a single
        // comment.
        detail.findViewById(R.id.btn_send).performClick();
        waitForToast("你没有输入任何评论内容~");
        box.setText("写得好");
        detail.findViewById(R.id.btn_send).performClick();
        waitForToast("评论发表成功啦~~");
        assertEquals(1, rows(comments));
        assertEquals("", box.getText().toString());
        assertEquals("写得好", post("comment-list", "articleId", "1", "page", "1")
                .getAsJsonArray("commentList").get(0).getAsJsonObject().get("content").getAsString());

        detail.findViewById(R.id.keep_ll).performClick();
        TextView kept = detail.findViewById(R.id.keeping_tv);
        TestSupport.waitFor(() -> kept.getText().toString().equals("1收藏"));
        // A second collect must toast and leave the count at 1.
        detail.findViewById(R.id.keep_ll).performClick();
        waitForToast("已经收藏过了");
        assertEquals("1收藏", kept.getText().toString());

        detail.findViewById(R.id.zan_ll).performClick();
        TextView zan = detail.findViewById(R.id.zan_tv);
        TestSupport.waitFor(() -> zan.getText().toString().equals("1赞"));
        detail.findViewById(R.id.zan_ll).performClick();
        waitForToast("你已经赞过啦，不要重复赞哦~~~");
        // The server must count one like after two taps.
        assertEquals(1, article().get("zan").getAsInt());
    }

    @Test
    public void writeTheNextPartAutosavesAndPublishes() {
        otherWrites(FIRST);
        DetailArticleInfoActivity detail = openDetail();
        detail.findViewById(R.id.nogood_ll).performClick();
        WriteTextActivity write = TestSupport.start(WriteTextActivity.class, next(detail, WriteTextActivity.class));
        // Opening the writing screen must take the writing slot on the server for this device's
        // account.
        TestSupport.waitFor(() -> article().get("isWriting").getAsInt() == 1);
        assertEquals(me(), article().get("currentAuchor").getAsString());
        assertEquals("作品1", ((TextView) write.findViewById(R.id.title_middle_tv)).getText().toString());
        assertEquals(FIRST, pages((ViewPager) write.findViewById(R.id.pager)));
        // The countdown starts at 20 minutes; the pattern allows a few seconds to have passed
        // before the check.
        assertTrue(((TextView) write.findViewById(R.id.overtime_tv)).getText().toString().matches("(20:00|19:5\\d)"));

        // a long edit is saved at once, a short one once typing pauses
        EditText input = write.findViewById(R.id.input_et);
        String part = "乌鸦夫妇因为窝巢被毒蛇占据，无家可归，也就没有栖身生产孵化的地方";
        input.setText(part);
        // The long part is sent to the server at once, signalled by this toast.
        waitForToast("更新内容到服务器啦~~~");
        TestSupport.waitFor(() -> part.equals(article().get("currentText").getAsString()));
        input.append("。");
        // A one-character edit is only saved after typing pauses, so the main looper clock is
        // moved on 7 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        TestSupport.waitFor(() -> (part + "。").equals(article().get("currentText").getAsString()));

        write.findViewById(R.id.send_ll).performClick();
        waitForToast("发布成功啦~~~");
        assertTrue(write.isFinishing());
        // Publishing appends the part on a new line after the earlier text and ends this turn, but
        // isPublish stays 0 because the work is not finished.
        assertEquals(FIRST + "\n" + part + "。", content());
        assertEquals(0, article().get("isWriting").getAsInt());
        assertEquals(0, article().get("isPublish").getAsInt());

        // 完结发布 in the title bar adds the last part and ends the work
        write = TestSupport.start(WriteTextActivity.class, writeIntent());
        TestSupport.waitFor(() -> article().get("isWriting").getAsInt() == 1);
        ((EditText) write.findViewById(R.id.input_et)).setText("完");
        // The title bar's right button appends this last part and marks the work as published.
        write.findViewById(R.id.layout_title_right).performClick();
        TestSupport.waitFor(write::isFinishing);
        assertEquals(1, article().get("isPublish").getAsInt());
        assertEquals(FIRST + "\n" + part + "。\n完", content());
    }

    @Test
    public void writingSlotRefusedCancelledAndTimedOut() {
        otherWrites(FIRST);
        // Built before the slot is taken, and reused for all three starts below.
        Intent intent = writeIntent();
        // someone else holds the slot
        post("writing", "account", "other", "articleId", "1");
        WriteTextActivity write = TestSupport.start(WriteTextActivity.class, intent);
        waitForToast("获取写作权限失败，请稍后再试~");
        assertTrue(write.isFinishing());
        // Frees the slot without adding content, so the next start can take it.
        post("stop-writing", "account", "other", "articleId", "1", "isPublish", "0");

        // cancel: the turn ends, nothing is added
        write = TestSupport.start(WriteTextActivity.class, intent);
        TestSupport.waitFor(() -> article().get("isWriting").getAsInt() == 1);
        ((EditText) write.findViewById(R.id.input_et)).setText("写了一半就不写了");
        write.findViewById(R.id.cancelwrite_ll).performClick();
        // Confirms the cancel dialog; the typed text must not reach the content.
        ShadowDialog.getLatestDialog().findViewById(R.id.cooltext_postive_btn).performClick();
        assertTrue(write.isFinishing());
        TestSupport.waitFor(() -> article().get("isWriting").getAsInt() == 0);
        assertEquals(FIRST, content());

        // after 20 minutes the turn ends by itself and a dialog closes the screen
        write = TestSupport.start(WriteTextActivity.class, intent);
        TestSupport.waitFor(() -> article().get("isWriting").getAsInt() == 1);
        // Moves the main looper clock past the 20-minute limit to fire the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        TestSupport.idle();
        assertEquals("超时", ((TextView) write.findViewById(R.id.overtime_tv)).getText().toString());
        TestSupport.waitFor(() -> article().get("isWriting").getAsInt() == 0);
        Dialog timeOut = ShadowDialog.getLatestDialog();
        // The timeout dialog offers only the positive button, which closes the screen.
        assertEquals(View.GONE, timeOut.findViewById(R.id.cooltext_negtive_btn).getVisibility());
        timeOut.findViewById(R.id.cooltext_postive_btn).performClick();
        assertTrue(write.isFinishing());
        assertEquals(FIRST, content());
    }

    @Test
    public void fullScreenReadsCollectsAndBookmarks() {
        otherWrites(text);
        DetailArticleInfoActivity detail = openDetail();
        TestSupport.waitFor(() -> ((ViewPager) detail.findViewById(R.id.pager)).getAdapter() != null);
        detail.findViewById(R.id.fullscreen_ll).performClick();
        Intent intent = next(detail, FullScreenTextActivity.class);
        // The detail passes the whole text to the full-screen reader under "text".
        assertEquals(text, intent.getStringExtra("text"));
        Activity full = TestSupport.start(FullScreenTextActivity.class, intent);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(text, pages(pager));
        assertTrue(pager.getAdapter().getCount() > 3);
        // pages swiped past are taken off the pager: on the last page, it and the one before stay
        assertEquals(2, pager.getChildCount());

        View options = full.findViewById(R.id.options_ll);
        // The options bar stays hidden until the pager is tapped.
        assertFalse(options.isShown());
        tap(pager);
        assertTrue(options.isShown());
        full.findViewById(R.id.collect_rl).performClick();
        waitForToast("收藏成功啦~~");
        full.findViewById(R.id.collect_rl).performClick();
        waitForToast("已经收藏过了");

        // Page index 1 is bookmarked, and the bookmark list below shows it as currentMarkPos 2.
        pager.setCurrentItem(1, false);
        full.findViewById(R.id.bookmark_rl).performClick();
        waitForToast("书签添加成功啦~~");
        MyBookMarkActivity marks = TestSupport.start(MyBookMarkActivity.class, null);
        ListView list = marks.findViewById(R.id.living_lv);
        waitForRows(list, 1);
        // Position 1 is read as the first bookmark row of this list.
        MyBookmarksObj mark = (MyBookmarksObj) list.getItemAtPosition(1);
        assertEquals("1", mark.articleId);
        assertEquals(2, mark.currentMarkPos);
    }
}
