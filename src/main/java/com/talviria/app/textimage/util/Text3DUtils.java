/*
 * Builds and draws per-character styling for 单字 lines. setDanZiText3DShapeText aligns
 * SEditText.oneTextList with the text and attaches one OneTextSpan per character, each holding
 * that character's OneTextObj. The span sizes its character in getSize and paints it in draw,
 * using a paint derived from the line's. Because the span keeps the object itself, later changes
 * to a OneTextObj show when the line is measured and drawn again.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.talviria.app.textimage.obj.OneTextObj;

import java.util.List;

/**
 * 单字立体: draws each character of a 单字 line with its own OneTextObj style (colour, size,
 * bold, italic, rotation, background, 3D layers, up to two outlines, 抖音 colour split).
 */
public class Text3DUtils {

    /**
     * Puts one style span on each character from edit.oneTextList (re-rendering the line); a line
     * not in 单字 mode loses them. A list out of step with the text is trimmed or filled up first.
     */
    public static void setDanZiText3DShapeText(Context context, SEditText edit) {
        Editable text = edit.getText();
        List<OneTextObj> list = edit.oneTextList;
        // Styles are matched by position, not by character: deleting the first character makes the
        // second one take the style at position 0, and the spare style is dropped from the end.
        while (list.size() > text.length()) {
            list.remove(list.size() - 1);
        }
        while (list.size() < text.length()) {
            list.add(new OneTextObj());
        }
        // Old OneTextSpans are removed first, so repeated calls never stack spans on one
        // character.
        for (OneTextSpan span : text.getSpans(0, text.length(), OneTextSpan.class)) {
            text.removeSpan(span);
        }
        if (edit.isDanZi) {
            for (int i = 0; i < text.length(); i++) {
                list.get(i).text = text.subSequence(i, i + 1).toString();
                // EXCLUSIVE_EXCLUSIVE keeps the span from taking in text typed at either end, so
                // new characters stay unstyled until the next call.
                text.setSpan(new OneTextSpan(list.get(i)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        edit.requestLayout();
        edit.invalidate();
    }

    static class OneTextSpan extends ReplacementSpan {
        private final OneTextObj obj;

        OneTextSpan(OneTextObj obj) {
            this.obj = obj;
        }

        private TextPaint getStylePaint(Paint paint) {
            // A fresh copy for each call, so style changes never reach the line's own paint.
            TextPaint stylePaint = new TextPaint(paint);
            // A size above 0 replaces the line's size, then scaleSize multiplies the result: size
            // 0 with scale 1.5 on a 40 px line gives 60 px.
            if (obj.textSize > 0) {
                stylePaint.setTextSize(obj.textSize);
            }
            stylePaint.setTextSize(stylePaint.getTextSize() * obj.scaleSize);
            stylePaint.setFakeBoldText(obj.isBlod || paint.isFakeBoldText());
            if (obj.isQinXie) {
                stylePaint.setTextSkewX(-0.25f);
            }
            // A chosen colour drops the line's texture shader so the colour shows.
            if (obj.textColorPos >= 0) {
                stylePaint.setShader(null);
                stylePaint.setColor(obj.textColor);
            }
            return stylePaint;
        }

        //立体层的厚度
        private float getDepth(Paint paint) {
            // Any number of 3D layers gives the same depth of 0.12 text sizes; more colours only
            // split it finer.
            return obj.litiColors.isEmpty() ? 0 : paint.getTextSize() * 0.12f;
        }

        //描边的总宽度
        private float getBianWidth(Paint paint) {
            if (obj.miaoBianColors.isEmpty()) {
                return 0;
            }
            // The widths are fractions of the text size, and the third counts only with a second
            // colour: 0.05 and 0.03 at 50 px give 2.5 + 1.5 = 4 px.
            return paint.getTextSize() * (obj.secondBianWidth + (obj.miaoBianColors.size() > 1 ? obj.thirdBianWidth : 0));
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            TextPaint stylePaint = getStylePaint(paint);
            float extra = getDepth(stylePaint) + getBianWidth(stylePaint);
            if (fm != null) {
                Paint.FontMetricsInt metrics = stylePaint.getFontMetricsInt();
                // Half the extra room goes above the text and all of it below: an extra of 10
                // raises the ascent by 5 and lowers the descent by 10.
                fm.ascent = metrics.ascent - (int) (extra / 2);
                fm.top = metrics.top - (int) (extra / 2);
                fm.descent = metrics.descent + (int) extra;
                fm.bottom = metrics.bottom + (int) extra;
            }
            // Rounded, since getSize returns whole pixels.
            return Math.round(stylePaint.measureText(text, start, end) + extra);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            TextPaint stylePaint = getStylePaint(paint);
            float depth = getDepth(stylePaint);
            float bian = getBianWidth(stylePaint);
            float width = stylePaint.measureText(text, start, end);
            // 1 goes right and down, 2 left and down, 3 right and up, 4 left and up.
            float dirX = obj.liTiDirection == 2 || obj.liTiDirection == 4 ? -1 : 1;
            float dirY = obj.liTiDirection > 2 ? -1 : 1;
            // The glyph moves in by half the outline width, and by the depth when layers go left,
            // so that layers and outline stay inside the width getSize gave.
            float baseX = x + bian / 2 + (dirX < 0 ? depth : 0);
            canvas.save();
            // Rotates about the middle of the glyph, a third of the text size above the baseline.
            canvas.rotate(obj.rotateSize, baseX + width / 2, y - stylePaint.getTextSize() / 3);
            Paint layerPaint = new Paint(stylePaint);
            layerPaint.setShader(null);
            if (obj.backgroundColorPos >= 0) {
                layerPaint.setColor(obj.backgroundColor);
                // The background covers the full width from getSize and the whole line height.
                canvas.drawRect(x, top, x + width + depth + bian, bottom, layerPaint);
            }
            // 立体: the layers from the deepest to the one under the character.
            for (int i = obj.litiColors.size(); i > 0; i--) {
                layerPaint.setColor(obj.litiColors.get(i - 1));
                // Layer i sits i/n of the depth away: with 3 layers and a depth of 6 the offsets
                // are 6, 4 and 2, and the deepest is drawn first so nearer layers cover it.
                float step = depth * i / obj.litiColors.size();
                canvas.drawText(text, start, end, baseX + dirX * step, y + dirY * step, layerPaint);
            }
            if (obj.isDouYinChoose && obj.douYinColors.size() > 1) {
                // The two colours sit 0.04 text sizes up-left and down-right of the glyph, 2 px
                // each way at 50 px.
                float split = stylePaint.getTextSize() * 0.04f;
                layerPaint.setColor(obj.douYinColors.get(0));
                canvas.drawText(text, start, end, baseX - split, y - split, layerPaint);
                layerPaint.setColor(obj.douYinColors.get(1));
                canvas.drawText(text, start, end, baseX + split, y + split, layerPaint);
            }
            // 描边: the outer colour first, wider, then the inner one.
            layerPaint.setStyle(Paint.Style.STROKE);
            layerPaint.setStrokeJoin(Paint.Join.ROUND);
            // Only the first two outline colours are used.
            for (int i = Math.min(obj.miaoBianColors.size(), 2) - 1; i >= 0; i--) {
                layerPaint.setColor(obj.miaoBianColors.get(i));
                // The second colour gets both widths added up, so it rings the first: 0.05 + 0.03
                // at 50 px gives a 4 px stroke under a 2.5 px one.
                float stroke = stylePaint.getTextSize() * (i == 0 ? obj.secondBianWidth : obj.secondBianWidth + obj.thirdBianWidth);
                layerPaint.setStrokeWidth(stroke);
                canvas.drawText(text, start, end, baseX, y, layerPaint);
            }
            // The styled glyph is drawn last, on top of every layer.
            canvas.drawText(text, start, end, baseX, y, stylePaint);
            canvas.restore();
        }
    }
}
