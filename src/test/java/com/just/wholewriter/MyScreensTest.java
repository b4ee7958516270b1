/*
 * Drives the personal screens, the work-creation screen and search under Robolectric, with
 * WriterServer started before each test and stopped after it. Each test first seeds data by
 * posting straight to the server (works, collections, bookmarks). It then opens
 * WholeWriterActivity, follows each started screen with startNext, and waits on rows, text or
 * toasts, because the screens load their data asynchronously. Assertions check both the views and
 * the server's own answers read back with post, so a change on either side shows up here. The
 * shared helpers (post, row, text, pullDown, waitForRows and the rest) come from ListsTest.
 */
package com.just.wholewriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.just.wholewriter.activity.ChangePsdActivity;
import com.just.wholewriter.activity.CreateWorksActivity;
import com.just.wholewriter.activity.DetailArticleInfoActivity;
import com.just.wholewriter.activity.MyAccountActivity;
import com.just.wholewriter.activity.MyBookMarkActivity;
import com.just.wholewriter.activity.MyCollectActivity;
import com.just.wholewriter.activity.MyWorksActivity;
import com.just.wholewriter.activity.SearchActivity;
import com.just.wholewriter.activity.WholeWriterActivity;
import com.just.wholewriter.fragment.RankingFragment;
import com.just.wholewriter.obj.LivingPageInfo;
import com.just.wholewriter.obj.MyCollectObj;
import com.just.wholewriter.server.WriterServer;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.utils.ToolUtils;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.just.wholewriter.ListsTest.post;
import static com.just.wholewriter.ListsTest.pullDown;
import static com.just.wholewriter.ListsTest.row;
import static com.just.wholewriter.ListsTest.rows;
import static com.just.wholewriter.ListsTest.startNext;
import static com.just.wholewriter.ListsTest.text;
import static com.just.wholewriter.ListsTest.waitForRows;
import static com.just.wholewriter.ListsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D10-D12: my works, collections, bookmarks, password; creating a work; search. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {
    /**
     * Each test assigns this before use, when it starts the home screen.
     */
    private WholeWriterActivity home;
    /**
     * Seeded works, collections and bookmarks are keyed by this account so that the personal
     * screens list them, and view text is compared against it rather than against a fixed string.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        WriterServer.start(0);
        // Read only after the server has started, from the account that PreferenceUtils reports
        // for the application.
        me = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getSettingUserAccount();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, because @After always runs.
        WriterServer.stop();
    }

    /** D9-D10: 我的 shows my account and its rows open my works (only mine), collections and bookmarks (edited and deleted) and the password (its checks). */
    @Test
    public void myWorksCollectionsBookmarksAndPassword() {
        // One work by me and one by another author, so the my-works list can be checked to hold
        // only the first.
        add("我的作品", "小说", me);
        add("别人的作品", "段子", "someone");
        // Article ids 1 and 2 are the two works just added, in order; both are collected and both
        // are bookmarked (at positions 3 and 7).
        post("collection", "account", me, "articleId", "1");
        post("collection", "account", me, "articleId", "2");
        post("bookmark", "account", me, "articleId", "1", "pos", "3");
        post("bookmark", "account", me, "articleId", "2", "pos", "7");
        home = TestSupport.start(WholeWriterActivity.class, null);
        home.findViewById(R.id.tab_mine).performClick();
        MyAccountActivity mine = (MyAccountActivity) startNext(home);
        // waitFor is used because the account text fills in only after the asynchronous load.
        TestSupport.waitFor(() -> me.equals(text(mine.getWindow().getDecorView(), R.id.user_account_tv)));
        // The nickname is 写手 followed by the first six characters of the account, so the account
        // must be at least six characters long for substring to work.
        assertEquals("写手" + me.substring(0, 6), text(mine.getWindow().getDecorView(), R.id.user_nick_tv));

        mine.findViewById(R.id.writing_rl).performClick();
        MyWorksActivity works = (MyWorksActivity) startNext(mine);
        ListView worksList = (ListView) works.findViewById(R.id.living_lv);
        // Only one row is expected although two works exist, because just one has me as its
        // createAuthor.
        waitForRows(worksList, 1);
        assertEquals("我的作品", text(row(worksList, 0), R.id.textname_tv));

        // mine is still the open account screen, so each row click below starts its next screen
        // from it.
        mine.findViewById(R.id.keeping_rl).performClick();
        MyCollectActivity collect = (MyCollectActivity) startNext(mine);
        ListView collectList = (ListView) collect.findViewById(R.id.living_lv);
        waitForRows(collectList, 2);
        // collectTime comes from the server's first collection entry; the list's first item must
        // carry the same value.
        long collected = post("collection-list", "account", me).getAsJsonArray("collectList").get(0).getAsJsonObject().get("collectTime").getAsLong();
        // a row shows when it was collected, not when the work was made
        assertEquals(collected, ((MyCollectObj) collectList.getItemAtPosition(collectList.getHeaderViewsCount())).getCollectTime());
        // The row shows that same time, formatted through ToolUtils.getDateByTime.
        assertEquals(ToolUtils.getDateByTime(collected), text(row(collectList, 0), R.id.collectime_tv));
        // Row 0 is ticked and deleted, which leaves one of the two collections; row 0 turns out to
        // be article 2, so the later collection is listed first.
        editAndDelete(collect, 2, R.id.delete_ll);
        // The server list is polled because the delete request is sent asynchronously; the
        // untouched collection must still be there.
        TestSupport.waitFor(() -> !post("collection-list", "account", me).toString().contains("别人的作品"));
        assertTrue(post("collection-list", "account", me).toString().contains("我的作品"));

        mine.findViewById(R.id.bookmark_rl).performClick();
        MyBookMarkActivity marks = (MyBookMarkActivity) startNext(mine);
        ListView markList = (ListView) marks.findViewById(R.id.living_lv);
        waitForRows(markList, 2);
        // Row 0 shows pos 7, the bookmark on article 2, which matches the collections'
        // newest-first order.
        assertEquals("7", text(row(markList, 0), R.id.bookmarkets_pos_tv));
        editAndDelete(marks, 2, R.id.removeall_ll);
        // Remove-all empties the bookmarks; the test waits until the server's bookmark list JSON
        // contains an empty array.
        TestSupport.waitFor(() -> post("bookmark-list", "account", me).toString().contains("[]"));
        // Once the list is empty, the edit bar at the bottom is hidden.
        assertEquals(View.GONE, marks.findViewById(R.id.bottom_btn_bg).getVisibility());

        mine.findViewById(R.id.changepsd_rl).performClick();
        ChangePsdActivity psd = (ChangePsdActivity) startNext(mine);
        assertEquals("保存", text(psd.getWindow().getDecorView(), R.id.title_right_tv));
        // The toast is read at once, with no wait, so both the empty-old-password check and the
        // mismatch check happen on the screen before any request.
        savePassword(psd, "", "abc", "abc");
        assertEquals("密码不能为空哦~", ShadowToast.getTextOfLatestToast());
        savePassword(psd, "old", "abc", "abd");
        assertEquals("两次输入的新密码不一致~", ShadowToast.getTextOfLatestToast());
        // Matching new passwords with old password "old" are accepted, and the screen finishes.
        savePassword(psd, "old", "abc", "abc");
        TestSupport.waitFor(psd::isFinishing);
        // A fresh screen is started because psd has already finished; the wrong old password is
        // refused by the server, so the toast arrives asynchronously and the screen stays open.
        ChangePsdActivity again = TestSupport.start(ChangePsdActivity.class, null);
        savePassword(again, "wrong", "xyz", "xyz");
        waitForToast("密码修改失败，请检查原密码~");
        assertFalse(again.isFinishing());
    }

    /** D11: the ranking title's long press; cover from the gallery and crop; the checks in order; the work then lists. */
    @Test
    public void createWorkChecksCoverAndLists() throws Exception {
        home = TestSupport.start(WholeWriterActivity.class, null);
        home.findViewById(R.id.tab_ranking).performClick();
        // idle lets the tab switch finish before the ranking title is long-pressed to open
        // CreateWorksActivity.
        TestSupport.idle();
        home.findViewById(R.id.title_middle_tv).performLongClick();
        CreateWorksActivity create = (CreateWorksActivity) startNext(home);
        // Saving with nothing filled in shows that the cover is checked first; the description and
        // then the name are checked after it.
        create.findViewById(R.id.layout_title_right).performClick();
        assertEquals("作品封面不能为空", ShadowToast.getTextOfLatestToast());

        // Storage is reported as mounted before the photo tap, and the pick-and-crop flow below
        // relies on that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        create.findViewById(R.id.works_photo_iv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The view with id 5 in the latest dialog starts the gallery pick, as the ACTION_PICK
        // assertion confirms.
        menu.findViewById(5).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 20x30 JPEG is written so that the picked Uri points to a file that can be
        // decoded.
        File picked = jpeg(new File(create.getCacheDir(), "picked.jpg"));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the pick result makes the screen ask for a crop of exactly the picked file.
        Intent crop = shadowOf(create).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // No cropper runs, so the test writes the file named by EXTRA_OUTPUT itself and then
        // returns RESULT_OK with no data; the cover image then has a drawable.
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(((ImageView) create.findViewById(R.id.works_photo_iv)).getDrawable() != null);

        create.findViewById(R.id.layout_title_right).performClick();
        assertEquals("作品简介不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.comment_content)).setText("一只猫的故事");
        create.findViewById(R.id.layout_title_right).performClick();
        assertEquals("作品名称不能为空", ShadowToast.getTextOfLatestToast());
        EditText name = (EditText) create.findViewById(R.id.works_name_et);
        // 139 copies of 猫 are set, then five more characters are inserted at the end; the field
        // stops at 140, so only one of the five is kept.
        name.setText(new String(new char[139]).replace('\0', '猫'));
        name.setSelection(name.length());
        name.getText().insert(name.getSelectionStart(), "多出来的字");
        assertEquals(140, name.length());
        name.setText("猫的一生");
        create.findViewById(R.id.works_type_nsp).performClick();
        // Item 4 of the type picker is the one the next line checks reads 小说.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        assertEquals("小说", text(create.getWindow().getDecorView(), R.id.works_type_nsp));
        create.findViewById(R.id.layout_title_right).performClick();
        // The create request is asynchronous, so the test waits for the screen to finish before
        // reading the success toast.
        TestSupport.waitFor(create::isFinishing);
        assertEquals("创建作品成功", ShadowToast.getTextOfLatestToast());

        // The ranking fragment is found by its "ranking" tag; a pull-down reloads it so the new
        // work appears as row 0.
        RankingFragment ranking = (RankingFragment) home.getSupportFragmentManager().findFragmentByTag("ranking");
        ListView list = (ListView) ranking.getView().findViewById(R.id.living_lv);
        pullDown(list);
        waitForRows(list, 1);
        assertEquals("猫的一生", text(row(list, 0), R.id.textname_tv));
        // The server's search answer must hold the chosen type, the description, me as author and
        // a pic?id=1 link for the uploaded cover.
        String answer = post("search", "key", "猫的一生").toString();
        assertTrue(answer.contains("\"articleType\":\"小说\"") && answer.contains("\"articleInstruct\":\"一只猫的故事\""));
        assertTrue(answer.contains("\"createAuthor\":\"" + me + "\"") && answer.contains("pic?id=1"));
    }

    /** D12: 搜索 from the live tab; by key, by type, both; nothing found; a row opens the detail. */
    @Test
    public void searchByKeyAndTypeOpensDetail() {
        // Three works: two contain 猫, and two share the type 小说.
        add("月光下的猫", "小说", "a");
        add("猫的日记", "段子", "b");
        add("星空", "小说", "c");
        home = TestSupport.start(WholeWriterActivity.class, null);
        // The title's right button on the home screen opens search.
        home.findViewById(R.id.layout_title_right).performClick();
        SearchActivity search = (SearchActivity) startNext(home);
        ListView results = (ListView) search.findViewById(R.id.result_lv);
        GridView types = (GridView) search.findViewById(R.id.type_gv);
        EditText key = (EditText) search.findViewById(R.id.search_et);
        assertEquals(13, types.getAdapter().getCount());

        // An empty key is refused on the screen with an immediate toast.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入要搜索的内容~", ShadowToast.getTextOfLatestToast());
        key.setText("猫");
        search.findViewById(R.id.search_btn).performClick();
        // The key 猫 matches 月光下的猫 and 猫的日记.
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 2);
        // Tapping type cell 4 keeps the key, so of the two 猫 matches only 月光下的猫, whose type is at
        // that cell, remains.
        types.performItemClick(null, 4, 4);
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("月光下的猫", text(results.getAdapter().getView(0, null, results), R.id.textname_tv));
        key.setText("");
        // With the key cleared, tapping the same cell searches by type alone and finds 月光下的猫 and
        // 星空.
        types.performItemClick(null, 4, 4);
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 2);
        // A key with no match empties the list and shows the not-found toast.
        key.setText("狗");
        search.findViewById(R.id.search_btn).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 0);
        assertEquals("没有找到相关作品~", ShadowToast.getTextOfLatestToast());

        key.setText("星");
        search.findViewById(R.id.search_btn).performClick();
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 1);
        // Tapping a result starts DetailArticleInfoActivity with the row's LivingPageInfo under
        // "pageInfo".
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailArticleInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("星空", ((LivingPageInfo) detail.getSerializableExtra("pageInfo")).articleName);

        // every match is listed, more than a page of them too
        for (int i = 0; i < 12; i++) {
            add("雨" + i, "小说", "d");
        }
        key.setText("雨");
        search.findViewById(R.id.search_btn).performClick();
        // All twelve 雨 works must arrive from a single search, with no load-more step.
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 12);
    }

    /** Edit mode from the title, tick the first row, then delete (the ticked row) or remove all; leaving edit mode drops the ticks. */
    private static void editAndDelete(Activity screen, int count, int button) {
        // count is the number of rows the screen must show before editing starts.
        ListView list = (ListView) screen.findViewById(R.id.living_lv);
        waitForRows(list, count);
        // The first title tap enters edit mode: the title turns to 取消 and the bottom bar appears.
        screen.findViewById(R.id.layout_title_right).performClick();
        assertEquals("取消", text(screen.getWindow().getDecorView(), R.id.title_right_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_btn_bg).getVisibility());
        // Row 0 is ticked, then edit mode is left and entered again; the tick must be gone after
        // that.
        row(list, 0).findViewById(R.id.delete_cb).performClick();
        screen.findViewById(R.id.layout_title_right).performClick();
        screen.findViewById(R.id.layout_title_right).performClick();
        assertFalse(((android.widget.CheckBox) row(list, 0).findViewById(R.id.delete_cb)).isChecked());
        // Row 0 is ticked again and the given button is pressed.
        row(list, 0).findViewById(R.id.delete_cb).performClick();
        screen.findViewById(button).performClick();
        // delete_ll removes only the ticked row (count 2 leaves 1); any other button is expected
        // to clear the list.
        assertEquals(button == R.id.delete_ll ? count - 1 : 0, rows(list));
    }

    /**
     * Fills the old password and both new-password fields, then taps save; it does not wait, so
     * callers check the toast or finishing themselves.
     */
    private static void savePassword(ChangePsdActivity screen, String old, String first, String second) {
        ((EditText) screen.findViewById(R.id.old_psd_et)).setText(old);
        ((EditText) screen.findViewById(R.id.new_psd_et)).setText(first);
        ((EditText) screen.findViewById(R.id.new_psd_next_et)).setText(second);
        screen.findViewById(R.id.layout_title_right).performClick();
    }

    private static void add(String name, String type, String author) {
        // Posts straight to the server; the description is the name plus 的简介, so 星空 gets 星空的简介.
        post("add", "articleName", name, "articleType", type, "articleInstruct", name + "的简介", "createAuthor", author);
    }

    private static File jpeg(File file) throws Exception {
        // The parent folder is made first, since a crop output path can point into a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 20x30 ARGB bitmap is compressed as JPEG at quality 90, just so the file
            // decodes.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same file is returned so callers can write and use it in one expression.
        return file;
    }
}
