/*
 * Static helpers for the text-image screens: escaping a string as backslash-u codes, drawing a
 * tiled watermark background, opening a color picker and a one-button notice dialog, reading an
 * asset file as UTF-8 text, and splitting a string into single characters or joining them back.
 * initAssets opens the asset and passes the stream to getString, which reads it line by line.
 * Splitting with stringToList and then joining with listToString gives back the string, except
 * that null becomes an empty list and then "". The methods share no state.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.talviria.app.textimage.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TextUtils {

    /**
     * 字符串转换unicode
     */
    public static String gbEncoding(final String gbString) {   //gbString = "测试"
        // toCharArray yields UTF-16 units, so a character outside the basic plane, such as an
        // emoji, becomes two escapes, one for each surrogate.
        char[] utfBytes = gbString.toCharArray();   //utfBytes = [测, 试]
        String unicodeBytes = "";
        for (int i = 0; i < utfBytes.length; i++) {
            // Each UTF-16 unit becomes its hex code, padded with zeros to four digits, so 'A'
            // (0x41) gives a backslash followed by u0041.
            String hexB = Integer.toHexString(utfBytes[i]);   //转换为16进制整型字符串
            while (hexB.length() < 4) {
                hexB = "0" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        // The escaped text is printed to standard output on every call.
        System.out.println("unicodeBytes is: " + unicodeBytes);
        return unicodeBytes;
    }

    /**
     * 制作水印图片
     */
    public static Bitmap getWaterBitmap() {
        //Create a new image bitmap and attach a brand new canvas to it
        Bitmap tempBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawColor(Color.WHITE);

        Paint tempPaint = new Paint();
        tempPaint.setColor(Color.GRAY);
        // An alpha of 80 out of 255 keeps the gray text faint on the white tile.
        tempPaint.setAlpha(80);
        tempPaint.setAntiAlias(true);
        tempPaint.setTextAlign(Paint.Align.LEFT);
        tempPaint.setTextSize(30f);

        // The path climbs from the lower left (50,300) to the upper right (300,50), so the text
        // runs at 45 degrees across the tile.
        Path tempPath = new Path();
        tempPath.moveTo(50, 300);
        tempPath.lineTo(300, 50);
        // The offsets of 30 move the text 30 px along the path from its start and 30 px to the
        // side of it.
        tempCanvas.drawTextOnPath("双击放大", tempPath, 30, 30, tempPaint);

        return tempBitmap;
    }

    /**
     * 获取制作水印的背景
     */
    public static BitmapDrawable getWaterBitmapDrawable(Context context) {
        // Repeating the 300x300 tile in both directions lets the drawable fill a view of any size.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), getWaterBitmap());
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        return drawable;
    }

    public interface OnCustomerListener {
        void resultColor(int color);
    }


    /**
     * The dialog opens on color with the choosegoodcolor title, and each color it reports is
     * passed to the listener, which may be null.
     */
    public static void setCustomerColor(Context context, int color, final OnCustomerListener onCustomerListener) {
        new ColorPickerDialog(context,
                color,
                context.getResources().getString(R.string.choosegoodcolor),
                new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        if (onCustomerListener != null) onCustomerListener.resultColor(color);
                    }
                }).show();
    }

    /**
     * 提醒对话框
     */
    public static void showTiXingDialog(Context context, int tishiId) {
        final DialogPlusBuilder mDialogBuilder = DialogPlus.newDialog(context);
        // The checkbg_dialog_layout layout must contain shipei_btn, zhijie_btn and text_tv.
        ViewHolder holder = new ViewHolder(R.layout.checkbg_dialog_layout);
        mDialogBuilder.setContentHolder(holder);
        mDialogBuilder.setGravity(Gravity.CENTER);
        // Nothing happens on dismiss.
        mDialogBuilder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }

        });
        final DialogPlus dialogPlus = mDialogBuilder.create();
        dialogPlus.show();
        // The buttons and text are fetched from the holder's inflated view after the dialog is
        // built and shown.
        View mHomeDialogLayout = mDialogBuilder.getHolder().getInflatedView();
        Button mButton_top = (Button) mHomeDialogLayout.findViewById(R.id.shipei_btn);
        mButton_top.setText("我已知晓");
        Button mButtonTiao = (Button) mHomeDialogLayout.findViewById(R.id.zhijie_btn);
        // Only one button stays visible, so tapping it or the text closes the dialog.
        mButtonTiao.setVisibility(View.GONE);
        TextView textView = (TextView) mHomeDialogLayout.findViewById(R.id.text_tv);
        // tishiId is a string resource id, so setText(int) looks up the text.
        textView.setText(tishiId);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });

        mButton_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });


        mButtonTiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });

    }

    /**
     * Returns the asset's text as built by getString, or null when opening or reading it throws an
     * IOException.
     */
    public static String initAssets(Context context, String fileName) {
        InputStream is = null;
        String text = null;
        try {
            is = context.getAssets().open(fileName);
            text = getString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * readLine strips each line ending and a "\n" is appended, so "a\r\nb" comes back as "a\nb\n":
     * any non-empty result ends in a newline. A read error stops the loop and returns the lines
     * read so far.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    public static List<String> stringToList(String str) {
        List<String> data = new ArrayList<String>();
        // null, and anything else ToolUtils.isNullOrEmpty accepts, gives an empty list.
        if (ToolUtils.isNullOrEmpty(str)) {
            return data;
        }
        for (int i = 0; i < str.length(); i++) {
            // Each element is a single UTF-16 unit, so "ab" gives ["a", "b"].
            data.add(str.substring(i, i + 1));
        }
        return data;
    }

    //List拼接成字符串
    public static String listToString(List<String> list) {
        // A null list gives "". The elements are joined with no separator, so ["a", "b"] gives
        // "ab".
        String result = "";
        if (list == null) return result;
        for (int i = 0; i < list.size(); i++) {
            result += list.get(i);
        }
        return result;
    }
}
