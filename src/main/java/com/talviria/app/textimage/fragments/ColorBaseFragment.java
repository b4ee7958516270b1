package com.talviria.app.textimage.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.talviria.app.textimage.obj.BigTextObj;
import com.talviria.app.textimage.obj.EditTextParameters;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.util.ViewUtils;

/**
 * 创意文字 (字中字 and 百变) for the effects page and the 字中字 / 百变 screen.
 */
public class ColorBaseFragment extends BaseSimpleFragment {

    //字中字每个大字的格数（边长）
    private static final int GRID = 12;
    private static final int CELL = 4;

    /**
     * Applies a 字中字 or 百变 preset to the line (null: MainFragment.chooseEdit). The new text is
     * built from the user's own text: while the line still shows the result of the last preset,
     * from the text kept before it (textParameters.lastTextString, which undo restores).
     * choosePos >= 0 records a 字中字 preset as chosen, keeping the canvas size for undo, as
     * BigTextGridAdapter does itself before calling with -1. 百变 clears the 字中字 choice.
     */
    public static void getChuangYiWenziByCase(SEditText edit, BigTextObj bigTextObj, int choosePos) {
        if (edit == null) {
            edit = MainFragment.chooseEdit;
        }
        if (edit == null || bigTextObj == null) {
            return;
        }
        EditTextParameters parameters = edit.textParameters;
        String text = edit.getText().toString();
        if (parameters.lastTextString != null && parameters.lastBigTextObj != null
                && text.equals(getBigText(parameters.lastBigTextObj, parameters.lastTextString))) {
            text = parameters.lastTextString;
        }
        parameters.lastTextString = text;
        parameters.lastBigTextObj = bigTextObj;
        if (bigTextObj.isBaiBian) {
            parameters.bigTextChoosePos = -1;
        } else if (choosePos >= 0) {
            if (parameters.bigTextChoosePos == -1 && MainFragment.customBgLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MainFragment.customBgLayout.getLayoutParams();
                parameters.lastBgWH = new int[]{params.width, params.height};
            }
            parameters.bigTextChoosePos = choosePos;
        }
        edit.setText(getBigText(bigTextObj, text));
        edit.setSelection(edit.getText().length());
        if (bigTextObj.isBaiBian) {
            return;
        }
        final SEditText line = edit;
        // A 字中字 line is centred on the canvas once its new text has been laid out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainFragment.customBgLayout != null && line.getParent() == MainFragment.customLayout) {
                    ViewUtils.setRelativeViewLp(line, (MainFragment.customBgLayout.getWidth() - line.getWidth()) / 2,
                            (MainFragment.customBgLayout.getHeight() - line.getHeight()) / 2);
                }
            }
        }, 200);
    }

    /**
     * The text a preset makes of text. 百变: the pattern round the text or round each character.
     * 字中字: each big character as a block of up to GRID lines of GRID, its strokes written with
     * the characters of text in turn and the rest with full-width spaces (empty lines left out).
     */
    public static String getBigText(BigTextObj bigTextObj, String text) {
        StringBuilder builder = new StringBuilder();
        if (bigTextObj.isBaiBian) {
            if (!bigTextObj.isEachChar) {
                return bigTextObj.textToBig.replace("%s", text);
            }
            for (int i = 0; i < text.length(); i++) {
                String one = text.substring(i, i + 1);
                builder.append(one.trim().isEmpty() ? one : bigTextObj.textToBig.replace("%s", one));
            }
            return builder.toString();
        }
        String fill = text.replaceAll("\\s", "");
        if (fill.isEmpty()) {
            fill = bigTextObj.textToBig;
        }
        int size = GRID * CELL;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2;
        int next = 0;
        for (int c = 0; c < bigTextObj.textToBig.length(); c++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            // A narrow character (a digit) is stretched to the width of the block.
            paint.setTextScaleX(1);
            paint.setTextScaleX(Math.min(2f, size * 0.9f / Math.max(1, paint.measureText(bigTextObj.textToBig, c, c + 1))));
            canvas.drawText(bigTextObj.textToBig, c, c + 1, size / 2f, baseline, paint);
            if (c > 0) {
                builder.append('\n');
            }
            for (int row = 0; row < GRID; row++) {
                StringBuilder line = new StringBuilder();
                boolean isEmptyRow = true;
                for (int col = 0; col < GRID; col++) {
                    if (isCellFilled(bitmap, col * CELL, row * CELL)) {
                        line.append(fill.charAt(next % fill.length()));
                        next++;
                        isEmptyRow = false;
                    } else {
                        line.append('\u3000');
                    }
                }
                if (!isEmptyRow) {
                    builder.append(line).append('\n');
                }
            }
        }
        bitmap.recycle();
        return builder.toString().replaceAll("\n+$", "");
    }

    private static boolean isCellFilled(Bitmap bitmap, int left, int top) {
        for (int y = top; y < top + CELL; y++) {
            for (int x = left; x < left + CELL; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    return true;
                }
            }
        }
        return false;
    }
}
