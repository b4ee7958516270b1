/*
 * An EditText for one text line of the editor that draws its own effects over the usual text. The
 * setters store effect state (background colour and frame, outline, edge glow, shadow, texture,
 * emboss) and ask for a redraw. onMeasure and onDraw read that state: a vertical line is made as
 * wide as its widest character, and arc text enlarges the view. dispatchTouchEvent drops touches
 * while the line is locked. onTouchEvent turns the rest into down, move, up, long-press and
 * double-tap calls on a TouchSizeListener. In 单字 mode, Text3DUtils puts a style span on each
 * character.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.talviria.app.textimage.obj.EditTextParameters;
import com.talviria.app.textimage.obj.OneTextObj;
import com.talviria.app.textimage.widgt.TouchSizeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面的输入行。A text line of the editor: horizontal (oritation 0) or vertical (1, one
 * character per line), with its text frame and background colour, outline (stroke and edge
 * shade), shadow, picture texture, arc text, and in 单字 mode one style per character
 * (oneTextList, drawn by Text3DUtils). While isCanTouch is false it takes no touch.
 */
public class SEditText extends EditText {

    /**
     * False blocks every touch before it reaches the view or any of its listeners.
     */
    public boolean isCanTouch = true;
    public boolean isArc;
    /**
     * True puts the line in 单字 mode: Text3DUtils spans each character, a vertical line gets 0.3
     * text sizes of extra width, and onDraw skips the outline.
     */
    public boolean isDanZi;
    /**
     * 1 measures as vertical; 0 or any other value measures as horizontal.
     */
    public int oritation;
    public int margin;
    public int alpha = 100;
    //效果页各列表选中的位置，-1为未选
    public int framePos = -1;
    public int colorPos = -1;
    public int textColorPos = -1;
    public int baseColorPos = -1;
    public int yinYColorPos = -1;
    public int bianYinColorPos = -1;
    public int arcColorPos = -1;
    public int arcStrokeColorPos = -1;
    //行间距、字间距的标尺值，10为正常
    public float lineSpaceing = 10;
    /**
     * setSpacing stores its ruler value here.
     */
    public float textSpaceing = 10;
    /**
     * setRotation stores each rotation here, in degrees.
     */
    public float rotateSize;
    public float previewX, previewY;
    public String lastText;
    //描边层和边影层，与输入行同一提示文字
    public TextView borderText, thirdBorderText;
    /**
     * One style per character in 单字 mode; Text3DUtils trims or extends it to the text length
     * before use.
     */
    public List<OneTextObj> oneTextList = new ArrayList<>();
    public EditTextParameters textParameters = new EditTextParameters();

    /**
     * updateTextBg draws a frame only for a value above 0, so -1 means none.
     */
    private int frameRes = -1;
    private int textBgColor = Color.TRANSPARENT;
    /**
     * Applies to the colour layer only, not to the frame.
     */
    private int colorAlpha = 255;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private int edgeColor = Color.TRANSPARENT;
    private float edgeWidth;
    /**
     * True while the arc replaces the straight text. hideTextForArc sets it, and so does losing
     * focus while isArc is set. Gaining focus and removeArc clear it.
     */
    private boolean isArcShown;
    /**
     * The last visible text colour before the arc hid the text; removeArc restores it, and the arc
     * uses it when no arc colour is chosen.
     */
    private int arcTextColor = Color.BLACK;
    private TouchSizeListener touchSizeListener;
    private GestureDetector gestureDetector;
    /**
     * Set once a gesture passes the touch slop or adds a second finger; after that, a long press
     * is not reported.
     */
    private boolean isMoved;
    private float downX, downY;

