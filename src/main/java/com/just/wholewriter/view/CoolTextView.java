package com.just.wholewriter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one page of text the way utils.TextUtils pages it: each character takes its measured width
 * plus spaceW, a line wraps before the character that would pass the page width, '\n' starts a new
 * line (indented by two characters when paragraphs are indented), a line is textSize + spaceH high,
 * and lines past the page height are not drawn. The text block is centred in the view.
 */
public class CoolTextView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textSize;
    private int pageW, pageH;
    private int spaceW, spaceH;
    private boolean isFirstIndentation;
    /** 每段（换行之后）首行也缩进两个字 */
    private boolean isParagraphIndentation;

    public CoolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    public CoolTextView(Context context, String text, int textSize, int width, int height,
                        int spaceW, int spaceH, boolean isFirstIndentation, boolean isParagraphIndentation) {
        super(context);
        paint.setColor(Color.BLACK);
        this.spaceW = spaceW;
        this.spaceH = spaceH;
        this.isParagraphIndentation = isParagraphIndentation;
        setTextItem(text, textSize, width, height, isFirstIndentation);
    }

    public void setTextItem(String text, int textSize, int width, int height, boolean isFirstIndentation) {
        this.text = text == null ? "" : text;
        this.textSize = textSize;
        this.pageW = width;
        this.pageH = height;
        this.isFirstIndentation = isFirstIndentation;
        paint.setTextSize(textSize);
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A size of 0 (the short adapter constructors) means the view's own size.
        int w = pageW > 0 ? pageW : getWidth();
        int h = pageH > 0 ? pageH : getHeight();
        int lines = Math.max(1, h / Math.max(1, textSize + spaceH));
        float left = Math.max(0, (getWidth() - w) / 2f);
        float top = Math.max(0, (getHeight() - h) / 2f);
        float indent = isFirstIndentation ? 2 * textSize : 0;
        float x = indent;
        int line = 0;
        for (int i = 0; i < text.length() && line < lines; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                indent = isParagraphIndentation ? 2 * textSize : 0;
                x = indent;
                line++;
                continue;
            }
            String s = String.valueOf(c);
            float cw = paint.measureText(s) + spaceW;
            if (x + cw > w && x > indent) {
                indent = 0;
                x = 0;
                if (++line >= lines) {
                    break;
                }
            }
            canvas.drawText(s, left + x, top + textSize + line * (textSize + spaceH), paint);
            x += cw;
        }
    }
}
