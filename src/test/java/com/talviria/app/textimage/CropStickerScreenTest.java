/*
 * Runs the text-image editor's crop screen and sticker test screen under Robolectric. The first
 * test follows the whole sticker path: the editor starts an album, whose result is handed back to
 * the editor; the editor then starts CropNormalActivity, whose result is handed back again so the
 * cropped PNG joins the sticker grid. Results pass between screens by hand, through receiveResult,
 * because nothing is really launched. The other tests start the crop screen with its own intent or
 * one built by hand to check the cancel paths, and drive FontDownloadActivity's box and text
 * stickers, checking drawn pixels for colour.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.shape.CropFiveStarOvalShape;
import com.steelkiwi.cropiwa.shape.CropFourStarOvalShape;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;
import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.talviria.app.textimage.editutils.BoxStickerView;
import com.talviria.app.textimage.editutils.TextEditStickerView;
import com.talviria.app.textimage.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.talviria.app.textimage.TestSupport.find;
import static com.talviria.app.textimage.TestSupport.idle;
import static com.talviria.app.textimage.TestSupport.start;
import static com.talviria.app.textimage.TestSupport.startEditor;
import static com.talviria.app.textimage.TestSupport.tapDialog;
import static com.talviria.app.textimage.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B10 the crop screen (and the sticker page's way to it), B12 the sticker test screen. */
@RunWith(RobolectricTestRunner.class)
public class CropStickerScreenTest {

    /** B10: sticker page → first cell → album → crop screen, oval, save → the PNG becomes a sticker. */
    @Test
    public void cropPictureFromStickerPage() throws Exception {
        // A 200x100 red picture; the album grid is then expected to list exactly this one picture.
        File picture = writePicture(FileUtils.getFilesDirForFile(RuntimeEnvironment.getApplication(), ""), "src.png", 200, 100, Color.RED);
        SlideMainActivity editor = startEditor();
        click(editor, "添加饰品");
        GridView stickers = (GridView) editor.findViewById(R.id.shiping_gv);
        // Cell 0 of the sticker grid starts the album rather than adding a sticker.
        stickers.performItemClick(null, 0, 0);
        Intent albumIntent = shadowOf(editor).getNextStartedActivity();
        // The album activity is started from whatever class the intent's component names.
        Activity album = start(albumClass(albumIntent), albumIntent);
        GridView albumGrid = (GridView) album.findViewById(R.id.easyphotos_gv);
        TestSupport.waitFor(() -> albumGrid.getCount() == 1);
        albumGrid.performItemClick(null, 0, 0);
        // The album's result code and intent are passed back to the editor by hand, then idle lets
        // the editor react by starting the crop screen.
        shadowOf(editor).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();

        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropNormalActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop intent carries the picked file's Uri as a string under "imgUri".
        assertEquals(Uri.fromFile(picture).toString(), cropIntent.getStringExtra("imgUri"));
        CropNormalActivity crop = start(CropNormalActivity.class, cropIntent);
        assertEquals(crop.getString(R.string.caijiansp), ((TextView) crop.findViewById(R.id.title_tv)).getText().toString());
        CropIwaView cropView = (CropIwaView) crop.findViewById(R.id.crop_view);
        // A positive width shows the crop view has been laid out, which the overlay checks below
        // need.
        assertTrue(cropView.getWidth() > 0);
        // the frame is fixed, then movable again; each shape button, the oval last
        crop.findViewById(R.id.bizhi_tv).performClick();
        // Button 4 in the frame dialog fixes the crop frame, and button 3 makes it movable again.
        tapDialog(4);
        assertFalse(cropView.configureOverlay().isDynamicCrop());
        crop.findViewById(R.id.bizhi_tv).performClick();
        tapDialog(3);
        assertTrue(cropView.configureOverlay().isDynamicCrop());
        // Shapes and dialog buttons are paired by index; the oval comes last, so the saved crop is
        // oval.
        Class<?>[] shapes = {CropIwaRectShape.class, CropFiveStarOvalShape.class, CropFourStarOvalShape.class, CropIwaOvalShape.class};
        int[] buttons = {4, 5, 6, 3};
        for (int i = 0; i < buttons.length; i++) {
            crop.findViewById(R.id.suoping_tv).performClick();
            tapDialog(buttons[i]);
            assertEquals(shapes[i], cropView.configureOverlay().getCropShape().getClass());
        }
        crop.findViewById(R.id.save).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The editor put "cropPath" on the intent, and the crop screen writes its PNG there.
        String cropPath = cropIntent.getStringExtra("cropPath");
        Bitmap out = BitmapFactory.decodeFile(cropPath);
        assertNotNull(out);
        // An oval crop leaves the corner transparent while the centre keeps the picture's red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));

        // The crop result is handed back to the editor, which adds the PNG and shows its toast.
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        assertEquals("已添加该图片到饰品列表中", ShadowToast.getTextOfLatestToast());
        // the grid: the album cell, the new sticker, the built-in ones
        assertEquals(2 + com.talviria.app.textimage.fragments.CustomItemFragment.itemResources.length, stickers.getAdapter().getCount());
    }