    public SEditText(Context context) {
        super(context);
        init(0);
    }

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    public SEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(0);
    }

    /**
     * Builds a line with the given orientation; the other constructors give a horizontal line.
     */
    public SEditText(Context context, int oritation) {
        super(context);
        init(oritation);
    }

    private void init(int oritation) {
        this.oritation = oritation;
        borderText = new TextView(getContext());
        thirdBorderText = new TextView(getContext());
        setLineSpacing(lineSpaceing, 1);
    }

    public void setOnTouchSizeListener(TouchSizeListener touchSizeListener) {
        this.touchSizeListener = touchSizeListener;
        // The detector is built only once, with the first listener. Later calls just swap the
        // listener, which the callbacks read through the field.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press that follows a drag or a second finger does nothing.
                    if (SEditText.this.touchSizeListener != null && !isMoved) {
                        SEditText.this.touchSizeListener.onLongClick(SEditText.this);
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (SEditText.this.touchSizeListener != null) {
                        SEditText.this.touchSizeListener.onDoubleClick(SEditText.this);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returning false on ACTION_DOWN also means no later events of that gesture reach this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A locked line ignores the touch, its drag listener included.
        return isCanTouch && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches go straight to the EditText handling. The detector exists
        // only once a listener is set, so this check also keeps it from being used too early.
        if (touchSizeListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    isMoved = false;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    touchSizeListener.onDown();
                    break;
                // A second finger marks the gesture as moved and reports a two-finger touch; no
                // other multi-touch calls are made.
                case MotionEvent.ACTION_POINTER_DOWN:
                    isMoved = true;
                    touchSizeListener.on2Touch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used, so a view dragged under the finger does not
                    // shrink the measured distance. With a slop of 8 px, a finger 9 px right of
                    // its down point marks the gesture as moved, and every later move is then
                    // reported.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                        isMoved = true;
                    }
                    if (isMoved) {
                        touchSizeListener.onMove();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchSizeListener.onUp();
                    break;
            }
            // The detector gets every event of the gesture so it can find long presses and double
            // taps.
            gestureDetector.onTouchEvent(event);
        }
        // The EditText still handles the touch, so cursor placement and selection keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Only the added spacing is recorded; the multiplier is not kept.
        super.setLineSpacing(add, mult);
        lineSpaceing = add;
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        rotateSize = rotation;
    }

    /**
     * Letter spacing from the ruler value: 10 is normal, each step 1/50 em wider or narrower.
     */
    public void setSpacing(float spacing) {
        textSpaceing = spacing;
        // Example: ruler 15 gives (15 - 10) / 50 = 0.1 em, and ruler 0 gives -0.2 em.
        setLetterSpacing((spacing - 10) / 50f);
    }

    /**
     * Each of these setters changes one side and keeps the other three paddings.
     */
    public void setPaddingL(int px) {
        setPadding(px, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingR(int px) {
        setPadding(getPaddingLeft(), getPaddingTop(), px, getPaddingBottom());
    }

    public void setPaddingT(int px) {
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingB(int px) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
    }

    /**
     * Draws the frame drawable around the text (-1: none). Unless isKeepColor, the background
     * colour goes.
     */
    public void setTextFrame(int frameRes, boolean isKeepColor) {
        this.frameRes = frameRes;
        if (!isKeepColor) {
            textBgColor = Color.TRANSPARENT;
        }
        updateTextBg();
    }

    public void setTextBgColor(int color) {
        textBgColor = color;
        updateTextBg();
    }

    /**
     * Opacity of the background colour, 0..255.
     */
    public void setColorAlpha(int alpha) {
        colorAlpha = alpha;
        updateTextBg();
    }

    /**
     * Rebuilds the background from scratch each time, with the colour layer under the frame layer
     * and each added only when set. A fully transparent colour adds no layer, so colorAlpha then
     * has no effect. With neither layer, a transparent ColorDrawable replaces the background.
     */
    private void updateTextBg() {
        List<Drawable> layers = new ArrayList<>();
        if (Color.alpha(textBgColor) > 0) {
            ColorDrawable colorDrawable = new ColorDrawable(textBgColor);
            // ColorDrawable.setAlpha scales the colour's own alpha, so an opaque colour with
            // colorAlpha 128 draws about half opaque.
            colorDrawable.setAlpha(colorAlpha);
            layers.add(colorDrawable);
        }
        if (frameRes > 0) {
            layers.add(getResources().getDrawable(frameRes, null));
        }
        setBackground(layers.isEmpty() ? new ColorDrawable(Color.TRANSPARENT)
                : new LayerDrawable(layers.toArray(new Drawable[0])));
    }

    /**
     * 描边: an outline of width px round each character; a transparent colour removes it.
     */
    public void setStrokeStyle(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
        // Only stored here; drawOutline applies it when the view is next drawn.
        invalidate();
    }

    /**
     * 边影: a soft glow of the colour round the characters' edges; a transparent colour removes it.
     */
    public void setEdgeShade(int color, float width) {
        edgeColor = color;
        edgeWidth = width;
        invalidate();
    }

    /**
     * 阴影: a shadow below right of the text; a transparent colour removes it.
     */
    public void setTextShadow(int color) {
        if (Color.alpha(color) == 0) {
            setShadowLayer(0, 0, 0, 0);
        } else {
            // Scales with the text size: at 60 px the shadow has a radius of 6 and is shifted 5 px
            // right and 5 px down.
            setShadowLayer(getTextSize() / 10, getTextSize() / 12, getTextSize() / 12, color);
        }
    }

    /**
     * Paints the characters with the picture (from DataUtil.getImgBackgroundData); null removes it.
     */
    public void setData(Bitmap bitmap) {
        // REPEAT tiles the picture across text larger than it. The shader sits on the view's own
        // paint, and drawOutline lifts it off while it draws outlines.
        getPaint().setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    public void removeWordBg() {
        setData(null);
    }

    public void setRandomEmbossMaskFilter() {
        // The light comes from a random direction in x and y and always from the front in z, with
        // ambient 0.4 and specular 8. The blur grows with text size and is at least 1 px, e.g. 3
        // px at 60 px text.
        float[] direction = new float[]{ToolUtils.getRandomF(-1, 1), ToolUtils.getRandomF(-1, 1), 1};
        getPaint().setMaskFilter(new EmbossMaskFilter(direction, 0.4f, 8, Math.max(1, getTextSize() / 20)));
        invalidate();
    }

    /**
     * Gives the two extra TextViews the same hint colour as this line.
     */
    public void setMyHintTextColor(int color) {
        setHintTextColor(color);
        borderText.setHintTextColor(color);
        thirdBorderText.setHintTextColor(color);
    }

    /**
     * Rebuilds the per-character spans (单字 mode), then runs afterDone, after the next layout
     * when isPost.
     */
    public void updateSpanStyle(final View.OnClickListener afterDone, boolean isPost) {
        // Outside 单字 mode no spans are touched here.
        if (isDanZi) {
            Text3DUtils.setDanZiText3DShapeText(getContext(), this);
        }
        requestLayout();
        invalidate();
        if (afterDone != null) {
            // Without isPost, afterDone runs at once, before the requested layout, so it still
            // sees the old size.
            if (isPost) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        afterDone.onClick(SEditText.this);
                    }
                });
            } else {
                afterDone.onClick(this);
            }
        }
    }

    /**
     * Drops the per-character styles (单字 mode and colour spans), so a texture covers every
     * character.
     */
    public void setAllSpanFalse() {
        // Also clears the random-3D and 抖音 flags. Because isDanZi is now false, the Text3DUtils
        // call below removes the OneTextSpans.
        isDanZi = false;
        textParameters.isRandom3DChoosed = false;
        textParameters.isDouYinStyleChoosed = false;
        Editable text = getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        Text3DUtils.setDanZiText3DShapeText(getContext(), this);
    }

    /**
     * Shows the text on an arc instead of the straight line (the straight text turns
     * transparent) until the line gets the focus again.
     */
    public void hideTextForArc() {
        // The old colour is kept only when it is visible, so a second call, made while the text is
        // already transparent, does not overwrite it.
        if (Color.alpha(getCurrentTextColor()) != 0) {
            arcTextColor = getCurrentTextColor();
        }
        setTextColor(Color.TRANSPARENT);
        setHintTextColor(Color.TRANSPARENT);
        isArcShown = true;
        // Measuring again lets onMeasure grow the view to fit the arc.
        requestLayout();
        invalidate();
    }

    public void removeArc() {
        isArc = false;
        arcColorPos = -1;
        arcStrokeColorPos = -1;
        // The colour is also restored when the text is transparent but the arc is not shown, e.g.
        // when gaining focus cleared isArcShown after a hide.
        if (isArcShown || Color.alpha(getCurrentTextColor()) == 0) {
            setTextColor(arcTextColor);
            setMyHintTextColor(arcTextColor);
        }
        isArcShown = false;
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // With an arc set, the arc is drawn only while the line has no focus: gaining focus stops
        // drawing it, and losing focus draws it again.
        if (isArc) {
            isArcShown = !focused;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (oritation == 1) {
            // As wide as its widest character, so every character takes a line of its own.
            CharSequence text = getText().length() > 0 ? getText() : getHint();
            if (text == null || text.length() == 0) {
                // An empty line with no hint is measured with this sample character, so it keeps a
                // usable width.
                text = "中";
            }
            float max = 0;
            for (int i = 0; i < text.length(); i++) {
                max = Math.max(max, getPaint().measureText(text, i, i + 1));
            }
            if (isDanZi) {
                max += getTextSize() * 0.3f;
            }
            // Example: a widest character of 40.2 px, plus 15 for 单字 at 50 px text, plus padding
            // of 10 + 10, gives ceil(55.2) + 2 + 20 = 78 px, forced exactly.
            int width = (int) Math.ceil(max) + 2 + getCompoundPaddingLeft() + getCompoundPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isArc && isArcShown) {
            // Example: a 314 px text gives a radius of about 100, so the width becomes at least
            // 200 plus twice the font spacing and padding. The view only grows here and never
            // shrinks below the normal measure.
            float radius = getArcRadius(getArcText());
            // The first and last characters stand upright at the ends of the half circle, so each
            // end keeps a whole line height of room outside the arc.
            setMeasuredDimension(Math.max(getMeasuredWidth(), (int) (radius * 2 + getPaint().getFontSpacing() * 2) + getPaddingLeft() + getPaddingRight()),
                    Math.max(getMeasuredHeight(), (int) (radius + getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom()));
        }
    }

    private String getArcText() {
        CharSequence text = getText().length() > 0 ? getText() : getHint();
        // Line breaks become spaces, since the arc is a single path.
        return text == null ? "" : text.toString().replace('\n', ' ');
    }

    /**
     * The radius is never below one text size, so short text still gets a round arc: a 157 px text
     * at size 60 gives 60, not 50.
     */
    private float getArcRadius(String text) {
        // The arc is a half circle as long as the text.
        return Math.max(getPaint().measureText(text) / (float) Math.PI, getTextSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc replaces the outline. super.onDraw still runs, so the straight text shows unless
        // its colour is transparent.
        if (isArc && isArcShown) {
            drawArcText(canvas);
        } else if (!isDanZi && getLayout() != null && getText().length() > 0
                && (Color.alpha(strokeColor) > 0 || Color.alpha(edgeColor) > 0)) {
            // The outline is drawn first, so the normal text drawn by super.onDraw covers its
            // inner half.
            drawOutline(canvas, getLayout());
        }
        super.onDraw(canvas);
    }

    private void drawOutline(Canvas canvas, Layout layout) {
        TextPaint paint = getPaint();
        // This is the same paint super.onDraw uses next, so its shader, shadow, style and stroke
        // width are put back at the end. The outline itself is drawn without texture or shadow.
        Shader shader = paint.getShader();
        MaskFilter maskFilter = paint.getMaskFilter();
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.save();
        // Moves to where TextView draws its layout, so the outline lines up with the glyphs.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        if (Color.alpha(edgeColor) > 0) {
            paint.setColor(edgeColor);
            paint.setStrokeWidth(edgeWidth);
            // The blur radius is half the edge width and at least 1 px, so a 12 px edge blurs by
            // 6.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1, edgeWidth / 2), BlurMaskFilter.Blur.NORMAL));
            layout.draw(canvas);
            // The previous mask filter, an emboss or none, comes back before the stroke pass.
            paint.setMaskFilter(maskFilter);
        }
        if (Color.alpha(strokeColor) > 0) {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            layout.draw(canvas);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setShader(shader);
        // The shadow is rebuilt from the view's own values, since clearShadowLayer dropped it from
        // the paint.
        paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
    }

    private void drawArcText(Canvas canvas) {
        String text = getArcText();
        // A copy, so drawing the arc leaves the view's paint unchanged.
        TextPaint paint = new TextPaint(getPaint());
        float radius = getArcRadius(text);
        float centerX = getWidth() / 2f;
        // The centre sits one radius plus 1.2 text sizes below the top padding, which leaves room
        // above the half circle for the glyphs standing on it.
        float centerY = getPaddingTop() + getTextSize() * 1.2f + radius;
        Path path = new Path();
        // A start angle of 180 with a sweep of 180 runs along the upper half from left to right,
        // so the text reads left to right over the top.
        path.addArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 180, 180);
        // Centres the text on the arc. At text size 100, a 200 px text gets a radius of 100 and an
        // arc of about 314 px, so it starts about 57 px in. Text that fills the arc starts at 0.
        float offset = Math.max(0, ((float) Math.PI * radius - paint.measureText(text)) / 2);
        // An outline pass under the fill is drawn only for an index from 1 up to the last entry of
        // ColorUtil.arccolors.
        if (arcStrokeColorPos > 0 && arcStrokeColorPos < ColorUtil.arccolors.length) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is an eighth of the text size, e.g. 6 px at 48 px.
            paint.setStrokeWidth(getTextSize() / 8);
            paint.setColor(ColorUtil.arccolors[arcStrokeColorPos]);
            canvas.drawTextOnPath(text, path, offset, 0, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // With no arc colour chosen, the colour saved from the straight text is used.
        paint.setColor(arcColorPos >= 0 && arcColorPos < ColorUtil.arccolors.length ? ColorUtil.arccolors[arcColorPos] : arcTextColor);
        canvas.drawTextOnPath(text, path, offset, 0, paint);
    }
}
