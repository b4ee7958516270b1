package com.talviria.app.textimage.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.R;

public class DialogUtils {

    /** Preference that keeps the user's agreement to the privacy terms. */
    public static final String PRIVACY_KEY = "isAgreePrivacy";

    /**
     * Shows the privacy terms until the user agrees. Agreeing stores it and runs agreeListener;
     * once agreed, agreeListener runs at once and nothing is shown. Disagreeing only closes the
     * dialog and runs disagreeListener, so the terms are asked again next time. Either listener may
     * be null.
     */
    public static void showPrivacy(Activity activity, final View.OnClickListener agreeListener, final View.OnClickListener disagreeListener) {
        if (PreferenceUtil.getInstance(activity).getBoolean(PRIVACY_KEY, false)) {
            if (agreeListener != null) {
                agreeListener.onClick(null);
            }
            return;
        }
        final DialogPlusBuilder builder = DialogPlus.newDialog(activity);
        builder.setContentHolder(new ViewHolder(R.layout.privacy_dialog_layout));
        builder.setGravity(Gravity.CENTER);
        builder.setCancelable(false);
        final DialogPlus dialog = builder.create();
        dialog.show();
        final Activity context = activity;
        View view = builder.getHolder().getInflatedView();
        view.findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.getInstance(context).putBoolean(PRIVACY_KEY, true);
                dialog.dismiss();
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (disagreeListener != null) {
                    disagreeListener.onClick(v);
                }
            }
        });
    }
}
