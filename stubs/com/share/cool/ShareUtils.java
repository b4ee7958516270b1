package com.share.cool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Stand-in for com.share.cool.ShareUtils (not served by any registry): shares a picture (through
 * the app's FileProvider) or plain text with the system's ACTION_SEND chooser.
 */
public class ShareUtils {
    private static final String AUTHORITY = "com.talviria.app.textimage.fileprovider";
    private final Context context;

    private ShareUtils(Context context) {
        this.context = context;
    }

    public static ShareUtils getInstance(Context context) {
        return new ShareUtils(context);
    }

    /**
     * @param anchor    the view the share starts from (unused: the chooser is a screen of its own)
     * @param imagePath the picture to share; without one (or when it is gone) the text is shared
     * @param withText  whether the text goes along with the picture
     */
    public void shareSomethingByAccount(View anchor, String title, String text, String imagePath, boolean withText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        Uri uri = null;
        if (imagePath != null && new File(imagePath).isFile()) {
            try {
                uri = FileProvider.getUriForFile(context, AUTHORITY, new File(imagePath));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (withText) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
