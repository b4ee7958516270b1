/*
 * Provides an editable text view with two styling modes, picked by a version code read at
 * construction. In mode 0, spansInfoList keeps one SpansInfo per character, mapping TEXT_SIZE,
 * TEXT_COLOR and TEXT_STYLE to values. The text watcher inserts and removes entries as characters
 * are typed or deleted, and the styling methods edit the entries. loadSpans then rebuilds one
 * single-character span per value, which goes through setText followed by a selection restore. In
 * mode 1, whole-text spans and line spacing are set directly and recorded in an Effects object,
 * which EditFrameInfo saves and fillContent replays. Size fitting shrinks the text and reports the
 * resulting height through TextAutoHeight.
 */
package com.talviria.app.textimage.moveedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.share.cool.PixelUtil;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.SEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomsEditText extends SEditText {

    private static final String TAG = CustomsEditText.class.getSimpleName();
    /**
     * Pixels in one sp, from PixelUtil at construction; every one-step size change in
     * setTotalTextSize, setTextSize and refitText adds or subtracts this amount.
     */
    private int ONE_SP;

    private Paint testPaint;

    /**
     * Receives the height computed in afterTextChanged as line height times line count, sent only
     * when it differs from the view's current height.
     */
    public interface TextAutoHeight {
        void refreshHeight(int height);
    }

    /**
     * Keys of each character's SpansInfo map, and also the values of type that filter reads to
     * decide which key to remove.
     */
    public static final int TEXT_SIZE = 1;
    public static final int TEXT_COLOR = 2;
    public static final int TEXT_STYLE = 3;
    /**
     * 最大拖拽字体是30sp
     */
    public static final int MAX_DRAG_TEXT_SIZE = 30;
    /**
     * Lower and upper size bounds in sp; the methods convert them with PixelUtil.sp2px before
     * comparing them with pixel sizes.
     */
    public static final int MIN_TEXT_SIZE = 10;
    private final int MAX_TEXT_SIZE = 72;
    /**
     * Attribute changed by the last styling call; -1 means none, and filter resets it to -1 after
     * use.
     */
    private int type = -1;

    private SpansInfo sizeInfo;

    private SpansInfo colorInfo;

    private SpansInfo styleInfo;

    /**
     * Holds the entry for each character at the same index as the character; loadSpans trims the
     * list when it is longer than the text.
     */
    private List<SpansInfo> spansInfoList;

    /**
     * Overall size in sp, set once to the first requested size plus 2 by setTotalTextSize or
     * setTextSize while it is still 0.
     */
    private float mDefaultTextSize = 0;

    /**
     * Overall size in pixels applied to the characters; 0 means unset, in which case getTextSize
     * falls back to the view's own size in mode 0.
     */
    private float mTotalTextSize = 0;

    /**
     * Set by addDs; only setTextSize reads it, and it clears it after its loop.
     */
    private boolean isAdd = false; // 判断是增加还是减少
    /**
     * Style (Typeface.NORMAL or BOLD) last applied to the whole text; fitCurrentTypeFace gives it
     * to characters that have no style of their own.
     */
    private int mLastTotalStyle = 0;

    private TextAutoHeight textAutoHeight;
    private SpannableStringBuilder spannableStringBuilder;
    /**
     * Line count and height last reported through textAutoHeight, compared in afterTextChanged to
     * avoid repeating a report.
     */
    int lineCount;
    int textHeight;

    private Context context;

    /**
     * Ratios filled by onSizeChanged in mode 0 when a dimension first becomes non-zero: minimum
     * text size over base width, and bubble background insets over view width or height; each is 1
     * until then.
     */
    private float oriRatio = 1;
    private float rTop = 1, rBottom = 1, rLeft = 1, rRight = 1;
    /**
     * Base width per pixel of text size, also from onSizeChanged.
     */
    private float perSizeWidth = 0;

    /**
     * Cursor position computed by the text watcher or a styling call and restored with
     * setSelection after setText replaces the text and its selection.
     */
    private int mCurrentSelection = 0;

    private Effects effects;

    private int fontId;

    public CustomsEditText(Context context) {
        super(context);
        initialise(context);
    }

    public CustomsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }

    public CustomsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise(context);
    }

    /**
     * Runs after the field initializers, so mTextWatcher already exists when it is registered
     * here. Mode 0 caps input at MAX_LENGTH characters and starts the per-character list and
     * watcher; mode 1 sets the 1.5 line spacing multiplier that switchTitleMode returns to and
     * starts from getDefaultEffects.
     */
    private void initialise(Context context) {
        this.context = context;
        ONE_SP = PixelUtil.sp2px(1, getContext());
        testPaint = new Paint();
        testPaint.set(this.getPaint());
        setVersionCode(Utils.getTextVersionCode(getContext()));
        if (versionCode == 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
            spansInfoList = new ArrayList<>();
            addTextChangedListener(mTextWatcher);
        } else if (versionCode == 1) {
            setLineSpacing(0, 1.5f);
            spannableStringBuilder = new SpannableStringBuilder();
            effects = getDefaultEffects();
            if (isBubble) {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
                spansInfoList = new ArrayList<>();
                addTextChangedListener(mTextWatcher);
            }
        }
    }

    private final int BUBBLE_MAX_TEXT_SIZE = 17;
    /**
     * Makes the watcher and the sizing branches run as in mode 0, and makes addDs cap the size at
     * BUBBLE_MAX_TEXT_SIZE.
     */
    private boolean isBubble = false;
    /**
     * Set when onTextChanged fails, so the afterTextChanged of that same edit skips its pass.
     */
    private boolean onTextChangedError = false;
    private final int MAX_LENGTH = 300;

    /**
     * Set through setCopy; makes the next fitCurrentTypeFace call return early once.
     */
    private boolean isCopy = false;

    /**
     * Keeps spansInfoList aligned with the text and, after each change, reapplies styles and fits
     * the size; it acts only in mode 0 or for bubbles. The styling methods call setText with the
     * same string, so each callback re-enters here, and the last-seen strings make those nested
     * calls return at once.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        // lastOnText holds the string last handled by afterTextChanged and lastAfterText the
        // string last handled by onTextChanged.
        String lastOnText = "";
        String lastAfterText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isBubble || versionCode == 0) {
                // An unchanged string means setText only re-applied spans to the same text, so the
                // list must not be edited a second time.
                if (lastAfterText.equals(s.toString())) {
                    return;
                } else {
                    lastAfterText = s.toString();
                }
                // Stays 0 when no branch below matches, such as a change with before and count
                // both 0.
                mCurrentSelection = 0;
                LogUtil.d(TAG + " onTextChanged : start = " + start + " ,before = " + before + " ,count = " + count + " ,s = " + s.toString());
                if (Utils.isListEmpty(spansInfoList)) {
                    spansInfoList = new ArrayList<>();
                }
                try {
                    /* 当前文本为空，begin = 0, count > 0
                            在增加文本后 before = 0 , count = ?
                       如果进行复制全部删除粘贴操作 before = ? ，count = ?
                         如果复制局部文本后，减少before > count > 0
                         如果复制局部文本后，增加after > before > 0
                     */
                    if (before == 0 && count > 0) {
                        // Insertion adds one new entry per typed character at its index. Example:
                        // in "ab", typing one character at 1 gives start 1 and count 1, so an
                        // entry goes in at index 1 and the cursor goes to 2.
                        for (int i = 0; i < count; i++) {
                            spansInfoList.add(start + i, new SpansInfo());
                        }
                        mCurrentSelection = start + count;
                    } else if (before > 0 && count == 0) {
                        if (Utils.isListEmpty(spansInfoList)) {
                            return;
                        }
                        // A snapshot taken before removal, so indexes based on start keep pointing
                        // at the pre-deletion entries while the live list shrinks.
                        List<SpansInfo> copyList = new ArrayList<>(spansInfoList);
                        // length() is already the length after the deletion, so start is the last
                        // index before it only when one character is deleted at the end.
                        if (start == length() + before - 1) {
                            // Removes before entries, walking backward from start when start is
                            // the last index, otherwise forward from start.
                            for (int i = 0; i < before; i++) {
                                spansInfoList.remove(copyList.get(start - i));
                            }
                        } else {
                            // Example: deleting 2 characters at 1 from "abcd" removes the snapshot
                            // entries at 1 and 2, and the cursor goes to 1.
                            for (int i = 0; i < before; i++) {
                                spansInfoList.remove(copyList.get(start + i));
                            }
                        }
                        mCurrentSelection = start;
                    } else if (before > 0 && count > 0) {
                        // Replacement reuses the first entries for the new characters and only
                        // adds or removes the difference between before and count.
                        if (before < count) {
                            // Example: replacing 2 characters at 3 with 5 adds 3 entries at 3, 4
                            // and 5, and the cursor goes to 8.
                            for (int i = 0; i < count - before; i++) {
                                spansInfoList.add(start + i, new SpansInfo());
                            }
                            mCurrentSelection = start + count;
                        } else if (before > count) {
                            // Example: replacing 3 characters at 2 with 1 gives delt 2.
                            int delt = before - count;
                            // More than 25 characters replaced by one are removed from the highest
                            // index down, so each removal leaves the lower indexes still to be
                            // removed in place.
                            if (delt > 25 && count == 1) {
                                // 第一个删除的值应该是start + delt，最后一个删除的值应该是start + 1，因为始终会剩下一个
                                for (int i = delt + start; i > start; i--) {
                                    spansInfoList.remove(i);
                                }
                                mCurrentSelection = start + 1;
                            } else {
                                // The entries after the count kept for the new characters go.
                                for (int i = 0; i < delt; i++) {
                                    // Each removal shifts the later entries down, so the same
                                    // index start + count is removed delt times; in the example
                                    // above, index 3 is removed twice.
                                    spansInfoList.remove(start + count);
                                }
                                mCurrentSelection = start + count;
                            }
                        } else {
                            // Same length: the entries stay and keep their styles.
                            mCurrentSelection = start + count;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + " onTextChanged error : " + e.toString());
                    e.printStackTrace();
                    // On any failure the text and the list are both emptied so they stay aligned;
                    // setText here re-enters the watcher before the flag is set.
                    setText("");
                    spansInfoList.clear();
                    onTextChangedError = true;
                }
                // Clamped to the range 0 to length() so the later setSelection gets a valid index.
                if (mCurrentSelection < 0) {
                    mCurrentSelection = 0;
                } else if (mCurrentSelection > length()) {
                    mCurrentSelection = length();
                }
                LogUtil.d(TAG + " onTextChanged : mCurrentSelection = " + mCurrentSelection);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (versionCode == 0 || isBubble) {
                // Skips a string already handled here, and skips the one pass that follows an
                // onTextChanged failure, clearing the flag.
                if (lastOnText.equals(s.toString()) || onTextChangedError) {
                    if (onTextChangedError) {
                        onTextChangedError = false;
                    }
                    return;
                } else {
                    lastOnText = s.toString();
                }
                // Gives newly typed characters the current whole-text style; its setText re-enters
                // the watcher, where the equal strings stop it.
                fitCurrentTypeFace();

                // With auto-fit or for bubbles the size is shrunk to fit; otherwise the current
                // overall size is reapplied to every character, which also sizes the new ones.
                if (isOpenAutoFit || isBubble) {
                    refitText(s.toString(), getWidth());
                    int lineCount = getLineCount();
                    if (lineCount == 0) {
                        // Without a layout, the line count is estimated as if each character were
                        // as wide as the text size: 20 characters at 40 px in a 400 px view give 2
                        // lines.
                        lineCount = (int) Math.ceil(length() * getTextSize() / getWidth());
                    }
                    int lineHeight = getLineHeight();

                    // The height is reported only when the size has come down to MIN_TEXT_SIZE and
                    // the line count has changed since the last report.
                    if (CustomsEditText.this.lineCount == lineCount || getTextSize() > PixelUtil.sp2px(MIN_TEXT_SIZE, context)) {
                        return;
                    }
                    CustomsEditText.this.lineCount = lineCount;
                    textHeight = lineHeight * CustomsEditText.this.lineCount;

                    if (textHeight != getHeight() && textAutoHeight != null) {
                        textAutoHeight.refreshHeight(textHeight);
                    }
                } else {
                    // mTotalTextSize is in pixels, so it is converted to sp because
                    // setTotalTextSize converts its argument back.
                    setTotalTextSize(PixelUtil.px2sp(mTotalTextSize, context));
                }
            }
        }
    };

    /**
     * Makes afterTextChanged fit the size with refitText instead of reapplying the overall size.
     */
    private boolean isOpenAutoFit = false;

    /**
     * In mode 1 this is the view's size; otherwise it is mTotalTextSize in pixels once set, so
     * size math in the watcher and in refitText uses the overall per-character size.
     */
    @Override
    public float getTextSize() {
        if (versionCode == 1) {
            return super.getTextSize();
        } else {
            return mTotalTextSize == 0 ? super.getTextSize() : mTotalTextSize;
        }
    }

    /**
     * 0 or 1, from Utils.getTextVersionCode at construction; it chooses between per-character
     * spans and whole-text effects in the watcher and in the overridden size, color and typeface
     * methods.
     */
    private int versionCode = 0;

    /**
     * Shrinks the overall size one sp at a time while the text is both wider than the padded width
     * and taller than the padded height, stopping at MIN_TEXT_SIZE. Each step calls
     * setTotalTextSize, so spans and mTotalTextSize change as it goes, and the line count is then
     * read again. When no shrink is needed, the current size is still reapplied. A textWidth of 0,
     * as before layout, does nothing.
     */
    private void refitText(String text, int textWidth) {
        int lineCount = getLineCount();
        if (lineCount == 0) {
            lineCount = (int) Math.ceil(length() * getTextSize() / getWidth());
        }
        int lineHeight = getLineHeight();
        int allLineHeight = lineCount * lineHeight;
        if (textWidth > 0) {
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
            int availableHeight = getHeight() - (getPaddingBottom() + getPaddingTop());

            float trySize = getTextSize();

            Paint paint = new Paint();
            paint.setTextSize(trySize);
            if (trySize > PixelUtil.sp2px(MIN_TEXT_SIZE, context) && (paint.measureText(text) > availableWidth && allLineHeight > availableHeight)) {
                do {
                    trySize -= ONE_SP;
                    if (trySize < PixelUtil.sp2px(MIN_TEXT_SIZE, context)) {
                        // Clamped so the last step lands exactly on the minimum, and the loop
                        // condition then ends the loop.
                        trySize = PixelUtil.sp2px(MIN_TEXT_SIZE, context);
                    }
                    setTotalTextSize(PixelUtil.px2sp(trySize, context));
                    paint.setTextSize(trySize);
                    lineCount = getLineCount();
                    if (lineCount == 0) {
                        lineCount = (int) Math.ceil(length() * trySize / getWidth());
                    }
                    // 用试算字号的画笔计算行高
                    lineHeight = (int) ((int) getFontHeight(paint) * getLineSpacingMultiplier() + (getLineSpacingExtra() != 0 ? getLineSpacingExtra() : 10));
                    allLineHeight = lineCount * lineHeight;
                } while (trySize > PixelUtil.sp2px(MIN_TEXT_SIZE, context) && (paint.measureText(text) > availableWidth && allLineHeight > availableHeight));
            } else {
                setTotalTextSize(PixelUtil.px2sp(trySize, context));
            }
        }
    }

    /**
     * Returns line count times line height, minus a third of a line height, plus 10 dp. Before
     * layout, with no lines and width 0, the count comes from measuring the whole text against
     * maxLen: screen width minus 15 dp plus 30 minus a quarter of the screen width. Example: 2
     * lines of 60 px give 120 - 20 + 10 dp.
     */
    public int getTextHeight() {
        int lineCount = 0;
        int lineHeight = 0;
        if (getLineCount() == 0 && getWidth() == 0) {
            int[] screenWH = PixelUtil.getScreenWH(context);
            int maxLen = (int)   (screenWH[0] - PixelUtil.dp2Pixel(15, context) + 30 - PixelUtil.getScreenWH(context)[0]/4);
            Paint mTextPaint = new Paint();
            mTextPaint.setTextSize(getTextSize());
            mTextPaint.setLetterSpacing(getLetterSpacing());
            if (getText() != null) {
                float lineLen = mTextPaint.measureText(getText().toString());
                lineCount = (int)  Math.ceil(lineLen / maxLen);
            }
        } else {
            lineCount = getLineCount();
            if (lineCount == 0) {
                lineCount = (int) Math.ceil(length() * getTextSize() / getWidth());
            }
        }
        lineHeight = getLineHeight();
        return (int) (lineCount * lineHeight - lineHeight / 3 + PixelUtil.dp2Pixel(10, context));
    }

    /**
     * Width of the whole text measured on one line with the view's typeface, size and letter
     * spacing, plus 20 dp; line breaks play no part. The minimum width is used only when getText()
     * is null.
     */
    public int getTextWidth() {
        int width = getMinWidth();
        Paint paint = new Paint();
        Typeface typeface = getTypeface();
        paint.setTypeface(typeface);
        paint.setTextSize(getTextSize());
        paint.setLetterSpacing(getLetterSpacing());
        if (getText() != null) {
            width = (int) paint.measureText(getText().toString());
        }
        return (int) (width + PixelUtil.dp2Pixel(20, context));
    }

    /**
     * Width of the single character "我" at the current size and letter spacing, measured without
     * the view's typeface; the minimum width is returned only when there is no text object.
     */
    public int getSingleTextWidth() {
        int width = getMinWidth();
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setLetterSpacing(getLetterSpacing());
        LogUtil.i(TAG + " getTextWidth : textSize = " + getTextSize() + " ,lineSpacing = " + getLineSpacingExtra());
        if (getText() != null) {
            width = (int) paint.measureText("我");
        }
        return width;
    }

    /**
     * Replaces the layout's line height with a computed one: the font height at the current size,
     * truncated, times the spacing multiplier, plus the spacing extra or 10 px when the extra is
     * 0. Example: font height 50 at multiplier 1.5 gives 75 + 10 = 85.
     */
    @Override
    public int getLineHeight() {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        return (int) ((int) getFontHeight(paint) * getLineSpacingMultiplier() + (getLineSpacingExtra() != 0 ? getLineSpacingExtra() : 10));
    }

    /**
     * Height from ascent to descent; as a side effect, it sets the view's typeface on the given
     * paint.
     */
    public float getFontHeight(Paint paint) {
        Typeface typeface = getTypeface();
        paint.setTypeface(typeface);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * In mode 0 only, records ratios the first time each dimension becomes non-zero. Example: with
     * min width 0, w 600, a 10 sp minimum of 30 px and 40 px text, oriRatio is 0.05 and
     * perSizeWidth is 15.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (versionCode == 0) {
            if (oldw == 0 && w != 0) {
                int widthMag = getMinWidth() == 0 ? w : getMinWidth();
                oriRatio = (float) PixelUtil.sp2px(MIN_TEXT_SIZE, context) / widthMag;
                perSizeWidth = widthMag / getTextSize();
                // The bubble inset ratios stay 1 when no bubbleInfo is set.
                if (bubbleInfo != null) {
                    rLeft = bubbleInfo.getBg_left() / (float) w;
                    rRight = bubbleInfo.getBg_right() / (float) w;
                }
            }
            if (oldh == 0 && h != 0) {
                if (bubbleInfo != null) {
                    rTop = bubbleInfo.getBg_top() / (float) h;
                    rBottom = bubbleInfo.getBg_buttom() / (float) h;
                }
            }
        }
    }

    /**
     * Sets an absolute size in sp at once, without stepping. With no selection it goes to every
     * character and to mTotalTextSize; otherwise only the selected characters get it and the
     * selection is kept. It first builds one empty entry per character if the list is empty.
     */
    public void setTextSizeDirectly(float textSize) {
        if (getText() != null) {
            type = TEXT_SIZE;
            mCurrentSelection = getSelectionStart();
            int endIndex = getSelectionEnd();
            if (Utils.isListEmpty(spansInfoList)) {
                spansInfoList = new ArrayList<>();
                for (int i = 0; i < length(); i++) {
                    SpansInfo spansInfo = new SpansInfo();
                    spansInfoList.add(spansInfo);
                }
            }
            if (getSelectionStart() == getSelectionEnd()) {
                for (int i = 0; i < spansInfoList.size(); i++) {
                    spansInfoList.get(i).getSpansInfoMap().put(TEXT_SIZE, PixelUtil.sp2px(textSize, context));
                }
                mTotalTextSize = PixelUtil.sp2px(textSize, context);
            } else {
                for (int i = getSelectionStart(); i < getSelectionEnd(); i++) {
                    spansInfoList.get(i).getSpansInfoMap().put(TEXT_SIZE, PixelUtil.sp2px(textSize, context));
                }
            }
            setText(loadSpans());
            setSelection(mCurrentSelection, endIndex);
        }
    }

    /**
     * Moves all characters toward one overall size in sp. Characters without a size, or at the old
     * overall size, take the new size at once. The others step one sp toward it per call, within
     * MIN_TEXT_SIZE and MAX_TEXT_SIZE, so separately sized words converge over several calls.
     */
    public void setTotalTextSize(float textSize) {
        if (mDefaultTextSize == 0) {
            mDefaultTextSize = textSize + 2;
        }
        if (getText() != null) {
            type = TEXT_SIZE;
            mCurrentSelection = getSelectionStart();
            if (Utils.isListEmpty(spansInfoList)) {
                spansInfoList = new ArrayList<>();
                for (int i = 0; i < length(); i++) {
                    SpansInfo spansInfo = new SpansInfo();
                    spansInfoList.add(spansInfo);
                }
            }
            for (int i = 0; i < spansInfoList.size(); i++) {
                Map<Integer, Integer> spansInfoMap = spansInfoList.get(i).getSpansInfoMap();
                // Compares with mTotalTextSize before it is updated at the end; updating it first
                // would keep characters at the old overall size from being recognised. The Integer
                // is unboxed for this numeric comparison.
                if (spansInfoMap.get(TEXT_SIZE) == null || spansInfoMap.get(TEXT_SIZE) == mTotalTextSize) {
                    spansInfoMap.put(TEXT_SIZE, PixelUtil.sp2px(textSize, context));
                    continue;
                } else {
                    int trySize = spansInfoMap.get(TEXT_SIZE);
                    if (trySize > PixelUtil.sp2px(textSize, context)) {
                        // Example with 3 px per sp: a target of 20 sp is 60 px, so an entry at 75
                        // px becomes 72 px.
                        trySize = trySize - ONE_SP;
                        if (trySize < PixelUtil.sp2px(MIN_TEXT_SIZE, context)) {
                            trySize = PixelUtil.sp2px(MIN_TEXT_SIZE, context);
                        }
                        spansInfoMap.put(TEXT_SIZE, trySize);
                    } else if (trySize < PixelUtil.sp2px(textSize, context)) {
                        trySize = trySize + ONE_SP;
                        if (trySize > PixelUtil.sp2px(MAX_TEXT_SIZE, context)) {
                            trySize = PixelUtil.sp2px(MAX_TEXT_SIZE, context);
                        }
                        spansInfoMap.put(TEXT_SIZE, trySize);
                    } else {
                        spansInfoMap.put(TEXT_SIZE, PixelUtil.sp2px(textSize, context));
                    }
                }
            }
            setText(loadSpans());
            setSelection(mCurrentSelection);
            // The first call stores two sp more than requested, matching the +2 in
            // mDefaultTextSize; later calls store the size as requested.
            if (mTotalTextSize == 0) {
                mTotalTextSize = PixelUtil.sp2px(textSize + 2, context);
            } else {
                mTotalTextSize = PixelUtil.sp2px(textSize, context);
            }
        }
    }

    /**
     * Grows the overall size by direction pixels, or by 2 pixels when direction is 1. The cap is
     * BUBBLE_MAX_TEXT_SIZE for bubbles and MAX_DRAG_TEXT_SIZE otherwise. Example: 40 px with
     * direction 1 asks for 42 px, passed on in sp. isAdd stays true until setTextSize next runs in
     * per-character mode and clears it.
     */
    public void addDs(int direction) {
        if (getText() == null) return;
        isAdd = true;
        if (isBubble) {
            if(getTextSize() + (direction == 1?2:direction)> PixelUtil.sp2px(BUBBLE_MAX_TEXT_SIZE, context)){
                setTotalTextSize(BUBBLE_MAX_TEXT_SIZE);
            } else {
                setTotalTextSize(PixelUtil.px2sp(getTextSize() + (direction == 1?2:direction), context));
            }
        } else {
            if(getTextSize() + (direction == 1?2:direction)> PixelUtil.sp2px(MAX_DRAG_TEXT_SIZE, context)){
                setTotalTextSize(MAX_DRAG_TEXT_SIZE);
            } else {
                setTotalTextSize(PixelUtil.px2sp(getTextSize() + (direction == 1?2:direction), context));
            }
        }
    }

    /**
     * Shrinks the overall size by direction pixels, or by 2 when direction is 1, with
     * MIN_TEXT_SIZE as the floor.
     */
    public void lessDs(int direction) {
        if (getText() == null) return;
        if(getTextSize() - (direction == 1?2:direction)< PixelUtil.sp2px(MIN_TEXT_SIZE, context)){
            setTotalTextSize(MIN_TEXT_SIZE);
        } else {
            setTotalTextSize(PixelUtil.px2sp(getTextSize() - (direction == 1?2:direction), context));
        }
    }

    /**
     * 如果长度不一致，就分开进行缩放
     *
     * @param textSize 目标值, 应该修改的size
     */
    @Override
    public void setTextSize(float textSize) {
        // Mode 1 sets the view's size and records it in effects; version 1 takes this branch for
        // bubbles too.
        if (versionCode == 1) {
            super.setTextSize(textSize);
            effects.setTextSize((int) textSize);
        } else if (versionCode == 0 || isBubble) {
            if (mDefaultTextSize == 0) {
                mDefaultTextSize = textSize + 2;
            }
            if (getText() != null) {
                type = TEXT_SIZE;
                mCurrentSelection = getSelectionStart();
                // Every character that already has a size moves one sp up while below
                // MAX_TEXT_SIZE when isAdd is set, and one sp down while above MIN_TEXT_SIZE
                // otherwise. The textSize argument only sizes characters that have none and sets
                // mTotalTextSize.
                for (int i = 0; i < spansInfoList.size(); i++) {
                    SpansInfo spansInfo = spansInfoList.get(i);
                    Map<Integer, Integer> spansInfoMap = spansInfo.getSpansInfoMap();
                    if(spansInfoMap.get(TEXT_SIZE) == null) {
                        spansInfoMap.put(TEXT_SIZE, PixelUtil.sp2px(textSize,context));
                        continue;
                    }
                    float currentSize = spansInfoMap.get(TEXT_SIZE);
                    spansInfoMap.remove(TEXT_SIZE);
                    // textSize 应该要修改到的sp值
                    if (isAdd) {
                        float px2sp = PixelUtil.px2sp(currentSize, context);
                        if (px2sp < MAX_TEXT_SIZE) {
                            spansInfo.getSpansInfoMap().put(TEXT_SIZE, (int) currentSize + ONE_SP); //自动增加一个sp数值
                        } else {
                            spansInfo.getSpansInfoMap().put(TEXT_SIZE, (int) currentSize);
                        }
                    } else {
                        float px2sp = PixelUtil.px2sp(currentSize, context);
                        if (px2sp > MIN_TEXT_SIZE) {
                            spansInfo.getSpansInfoMap().put(TEXT_SIZE, (int) currentSize - ONE_SP); //自动减去一个sp数值
                        } else {
                            spansInfo.getSpansInfoMap().put(TEXT_SIZE, (int) currentSize);
                        }
                    }
                }
                setText(loadSpans());
                setSelection(mCurrentSelection);
                if (mTotalTextSize == 0) {
                    mTotalTextSize = PixelUtil.sp2px(textSize + 2, context);
                } else {
                    mTotalTextSize = PixelUtil.sp2px(textSize, context);
                }
            }
            // Cleared so the next call shrinks unless isAdd is set again before it.
            isAdd = false;
        }
    }

    /**
     * Gives the selected characters an absolute size in sp and keeps the selection. filter runs
     * first with type TEXT_SIZE, removing the old size from the selected characters, or from all
     * of them when nothing is selected; with no selection the loop then sets nothing.
     */
    public void changeSomeWordsSize(float progress) {
        if (getText() != null) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            type = TEXT_SIZE;
            //按顺序获取当前位置，修改大小
            filter();
            for (int i = 0; i < selectionEnd - selectionStart; i++) {
                spansInfoList.get(selectionStart + i).getSpansInfoMap().put(TEXT_SIZE, PixelUtil.sp2px(progress, context));
            }
            setText(loadSpans());
            setSelection(selectionStart, selectionEnd);
        }
    }


    /**
     * Mode 1 colors the whole view and records the color in effects. Otherwise, without a
     * selection only the view's base color changes and per-character colors stay. With a selection
     * each selected character gets its own color span; filter only resets type here, since it
     * never removes a color.
     */
    @Override
    public void setTextColor(int color) {
        if (versionCode == 1) {
            super.setTextColor(color);
            effects.setTextColor(color);
        } else if (versionCode == 0 || isBubble) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            type = TEXT_COLOR;
            if (selectionStart == selectionEnd || getText() == null) {
                super.setTextColor(color);
            } else {
                filter();
                if (Utils.isListEmpty(spansInfoList)) {
                    return;
                }
                for (int i = 0; i < selectionEnd - selectionStart; i++) {
                    spansInfoList.get(selectionStart + i).getSpansInfoMap().put(TEXT_COLOR, color);
                }
                setText(loadSpans());
                setSelection(selectionStart, selectionEnd);
            }
        }
    }

    /**
     * 移除选中位置上当前类型（大小或样式）的值
     */
    private void filter() {
        // Works on all characters when nothing is selected and on the selected range otherwise;
        // indexes run up to length(), so the list needs at least that many entries.
        if (getText() == null || Utils.isListEmpty(spansInfoList)) {
            return;
        }
        for (int i = 0; i < length(); i++) {
            Map<Integer, Integer> spansInfoMap = spansInfoList.get(i).getSpansInfoMap();
            /*
                在字符串没有增删，只是修改臂的情况下，可能避免某个段落的值没有进行覆盖
                就要除去对应类型的值，并填入新的值
             */
            if (getSelectionStart() == getSelectionEnd() || (i >= getSelectionStart() && i < getSelectionEnd())) {
                if (type == TEXT_SIZE) {
                    spansInfoMap.remove(TEXT_SIZE);
                } else if (type == TEXT_STYLE) {
                    spansInfoMap.remove(TEXT_STYLE);
                }
            }
        }
        // Reset so a later call that sets no new type removes nothing.
        type = -1;
    }

    /**
     * Spans组合
     */
    private SpannableString loadSpans() {
        // Returns null when there is no text object or no entries; every caller passes the result
        // straight to setText.
        if (getText() != null && !Utils.isListEmpty(spansInfoList)) {
            SpannableString ss = new SpannableString(Utils.getString(getText().toString()));
            LogUtil.d(TAG + " loadSpans :　ss = " + Utils.getString(getText().toString()) + " ,spansList size = " + spansInfoList.size());
            if (spansInfoList.size() > ss.length()) { // 等于0,意味着没有文本
                LogUtil.e(TAG + " loadSpans : list size > ss.length, will result in IndexOutOfBoundsException");
                // Drops entries from the end until the list is as long as the text. Example: with
                // 5 entries and 3 characters, index goes from 4 to 3 and entry 4 is removed, then
                // from 3 to 2 and entry 3 is removed, and 2 >= 3 ends the loop.
                int index = spansInfoList.size() - 1;
                do {
                    index--;
                    spansInfoList.remove(index + 1);
                } while (index >= ss.length());
            }
            // Each stored value becomes a span over its single character; characters past the end
            // of a shorter list get no span.
            for (int i = 0; i < spansInfoList.size(); i++) {
                Map<Integer, Integer> spansInfoMap = spansInfoList.get(i).getSpansInfoMap();
                for (int j : spansInfoMap.keySet()) {
                    switch (j) {
                        case TEXT_SIZE:
                            ss.setSpan(new AbsoluteSizeSpan(spansInfoMap.get(j)), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case TEXT_COLOR:
                            ss.setSpan(new ForegroundColorSpan(spansInfoMap.get(j)), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case TEXT_STYLE:
                            ss.setSpan(new StyleSpan(spansInfoMap.get(j)), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        default:
                            break;
                    }
                }
            }
            return ss;
        }
        return null;
    }

    private void fitCurrentTypeFace() {
        // A set isCopy makes exactly one call return early and is cleared here.
        Editable text = getText();
        if (text == null || Utils.isListEmpty(spansInfoList) || isCopy) {
            if (isCopy) {
                isCopy = false;
            }
            return;
        }
        // Only characters without a style take mLastTotalStyle; characters toggled on their own
        // keep theirs.
        for (int i = 0; i < spansInfoList.size(); i++) {
            Map<Integer, Integer> spansInfoMap = spansInfoList.get(i).getSpansInfoMap();
            if (spansInfoMap.get(TEXT_STYLE) == null) {
                spansInfoMap.put(TEXT_STYLE, mLastTotalStyle);
            }
        }
        setText(loadSpans());
        // mCurrentSelection was computed by onTextChanged for the edit that led here.
        setSelection(mCurrentSelection);
    }

    /**
     * Mode 1 passes the call through. In per-character mode tf and style are ignored and bold is
     * toggled. With no selection the whole text flips between NORMAL and BOLD following
     * mLastTotalStyle; otherwise each selected character flips on its own, becoming BOLD when it
     * has no style. Returns early when there is no text or no entries.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (versionCode == 1) {
            super.setTypeface(tf, style);
        } else if (versionCode == 0 || isBubble) {
            if (getText() == null || Utils.isListEmpty(spansInfoList)) {
                return;
            }
            type = TEXT_STYLE;
            mCurrentSelection = getSelectionStart();
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            if (selectionStart == selectionEnd) { // 未选择局部文字，直接调整整体文本
                for (int i = 0; i < spansInfoList.size(); i++) {
                    Map<Integer, Integer> spansInfoMap = spansInfoList.get(i).getSpansInfoMap();
                    spansInfoMap.remove(TEXT_STYLE);
                    // Example: with mLastTotalStyle NORMAL, every character becomes BOLD and
                    // mLastTotalStyle becomes BOLD, so the next call flips them back.
                    spansInfoMap.put(TEXT_STYLE, mLastTotalStyle == Typeface.BOLD ? Typeface.NORMAL : Typeface.BOLD);
                }
                mLastTotalStyle = mLastTotalStyle == Typeface.BOLD ? Typeface.NORMAL : Typeface.BOLD;
                setText(loadSpans());
                setSelection(mCurrentSelection);
            } else {
                for (int i = 0; i < selectionEnd - selectionStart; i++) {
                    SpansInfo spansInfo = spansInfoList.get(selectionStart + i);
                    Map<Integer, Integer> spansInfoMap = spansInfo.getSpansInfoMap();
                    if (spansInfoMap.get(TEXT_STYLE) == null) {
                        spansInfo.getSpansInfoMap().put(TEXT_STYLE, Typeface.BOLD);
                    } else {  // 根据是否已经存在判断是要加入还是删除
                        int currentStyle = spansInfoMap.get(TEXT_STYLE);
                        spansInfo.getSpansInfoMap().put(TEXT_STYLE, currentStyle == Typeface.BOLD ? Typeface.NORMAL : Typeface.BOLD);
                    }
                }
                setText(loadSpans());
                setSelection(selectionStart, selectionEnd);
            }
        }
    }

    /**
     * Loads a saved frame. Its content replaces the text before fillEffects runs, because the
     * whole-text spans cover only the text present when they are set. The cursor then goes to the
     * end and the frame becomes this view's editFrameInfo.
     */
    public void fillContent(EditFrameInfo editFrameInfo) {
        setBackground(null);
        setGravity(Gravity.TOP);
        setText(editFrameInfo.getmContent());
        fillEffects(editFrameInfo.getEffects());
        setSelection(length());
        setEditFrameInfo(editFrameInfo);
    }

    /**
     * Replaces the text with content styled as one unit: the size in sp, bold and italic combined
     * into a single StyleSpan, and optional underline, strikethrough and highlight, all over the
     * full range. INCLUSIVE_INCLUSIVE lets characters typed at either end inherit them. Empty or
     * null content leaves the text unchanged.
     */
    private void setSpan(boolean bold, boolean italic, boolean underline,
                         boolean strikethrough, boolean highLight, String content, float textSize) {
        if (TextUtils.isEmpty(content)) return;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new AbsoluteSizeSpan(PixelUtil.sp2px(textSize, context)), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (bold && italic) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (bold && !italic) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (!bold && italic) {
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (underline) {
            spannableString.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (strikethrough) {
            spannableString.setSpan(new StrikethroughSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (highLight) {
            spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#FFF499")), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(spannableString);
    }

    /**
     * Adds a highlight span over the whole current text, or removes every BackgroundColorSpan, and
     * records the flag in effects.
     */
    public void switchHighLight(boolean highLight) {
        if (highLight) {
            getEditableText().setSpan(new BackgroundColorSpan(Color.parseColor("#FFF499")), 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            for (BackgroundColorSpan backgroundColorSpan : getEditableText().getSpans(0, length(), BackgroundColorSpan.class)) {
                getEditableText().removeSpan(backgroundColorSpan);
            }
        }
        effects.setHighLight(highLight);
    }

    /**
     * Same pattern as switchHighLight, with a strikethrough span.
     */
    public void switchMiddleLine(boolean middleLine) {
        if (middleLine) {
            getEditableText().setSpan(new StrikethroughSpan(), 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            for (StrikethroughSpan strikethroughSpan : getEditableText().getSpans(0, length(), StrikethroughSpan.class)) {
                getEditableText().removeSpan(strikethroughSpan);
            }
        }
        effects.setMiddleLine(middleLine);
    }

    /**
     * Same pattern as switchHighLight, with an underline span.
     */
    public void switchBottomLine(boolean bottomLine) {
        if (bottomLine) {
            getEditableText().setSpan(new UnderlineSpan(), 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            for (UnderlineSpan underlineSpan : getEditableText().getSpans(0, length(), UnderlineSpan.class)) {
                getEditableText().removeSpan(underlineSpan);
            }
        }
        effects.setBottomLine(bottomLine);
    }

    /**
     * Removes every StyleSpan first so only one remains, then applies ITALIC, BOLD or BOLD_ITALIC
     * over the whole text; with both flags false the text is left without style. Both flags are
     * recorded in effects.
     */
    public void switchStyle(boolean italic, boolean bold) {
        if (italic && !bold) {
            StyleSpan[] styleSpans = getEditableText().getSpans(0, length(), StyleSpan.class);
            for (StyleSpan styleSpan : styleSpans) {
                getEditableText().removeSpan(styleSpan);
            }
            getEditableText().setSpan(new StyleSpan(Typeface.ITALIC), 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (!italic && bold) {
            StyleSpan[] styleSpans = getEditableText().getSpans(0, length(), StyleSpan.class);
            for (StyleSpan styleSpan : styleSpans) {
                getEditableText().removeSpan(styleSpan);
            }
            getEditableText().setSpan(new StyleSpan(Typeface.BOLD), 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (italic && bold) {
            StyleSpan[] styleSpans = getEditableText().getSpans(0, length(), StyleSpan.class);
            for (StyleSpan styleSpan : styleSpans) {
                getEditableText().removeSpan(styleSpan);
            }
            getEditableText().setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            for (StyleSpan styleSpan : getEditableText().getSpans(0, length(), StyleSpan.class)) {
                getEditableText().removeSpan(styleSpan);
            }
        }
        effects.setItalic(italic);
        effects.setBold(bold);
    }

    /**
     * Title mode sets line spacing to 2; turning it off returns to the 1.5 multiplier from
     * initialise. Both values feed the multiplier in getLineHeight.
     */
    public void switchTitleMode(boolean titleMode) {
        if (titleMode) {
            setLineSpacing(0, 2f);
        } else {
            setLineSpacing(0, 1.5f);
        }
        effects.setTitleMode(titleMode);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SpansInfo getSizeInfo() {
        return sizeInfo;
    }

    public void setSizeInfo(SpansInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public SpansInfo getColorInfo() {
        return colorInfo;
    }

    public void setColorInfo(SpansInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public SpansInfo getStyleInfo() {
        return styleInfo;
    }

    public void setStyleInfo(SpansInfo styleInfo) {
        this.styleInfo = styleInfo;
    }

    /**
     * Builds one empty entry per character when the list is empty and there is text, so callers
     * get a list that matches the text; with no text the list is returned as it is.
     */
    public List<SpansInfo> getSpansInfoList() {
        if (Utils.isListEmpty(spansInfoList) && length() > 0) {
            spansInfoList = new ArrayList<>();
            for (int i = 0; i < length(); i++) {
                SpansInfo spansInfo = new SpansInfo();
                spansInfoList.add(spansInfo);
            }
        }
        return spansInfoList;
    }

    public void setSpansInfoList(List<SpansInfo> spansInfoList) {
        this.spansInfoList = spansInfoList;
    }

    public void setTextAutoHeight(TextAutoHeight autoHeight) {
        this.textAutoHeight = autoHeight;
    }

    public float getmDefaultTextSize() {
        return mDefaultTextSize;
    }

    public void setmDefaultTextSize(float mDefaultTextSize) {
        this.mDefaultTextSize = mDefaultTextSize;
    }

    public float getmTotalTextSize() {
        return mTotalTextSize;
    }

    public void setmTotalTextSize(float mTotalTextSize) {
        this.mTotalTextSize = mTotalTextSize;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public int getmLastTotalStyle() {
        return mLastTotalStyle;
    }

    public void setmLastTotalStyle(int mLastTotalStyle) {
        this.mLastTotalStyle = mLastTotalStyle;
    }

    public float getOriRatio() {
        return oriRatio;
    }

    public void setOriRatio(float oriRatio) {
        this.oriRatio = oriRatio;
    }

    public float getPerSizeWidth() {
        return perSizeWidth;
    }

    public void setPerSizeWidth(float perSizeWidth) {
        this.perSizeWidth = perSizeWidth;
    }

    public boolean isBubble() {
        return isBubble;
    }

    public void setBubble(boolean bubble) {
        isBubble = bubble;
    }

    private BubbleInfo bubbleInfo;

    public BubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }

    public void setBubbleInfo(BubbleInfo bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    public float getrTop() {
        return rTop;
    }

    public void setrTop(float rTop) {
        this.rTop = rTop;
    }

    public float getrBottom() {
        return rBottom;
    }

    public void setrBottom(float rBottom) {
        this.rBottom = rBottom;
    }

    public float getrLeft() {
        return rLeft;
    }

    public void setrLeft(float rLeft) {
        this.rLeft = rLeft;
    }

    public float getrRight() {
        return rRight;
    }

    public void setrRight(float rRight) {
        this.rRight = rRight;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    public boolean isOpenAutoFit() {
        return isOpenAutoFit;
    }

    public void setOpenAutoFit(boolean openAutoFit) {
        isOpenAutoFit = openAutoFit;
    }

    private TextTypeBean textTypeBean;

    public TextTypeBean getTextTypeBean() {
        return textTypeBean;
    }

    public void setTextTypeBean(TextTypeBean textTypeBean) {
        this.textTypeBean = textTypeBean;
    }

    /**
     * Snapshots the view into a new frame of view type 2: the content, only when the text is not
     * blank after trimming, plus this view's effects. The new frame also becomes the stored
     * editFrameInfo.
     */
    public EditFrameInfo generateEditFrameInfo() {
        EditFrameInfo editFrameInfo = new EditFrameInfo();
        editFrameInfo.setmViewType(2);
        if (getText() != null && !TextUtils.isEmpty(getText().toString()) && !TextUtils.isEmpty(getText().toString().trim())) {
            editFrameInfo.setmContent(getText().toString());
        }
        editFrameInfo.setEffects(getEffects());
        setEditFrameInfo(editFrameInfo);
        return editFrameInfo;
    }

    /**
     * Writes the same fields as generateEditFrameInfo into the caller's frame, without storing it;
     * the content is left untouched when the text is blank.
     */
    public EditFrameInfo appendEditFrameInfo(EditFrameInfo editFrameInfo) {
        editFrameInfo .setmViewType(2);
        if (getText() != null && !TextUtils.isEmpty(getText().toString()) && !TextUtils.isEmpty(getText().toString().trim())) {
            editFrameInfo.setmContent(getText().toString());
        }
        editFrameInfo.setEffects(getEffects());
        return editFrameInfo;
    }

    private EditFrameInfo editFrameInfo;

    public EditFrameInfo getEditFrameInfo() {
        return editFrameInfo;
    }

    public void setEditFrameInfo(EditFrameInfo editFrameInfo) {
        this.editFrameInfo = editFrameInfo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Effects getEffects() {
        return effects;
    }

    public void setEffects(Effects effects) {
        this.effects = effects;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    /**
     * Starting effects for mode 1: a fixed color, size 18 and the font attribute id.
     */
    public Effects getDefaultEffects() {
        Effects effects = new Effects();
        effects.setTextColor(Color.parseColor("#3f00ff"));
        effects.setTextSize(18);
        effects.setFontId(R.attr.font);
        return effects;
    }

    /**
     * Replays effects in order: span switches, size, color, then title mode. The switch calls
     * record each flag into this view's own effects, and in mode 1 so do setTextSize and
     * setTextColor. The size is passed to setTextSize in sp.
     */
    public void fillEffects(Effects effects){
        if(effects == null) return;
        switchBottomLine(effects.isBottomLine());
        switchHighLight(effects.isHighLight());
        switchMiddleLine(effects.isMiddleLine());
        switchStyle(effects.isItalic(),effects.isBold());
        setTextSize(effects.getTextSize());
        setTextColor(effects.getTextColor());
        switchTitleMode(effects.isTitleMode());
    }

    /**
     * After focus leaves, the cursor moves to the end of the text.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && getText() != null) {
            setSelection(getText().length());
        }
    }

    private boolean isPreview = false;

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * Turning preview on removes focusability; turning it off leaves focusability as it is.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
        if (isPreview) {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
    }



    /**
     * super handles the event whenever the view is enabled, preview included; in preview only the
     * result becomes false, which reports the event as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event) && !isPreview;
    }
}