    /** B10: the screen's own intent crops into the cache folder; back, and a picture that cannot be read, return a cancel with no file. */
    @Test
    public void cropCancels() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File picture = writePicture(dir, "src.png", 200, 100, Color.RED);
        // callingIntent is the screen's own builder; saving returns a "resultUri" whose path
        // decodes to a picture.
        CropNormalActivity crop = start(CropNormalActivity.class, CropNormalActivity.callingIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(picture)));
        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("resultUri")).getPath()));

        crop = start(CropNormalActivity.class, cropIntent(Uri.fromFile(picture), new File(dir, "out.png")));
        // Back finishes the screen with RESULT_CANCELED.
        crop.findViewById(R.id.back).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        crop = start(CropNormalActivity.class, cropIntent(Uri.fromFile(new File(dir, "none.png")), new File(dir, "out.png")));
        // A picture that does not exist makes the screen finish during start itself, with a
        // cancel, and nothing is written to cropPath.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertFalse(new File(dir, "out.png").exists());
    }

    /** B12: a text sticker shows what is typed, reopens with it on a tap, and takes the picked colour. */
    @Test
    public void textStickerTypedAndRecoloured() {
        // An empty intent is enough for this screen; each add button appends one child to
        // rl_container, so the box is child 0 and the text sticker child 1.
        FontDownloadActivity screen = start(FontDownloadActivity.class, new Intent());
        RelativeLayout container = (RelativeLayout) screen.findViewById(R.id.rl_container);
        click(screen, "添加方框");
        assertTrue(container.getChildAt(0) instanceof BoxStickerView);

        click(screen, "添加文字");
        TextEditStickerView sticker = (TextEditStickerView) container.getChildAt(1);
        // Before anything is typed, the text sticker shows the input hint.
        assertEquals(screen.getString(R.string.input_hint), sticker.getmText());
        Dialog input = ShadowDialog.getLatestDialog();
        TextView inputText = (TextView) input.findViewById(R.id.input_et);
        // Typed text reaches the sticker trimmed: "  你好  " becomes 你好.
        inputText.setText("  你好  ");
        assertEquals("你好", sticker.getmText());
        idle();
        // idle lets the sticker redraw; in its starting colour it draws no reddish pixels.
        assertFalse(hasRedPixel(sticker));

        input.findViewById(R.id.color_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> bars = find(picker.getWindow().getDecorView(), SeekBar.class, null);
        ((SeekBar) bars.get(0)).setProgress(255);
        find(picker.getWindow().getDecorView(), Button.class, "确定").get(0).performClick();
        assertFalse(picker.isShowing());
        assertTrue(hasRedPixel(sticker));

        input.findViewById(R.id.done_tv).performClick();
        assertFalse(input.isShowing());
        // After done closes the input, tapping the sticker opens a new input dialog that already
        // holds its text.
        sticker.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != input && again.isShowing());
        assertEquals("你好", ((TextView) again.findViewById(R.id.input_et)).getText().toString());
        ((TextView) again.findViewById(R.id.input_et)).setText("");
        // Clearing the text brings the hint back on the sticker.
        assertEquals(screen.getString(R.string.input_hint), sticker.getmText());
    }

    private static boolean hasRedPixel(View view) {
        // The view must already be laid out with a non-zero size, because createBitmap throws on a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background fails the red test (all three channels are 255), so only pixels the
        // view itself draws can match.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as red when its red channel is above 150 and its green and blue
                // are both below 90.
                if (Color.red(c) > 150 && Color.green(c) < 90 && Color.blue(c) < 90) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent cropIntent(Uri picture, File out) {
        // Built by hand so the test chooses cropPath itself, with isShiPing set to true as on the
        // sticker path.
        return new Intent(RuntimeEnvironment.getApplication(), CropNormalActivity.class)
                .putExtra("imgUri", picture.toString()).putExtra("cropPath", out.getPath()).putExtra("isShiPing", true);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> albumClass(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException if the component names a class that cannot be loaded; the
        // cast is unchecked.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void click(Activity activity, String text) {
        // Takes the first Button showing the given text, so the test fails if no such button
        // exists; idle then lets posted work finish.
        find(activity.getWindow().getDecorView(), Button.class, text).get(0).performClick();
        idle();
    }
}
