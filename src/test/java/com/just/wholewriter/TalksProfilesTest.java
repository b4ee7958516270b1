/*
 * Exercises the talks tab, a talk's detail page, user profiles and the photo viewer under
 * Robolectric, with WriterServer started before each test and stopped after it. Talks and comments
 * are seeded by posting straight to the server. The home screen is opened on its 讨论 tab through
 * talksTab, and each step waits on rows, text or toasts because the screens load asynchronously.
 * Helpers such as post, row, pullDown and tapFooter are shared from ListsTest.
 */
package com.just.wholewriter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.just.wholewriter.activity.PhotoActivity;
import com.just.wholewriter.activity.PublishCommentActivity;
import com.just.wholewriter.activity.TalkingDetailActivity;
import com.just.wholewriter.activity.UserInfoActivity;
import com.just.wholewriter.activity.WholeWriterActivity;
import com.just.wholewriter.fragment.TalkingFragment;
import com.just.wholewriter.obj.TalkingItemInfo;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.just.wholewriter.ListsTest.post;
import static com.just.wholewriter.ListsTest.pullDown;
import static com.just.wholewriter.ListsTest.row;
import static com.just.wholewriter.ListsTest.rows;
import static com.just.wholewriter.ListsTest.startNext;
import static com.just.wholewriter.ListsTest.tapFooter;
import static com.just.wholewriter.ListsTest.text;
import static com.just.wholewriter.ListsTest.waitForRows;
import static com.just.wholewriter.ListsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D7-D9: the talks tab, a talk's detail, profiles and the photo viewer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TalksProfilesTest {
    /**
     * Set by talksTab, which every test calls before it uses home.
     */
    private WholeWriterActivity home;

    @Before
    public void setUp() throws Exception {
        // Started before each test, and stopped in tearDown so that every test runs against a
        // fresh start.
        WriterServer.start(0);
    }

    @After
    public void tearDown() {
        WriterServer.stop();
    }

    /** D7: publish a talk from the 讨论 title, see it after a pull, like it (a repeat: the server says "zaned", after a reload the row knows), open it. */
    @Test
    public void talksPublishListLikeAndOpen() {
        ListView list = talksTab();
        home.findViewById(R.id.layout_title_right).performClick();
        PublishCommentActivity publish = (PublishCommentActivity) startNext(home);
        // Sending empty content is refused on the screen at once, and the screen stays open.
        publish.findViewById(R.id.publish_send_btn).performClick();
        assertEquals("讨论内容不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        ((EditText) publish.findViewById(R.id.publish_content_et)).setText("今天写点什么好");
        publish.findViewById(R.id.publish_send_btn).performClick();
        // Publishing is asynchronous, so the test waits for the screen to close before pulling the
        // list.
        TestSupport.waitFor(publish::isFinishing);

        pullDown(list);
        waitForRows(list, 1);
        assertEquals("今天写点什么好", text(row(list, 0), R.id.huati_text_tv));
        row(list, 0).findViewById(R.id.good_rl).performClick();
        // The first like raises the row to 1赞 once the server answers.
        TestSupport.waitFor(() -> "1赞".equals(text(row(list, 0), R.id.zan_tv)));
        row(list, 0).findViewById(R.id.good_rl).performClick();
        // The repeat is sent to the server, which refuses it, so the toast arrives asynchronously
        // and the count stays at 1.
        waitForToast("你已经赞过啦，不要重复赞哦~~~");
        assertEquals("1赞", text(row(list, 0), R.id.zan_tv));
        pullDown(list);
        // Position 1 holds the first talk (the same position performItemClick uses below); after
        // the reload the talk carries isZan.
        TestSupport.waitFor(() -> ((TalkingItemInfo) list.getItemAtPosition(1)).isZan);
        row(list, 0).findViewById(R.id.good_rl).performClick();
        // Now the row itself knows about the like, so the refusal is a different toast, shown at
        // once with no wait.
        assertEquals("你已经赞过啦~", ShadowToast.getTextOfLatestToast());

        // Opening the row starts TalkingDetailActivity with the talk's TalkingItemInfo under
        // "talkInfo".
        list.performItemClick(row(list, 0), 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TalkingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("今天写点什么好", ((TalkingItemInfo) next.getSerializableExtra("talkInfo")).content);
    }

    /** D8: a talk's comments page by ten with load-more; comment, like and the poster's profile. */
    @Test
    public void talkDetailCommentsLikeAndPoster() {
        // This is talk 1; twelve readers then comment on it, which is more than one page.
        post("publish-talk", "account", "poster01", "content", "大家好");
        for (int i = 1; i <= 12; i++) {
            post("usertalk", "account", "reader" + i, "content", "评论" + i, "talkId", "1");
        }
        ListView talks = talksTab();
        waitForRows(talks, 1);
        talks.performItemClick(row(talks, 0), 1, 0);
        TalkingDetailActivity detail = (TalkingDetailActivity) startNext(home);
        assertEquals("大家好", text(detail.getWindow().getDecorView(), R.id.huati_text_tv));
        ListView comments = (ListView) detail.findViewById(R.id.talking_lv);
        // Comments come ten to a page: the footer loads the other two, and a further tap finds no
        // page and leaves the count at 12.
        waitForRows(comments, 10);
        tapFooter(comments);
        waitForRows(comments, 12);
        tapFooter(comments);
        waitForToast("已经是最后一页啦~~~~~");
        assertEquals(12, rows(comments));

        detail.findViewById(R.id.btn_send).performClick();
        // An empty comment is refused on the screen with an immediate toast.
        assertEquals("评论内容不能为空~", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("写得好");
        detail.findViewById(R.id.btn_send).performClick();
        // The sent comment shows up as the 13th row.
        waitForRows(comments, 13);
        assertEquals("评论发表成功啦~~", ShadowToast.getTextOfLatestToast());
        // With ten to a page, comments 11 to 13 sit on page 2, so the new comment must appear
        // there.
        assertTrue(post("user-talk-list", "talkId", "1", "page", "2").toString().contains("写得好"));

        detail.findViewById(R.id.zan_ll).performClick();
        TestSupport.waitFor(() -> "1赞".equals(text(detail.getWindow().getDecorView(), R.id.zan_tv)));
        detail.findViewById(R.id.zan_ll).performClick();
        // The repeated like is refused by the server, so its toast is awaited rather than read at
        // once.
        waitForToast("你已经赞过啦，不要重复赞哟~~~");

        // Tapping the poster's name opens their profile with the account passed under "account".
        detail.findViewById(R.id.name_tv).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("poster01", profile.getStringExtra("account"));
    }

    /**
     * D9: a poster's profile from the talks list fills from "info" and its avatar opens the viewer;
     * an unknown account is "not found"; the viewer starts at ID. (我的 and its rows: MyScreensTest.)
     */
    @Test
    public void profilesAndPhotos() throws Exception {
        post("publish-talk", "account", "poster02", "content", "看看我");
        ListView talks = talksTab();
        waitForRows(talks, 1);
        // Tapping the row's avatar opens that poster's profile.
        row(talks, 0).findViewById(R.id.zaina_avatar).performClick();
        UserInfoActivity user = (UserInfoActivity) startNext(home);
        // The profile fills asynchronously from the server's "info" answer, so the test waits for
        // the sex field.
        TestSupport.waitFor(() -> "保密".equals(text(user.getWindow().getDecorView(), R.id.sex_tv)));
        // As on the personal screen, the nickname is 写手 plus the first six characters of the
        // account: poster02 gives 写手poster.
        assertEquals("写手poster", text(user.getWindow().getDecorView(), R.id.user_nick_tv));
        assertEquals("poster02", text(user.getWindow().getDecorView(), R.id.user_account_tv));
        user.findViewById(R.id.iv_user_photo).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        // For an unknown account the screen shows a toast and leaves its fields empty.
        UserInfoActivity nobody = TestSupport.start(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "nobody"));
        waitForToast("用户信息不存在");
        assertEquals("", text(nobody.getWindow().getDecorView(), R.id.sex_tv));

        // A real 4x4 PNG gives the viewer one local file it can decode.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Three images with ID 1, so the viewer opens on the middle one and its title reads index
        // plus one over the count, 2/3.
        Intent photos = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putStringArrayListExtra("imgurl", new ArrayList<>(Arrays.asList("http://x/a.jpg", png.getPath(), "http://x/b.jpg")))
                .putExtra("ID", 1);
        PhotoActivity photo = TestSupport.start(PhotoActivity.class, photos);
        ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(photo.getWindow().getDecorView(), R.id.title_middle_tv));
        // Counts the pages that ended up with a bitmap drawable; only one of the three may have
        // one.
        int bitmaps = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            bitmaps += ((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        // All three pages are attached, since ViewPager keeps the neighbours on each side of page
        // 1.
        assertEquals(3, pager.getChildCount());
        assertEquals(1, bitmaps);
    }

    /** The 全民创作 screen with its 讨论 tab shown; returns the tab's list. */
    private ListView talksTab() {
        // idle lets the tab switch commit before the fragment is looked up by its tag.
        home = TestSupport.start(WholeWriterActivity.class, null);
        home.findViewById(R.id.tab_talking).performClick();
        TestSupport.idle();
        return (ListView) talking().getView().findViewById(R.id.living_lv);
    }

    private TalkingFragment talking() {
        // The fragment is found by its "talking" tag and cast to TalkingFragment.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("talking");
        return (TalkingFragment) fragment;
    }
}
