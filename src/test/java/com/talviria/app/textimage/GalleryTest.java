/*
 * Drives the two picture browsers end to end under Robolectric. Each test writes pictures with
 * chosen modification times into the app's picture folder, then opens the browser by the same path
 * a user takes. It checks the order, the actions in each item's dialog and the multi-select delete
 * bar against the files on disk. setUp marks storage mounted and creates the folder before any
 * test writes to it, and picture() stamps each file's time so the newest-first order is fixed.
 */
package com.talviria.app.textimage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talviria.app.textimage.fragments.EditImageObj;
import com.talviria.app.textimage.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.talviria.app.textimage.TestSupport.find;
import static com.talviria.app.textimage.TestSupport.next;
import static com.talviria.app.textimage.TestSupport.start;
import static com.talviria.app.textimage.TestSupport.startEditor;
import static com.talviria.app.textimage.TestSupport.tapDialog;
import static com.talviria.app.textimage.TestSupport.waitFor;
import static com.talviria.app.textimage.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 the gallery grid from the slide menu, C2 the saved list from More. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Folder the browsers list, resolved in setUp through FileUtils with an empty name; every
     * picture in these tests is written here.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Runs first, so each test starts with TestSupport's file-provider state reset.
        TestSupport.resetFileProvider();
        // Set before the folder is resolved on the next line, so the lookup and the browsers see
        // storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = FileUtils.getFilesDirForFile(RuntimeEnvironment.getApplication(), "");
        // mkdirs returns false when the folder already exists; the result is ignored because only
        // the folder's existence matters.
        folder.mkdirs();
    }

    /** C1: newest first; tap → share / view big / edit; check mode, choose one, select all, delete. */
    @Test
    public void galleryGrid() throws Exception {
        // Times are in seconds and picture() multiplies them by 1000, so old is stamped 1,000,000
        // ms and newest 2,000,000 ms, and newest must sort first.
        File old = picture("文字图片_1.png", 1000);
        File newest = picture("文字图片_2.jpg", 2000);
        SlideMainActivity editor = startEditor();
        ((ListView) editor.findViewById(R.id.menuList_lv)).performItemClick(null, 1, 1);
        // The grid is built from the very intent the menu row started, so it opens with exactly
        // what the editor sent.
        ShowImageActivity gallery = start(ShowImageActivity.class, next(editor, ShowImageActivity.class));
        GridView grid = (GridView) gallery.findViewById(R.id.show_gv);
        assertEquals(2, grid.getCount());
        assertEquals(newest, ((EditImageObj) grid.getItemAtPosition(0)).imgFile);
        assertEquals(old, ((EditImageObj) grid.getItemAtPosition(1)).imgFile);

        // Tapping item 0, the newest, opens its dialog; entry 3 is share, which must produce a
        // chooser wrapping an intent that carries an EXTRA_STREAM.
        grid.performItemClick(null, 0, 0);
        tapDialog(3);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertNotNull(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        // Each action needs a fresh tap because choosing an entry leaves the dialog; entry 4 shows
        // the picture big, and that dialog must still be showing.
        grid.performItemClick(null, 0, 0);
        tapDialog(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Entry 5 on item 1 hands the old file's absolute path to the edit screen in the "path"
        // extra.
        grid.performItemClick(null, 1, 1);
        tapDialog(5);
        assertEquals(old.getAbsolutePath(), next(gallery, ChangeImgActivity.class).getStringExtra("path"));

        View bar = gallery.findViewById(R.id.editimg_ll);
        // After edit_btn the bar is visible and grid taps select rather than open the dialog: the
        // tap below marks old, which is then deleted.
        gallery.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        grid.performItemClick(null, 1, 1);
        // Only the selected file goes: old is removed from disk and the grid, and newest stays.
        gallery.findViewById(R.id.delete_tv).performClick();
        assertFalse(old.exists());
        assertTrue(newest.exists());
        assertEquals(1, grid.getCount());
        // save_tv selects every remaining item, so the following delete removes newest and the
        // empty note null_tv appears.
        gallery.findViewById(R.id.save_tv).performClick();
        gallery.findViewById(R.id.delete_tv).performClick();
        assertFalse(newest.exists());
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.null_tv).getVisibility());

        // an empty folder: the note shows and the bar's buttons do nothing
        gallery = start(ShowImageActivity.class, new Intent());
        // A fresh screen started with a bare Intent lists the now empty folder and shows the
        // havenopic text.
        TextView none = (TextView) gallery.findViewById(R.id.null_tv);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(gallery.getString(R.string.havenopic), none.getText().toString());
        // Select-all and delete with nothing listed: the test passes only if neither click throws.
        gallery.findViewById(R.id.save_tv).performClick();
        gallery.findViewById(R.id.delete_tv).performClick();
    }

    /** C2: only the app's pictures, newest first; tap → share / view big / edit / delete; long press, select all, delete the rest. */
    @Test
    public void savedList() throws Exception {
        // other.png is stamped between the two app-named pictures, yet it must not be listed; only
        // the two named ones appear, newest first.
        picture("文字图片_1.png", 1000);
        File newest = picture("文字图片_2.png", 3000);
        File other = picture("other.png", 2000);
        SlideMainActivity editor = startEditor();
        // The editor's 更多 control is looked up as a Button by its label, and the first match is
        // clicked.
        find(editor.getWindow().getDecorView(), Button.class, "更多").get(0).performClick();
        MoreActivity more = start(MoreActivity.class, next(editor, MoreActivity.class));
        more.findViewById(R.id.showimages_rl).performClick();
        NewShowImageActivity list = start(NewShowImageActivity.class, next(more, NewShowImageActivity.class));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_photos);
        // The list fills asynchronously, so the test polls until the adapter exists and both rows
        // are laid out before it reads them.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals("文字图片_2.png", name(rows, 0));
        assertEquals("文字图片_1.png", name(rows, 1));

        // Entries 3, 4 and 5 are share, view big and edit, as in the grid; each is reached by
        // tapping the row again.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapDialog(3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapDialog(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapDialog(5);
        // The expected path is the folder joined with the name and compared through getPath, not
        // getAbsolutePath as in the grid test.
        assertEquals(new File(folder, "文字图片_1.png").getPath(), next(list, ChangeImgActivity.class).getStringExtra("path"));
        // Entry 6 deletes; row 0 is the newest, so that file goes, and after the refresh one row,
        // the older picture, remains.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        tapDialog(6);
        assertFalse(newest.exists());
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("文字图片_1.png", name(rows, 0));

        View bar = list.findViewById(R.id.editimg_ll);
        // Here a long press, not a button, enters selection mode and shows the bar.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Select-all then delete empties the list, while other.png stays on disk because it was
        // never listed.
        list.findViewById(R.id.save_tv).performClick();
        list.findViewById(R.id.delete_tv).performClick();
        waitFor(() -> rows.getChildCount() == 0);
        assertTrue(other.exists());

        // no picture at all: the album says so
        other.delete();
        // With the folder empty, the album's no-photos message comes as a toast, polled because
        // loading is asynchronous.
        start(NewShowImageActivity.class, new Intent());
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.no_photos_easy_photos).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Writes a 40×30 solid blue picture and sets its modification time to the given seconds times
     * 1000; for example 3000 becomes 3,000,000 ms.
     */
    private File picture(String name, long time) throws Exception {
        File file = writePicture(folder, name, 40, 30, Color.BLUE);
        file.setLastModified(time * 1000);
        return file;
    }

    /**
     * Reads the name label of the row bound at an adapter position;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which is why
     * callers wait first.
     */
    private static String name(RecyclerView rows, int pos) {
        return ((TextView) rows.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.name_tv)).getText().toString();
    }
}
