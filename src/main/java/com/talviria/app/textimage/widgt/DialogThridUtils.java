/*
 * Builds and shows a waiting dialog entirely in code: a centred vertical layout with a spinner
 * above a white message line, on a rounded translucent dark panel. The dialog is returned already
 * showing, so the caller keeps it and dismisses it when the work ends.
 */
package com.talviria.app.textimage.widgt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.share.cool.PixelUtil;

/**
 * 等待对话框：转圈加一行提示文字，由调用者在完成后dismiss
 */
public class DialogThridUtils {

    /**
     * @param isCancelable     点击对话框外部是否关闭
     * @param isBackCancelable 返回键是否关闭
     */
    public static Dialog showWaitDialog(Context context, String msg, boolean isCancelable, boolean isBackCancelable) {
        // This one value sets the panel padding, and half of it sets the corner radius and the gap
        // above the text.
        int padding = PixelUtil.dp2PixelINT(20, context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(padding / 2f);
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context));

        TextView msgText = new TextView(context);
        msgText.setTextColor(Color.WHITE);
        msgText.setPadding(0, padding / 2, 0, 0);
        msgText.setText(msg);
        layout.addView(msgText);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The back key follows isBackCancelable and outside taps follow isCancelable, which is the
        // reverse of the parameter order.
        dialog.setCancelable(isBackCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();
        return dialog;
    }
}
