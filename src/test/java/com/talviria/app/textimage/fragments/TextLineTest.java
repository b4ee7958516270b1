/*
 * Robolectric tests that start the editor, open its text-property page and drive it as a user
 * would: clicking buttons, sending raw touch sequences to lines and rulers, and typing through
 * TestSupport. After each step they check the static editor state in MainFragment (chosen line,
 * line list, canvas layout) and the chosen line's own fields. Ruler values are set by synthetic
 * finger drags and read back from a private field by reflection. The helper steps at the end use
 * activity and page, so they work only after setUp has filled both.
 */
package com.talviria.app.textimage.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lost.zou.scaleruler.view.DecimalScaleRulerView;
import com.share.cool.PixelUtil;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.SlideMainActivity;
import com.talviria.app.textimage.TestSupport;
import com.talviria.app.textimage.obj.OneTextObj;
import com.talviria.app.textimage.util.SEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talviria.app.textimage.fragments.PropertyFragment.customEditList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Text lines (B1) and the properties page (B2), driven through the editor's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class TextLineTest {
    private SlideMainActivity activity;
    /**
     * Root view of the property fragment; the steps and asserts look up rulers, checkboxes and add
     * buttons in it.
     */
    private View page;

    @Before
    public void setUp() {
        activity = TestSupport.startEditor();
        option("文字属性");
        // The fragment is found by its tag, so if no fragment has that tag every test fails here
        // with a NullPointerException.
        page = ((MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main_fragment")).getPropertyFragment().getView();
    }

    @Test
    public void addLinesAndType() {
        // The editor starts with one line, already chosen; adding a line makes the new one chosen.
        SEditText first = MainFragment.chooseEdit;
        click(page.findViewById(R.id.add_edit_tv));
        SEditText line = MainFragment.chooseEdit;
        assertNotSame(first, line);
        assertSame(MainFragment.customLayout, line.getParent());
        assertEquals(2, customEditList.size());
        // the new line takes typing, the others are locked
        assertTrue(line.isCanTouch);
        assertFalse(first.isCanTouch);
        TestSupport.type(line, "你好");
        assertEquals("你好", line.getText().toString());
        // Once text is typed, the hints of the line and of its borderText are both empty; the next
        // steps empty the text by replacing the whole selection and the hint comes back.
        assertEquals("", line.getHint().toString());
        assertEquals("", line.borderText.getHint().toString());
        line.setSelection(0, 2);
        TestSupport.type(line, "");
        assertEquals("点此输入文字~", line.getHint().toString());

        click(page.findViewById(R.id.add_v_edit_tv));
        SEditText vertical = MainFragment.chooseEdit;
        // A vertical line has oritation 1; after TestSupport.idle its four characters lay out as
        // four lines.
        assertEquals(1, vertical.oritation);
        TestSupport.type(vertical, "竖排文字");
        TestSupport.idle();
        assertEquals(4, vertical.getLineCount());
        assertEquals(3, customEditList.size());
    }

    @Test
    public void rulersChangeLineAndReadBack() {
        click(page.findViewById(R.id.add_edit_tv));
        SEditText line = MainFragment.chooseEdit;
        TestSupport.type(line, "第一行\n第二行");
        // The asserts below imply each ruler's start and scale: line spacing 10 + 15 = 25, text
        // spacing 10 + 10 = 20 read back and 0.2 as letter spacing, size 24 + 12 = 36 sp,
        // transparency 100 - 50 = 50 read back and 0.5 as alpha.
        drag(R.id.ruler_margins, 20);
        drag(R.id.ruler_touming, -50);
        drag(R.id.ruler_linespace, 15);
        drag(R.id.ruler_textspace, 10);
        drag(R.id.ruler_textsize, 12);
        drag(R.id.ruler_textrotate, 30);
        // Bold and italic together give BOLD_ITALIC; youduiqi gives right gravity and is still
        // checked when the line's values are read back later.
        click(page.findViewById(R.id.textblod_cb));
        click(page.findViewById(R.id.textxieti_cb));
        click(page.findViewById(R.id.youduiqi_cb));
        assertEquals(PixelUtil.dp2PixelINT(20, activity), ((ViewGroup.MarginLayoutParams) line.getLayoutParams()).leftMargin);
        assertEquals(0.5f, line.getAlpha(), 0.001f);
        assertEquals(25f, line.getLineSpacingExtra(), 0.001f);
        assertEquals(0.2f, line.getLetterSpacing(), 0.001f);
        assertEquals(36f, PixelUtil.px2sp(line.getTextSize(), activity), 0.5f);
        assertEquals(30f, line.getRotation(), 0.001f);
        assertEquals(Typeface.BOLD_ITALIC, line.getTypeface().getStyle());
        assertEquals(Gravity.RIGHT, line.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // centred on the canvas and back
        float x = line.getX();
        click(page.findViewById(R.id.henxiangjuzhong_cb));
        // Centring sets x to half the free width of customBgLayout, e.g. a 1080 px canvas and a
        // 400 px line give 340, within 1 px.
        assertEquals((MainFragment.customBgLayout.getWidth() - line.getWidth()) / 2, line.getX(), 1f);
        click(page.findViewById(R.id.henxiangjuzhong_cb));
        assertEquals(x, line.getX(), 0.001f);

        // another line resets the rulers; touching the first (unlocked) reads its values back
        click(page.findViewById(R.id.add_edit_tv));
        // Line spacing shows the starting 10 again, not the first line's 25.
        assertEquals(10f, value(R.id.ruler_linespace), 0.001f);
        // with two horizontal lines they can be lined up on the left of the chosen one
        assertEquals(View.VISIBLE, page.findViewById(R.id.henxiang_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shuxiang_ll).getVisibility());
        // chooseEdit is now the newer line; after it moves to x 100, henzuo puts the first line at
        // the same x, and a second click restores the saved x.
        MainFragment.chooseEdit.setX(100);
        click(page.findViewById(R.id.henzuo_cb));
        assertEquals(100f, line.getX(), 0.001f);
        click(page.findViewById(R.id.henzuo_cb));
        assertEquals(x, line.getX(), 0.001f);
        // editable_iv unlocks the lines, as the lock test shows, so the first line takes the tap,
        // becomes chosen and fills the rulers with its values.
        click(activity.findViewById(R.id.editable_iv));
        tap(line);
        assertSame(line, MainFragment.chooseEdit);
        assertEquals(20f, value(R.id.ruler_margins), 0.5f);
        assertEquals(50f, value(R.id.ruler_touming), 0.5f);
        assertEquals(25f, value(R.id.ruler_linespace), 0.001f);
        assertEquals(20f, value(R.id.ruler_textspace), 0.001f);
        assertEquals(36f, value(R.id.ruler_textsize), 0.5f);
        assertEquals(30f, value(R.id.ruler_textrotate), 0.001f);
        assertTrue(((CheckBox) page.findViewById(R.id.youduiqi_cb)).isChecked());
    }

    @Test
    public void rulesRefuseSecondLineWithZiZhongZiAndVerticalSpacing() {
        // the only line takes a 字中字 preset on the effects page: no second line
        SEditText first = MainFragment.chooseEdit;
        TestSupport.type(first, "福");
        option("文字效果");
        RecyclerView presets = activity.findViewById(R.id.bigtext_rv);
        click(presets.getChildAt(0).findViewById(R.id.root_rl));
        // The same preset click later clears this choice, after which lines can be added again.
        assertEquals(0, first.textParameters.bigTextChoosePos);
        option("文字属性");
        click(page.findViewById(R.id.add_edit_tv));
        assertEquals(1, customEditList.size());
        assertSame(first, MainFragment.chooseEdit);
        // undone, lines can be added again
        click(presets.getChildAt(0).findViewById(R.id.root_rl));
        click(page.findViewById(R.id.add_v_edit_tv));
        SEditText vertical = MainFragment.chooseEdit;
        assertEquals(2, customEditList.size());

        TestSupport.type(vertical, "竖排");
        // On a vertical line the drag is stored in textSpaceing, but letter spacing stays 0 and a
        // verticalnomargin toast is shown.
        drag(R.id.ruler_textspace, 10);
        assertEquals(0f, vertical.getLetterSpacing(), 0.001f);
        assertEquals(10f, vertical.textSpaceing, 0.001f);
        assertEquals(activity.getString(R.string.verticalnomargin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteLineFromItsMenu() {
        SEditText first = MainFragment.chooseEdit;
        click(page.findViewById(R.id.add_edit_tv));
        SEditText line = MainFragment.chooseEdit;
        TestSupport.type(line, "删除我");
        TestSupport.doubleTap(line);
        // A double tap opens the line's menu dialog; its item is looked up by view id 2.
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu.findViewById(2));
        TestSupport.later(1000);
        Button delete = activity.findViewById(R.id.zhijie_btn);
        // zhijie_btn must carry the delete label; clicking it detaches the line and the first line
        // becomes chosen again.
        assertEquals(activity.getString(R.string.delete), delete.getText().toString());
        click(delete);
        assertNull(line.getParent());
        assertEquals(1, customEditList.size());
        assertSame(first, MainFragment.chooseEdit);
    }

    @Test
    public void lockStopsEditingAndResetLeavesOneLine() {
        SEditText first = MainFragment.chooseEdit;
        click(page.findViewById(R.id.add_edit_tv));
        SEditText line = MainFragment.chooseEdit;
        // adding locked the other line: a drag does not move it
        float x = first.getX();
        long t = SystemClock.uptimeMillis();
        // The locked line refuses the down event, so the move that follows cannot drag it.
        assertFalse(touch(first, MotionEvent.ACTION_DOWN, 10, 10, t, t));
        touch(first, MotionEvent.ACTION_MOVE, 200, 10, t, t + 50);
        assertEquals(x, first.getX(), 0.001f);
        // editable_iv toggles: the first click unlocks both lines, the second locks the first
        // again, the third unlocks it.
        click(activity.findViewById(R.id.editable_iv));
        assertTrue(first.isCanTouch && line.isCanTouch);
        click(activity.findViewById(R.id.editable_iv));
        assertFalse(first.isCanTouch);
        click(activity.findViewById(R.id.editable_iv));
        assertTrue(first.isCanTouch);

        option("重新开始");
        // After 重新开始 and shipei_btn the list and the canvas each hold one line, it is the chosen
        // one, and the old first line is detached.
        click(activity.findViewById(R.id.shipei_btn));
        assertEquals(1, customEditList.size());
        assertSame(MainFragment.chooseEdit, customEditList.get(0));
        assertEquals(1, MainFragment.customLayout.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    public void danZiTypingKeepsOneStylePerCharacter() {
        // random stroke widths are read back the same where a comma is the decimal mark
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        SEditText line = MainFragment.chooseEdit;
        TestSupport.type(line, "你好世界");
        option("文字效果");
        click(activity.findViewById(R.id.danzi_3d_tv));
        click(activity.findViewById(R.id.danzi_miaobian_tv));
        assertTrue(line.isDanZi);
        // A copy of the four per-character styles, s0 to s3, taken before editing so later lists
        // can be compared by identity.
        List<OneTextObj> styles = new ArrayList<>(line.oneTextList);
        assertEquals(4, styles.size());
        // typed at the end: the new character takes the style of the one before
        TestSupport.later(300);
        TestSupport.type(line, "啊");
        // Typing at the end gives 你好世界啊: five styles, the new one sharing s3's litiColors.
        assertEquals(5, line.oneTextList.size());
        assertSame(styles.get(3).litiColors, line.oneTextList.get(4).litiColors);
        // two deleted at the start: the others keep their own styles
        TestSupport.later(300);
        line.setSelection(0, 2);
        TestSupport.type(line, "");
        // Deleting 你好 leaves 世界啊, whose first two styles are s2 and s3 themselves.
        assertEquals(Arrays.asList(styles.get(2), styles.get(3)), line.oneTextList.subList(0, 2));
        // one replaced by two: one style a character
        TestSupport.later(300);
        line.setSelection(0, 1);
        TestSupport.type(line, "一二");
        assertEquals("一二界啊", line.getText().toString());
        assertEquals(4, line.oneTextList.size());
        // Replacing 世 with 一二 gives 一二界啊: one style each for 一 and 二, then s3 for 界 at index 2 and
        // the style of 啊, four in all.
        assertSame(styles.get(3), line.oneTextList.get(2));
    }

    // --- steps

    private void option(String label) {
        ViewGroup items = activity.findViewById(R.id.items_ll);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Items are matched on exact text and cast to TextView; the first match is clicked.
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                click(items.getChildAt(i));
                return;
            }
        }
        // With no item of that label the test fails, with the label as the message.
        throw new AssertionError(label);
    }

    private static void click(View v) {
        // performClick calls the click listener directly, with no touch events.
        v.performClick();
        TestSupport.idle();
    }

    private static boolean touch(View v, int action, float x, float y, long down, long time) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        // The result is returned so a test can check whether the view accepted the down event.
        boolean result = v.dispatchTouchEvent(event);
        event.recycle();
        return result;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (5, 5), 50 ms apart, with no move in between.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t, t + 50);
        TestSupport.idle();
    }

    /** A finger drag on the ruler by that many steps (to the left raises the value). */
    private void drag(int rulerId, float steps) {
        View ruler = page.findViewById(rulerId);
        // Each step is dp2PixelINT(30) pixels; at 30 px a step, 20 steps give dx 600 and the
        // finger ends at x 0, while -50 steps end it at 600 + 1500 = 2100.
        float dx = steps * PixelUtil.dp2PixelINT(30, activity);
        long t = SystemClock.uptimeMillis();
        touch(ruler, MotionEvent.ACTION_DOWN, 600, 10, t, t);
        touch(ruler, MotionEvent.ACTION_MOVE, 600 - dx / 2, 10, t, t + 20);
        touch(ruler, MotionEvent.ACTION_UP, 600 - dx, 10, t, t + 40);
        TestSupport.idle();
    }

    private float value(int rulerId) {
        try {
            // The private field value is read by reflection, so every read-back depends on that
            // field name; a reflection failure becomes an AssertionError.
            Field field = DecimalScaleRulerView.class.getDeclaredField("value");
            field.setAccessible(true);
            return field.getFloat(page.findViewById(rulerId));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
