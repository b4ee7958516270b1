/*
 * Collects button labels, click listeners and view ids in three parallel lists, and builds a
 * title-less dialog from them on each show, with buttons in the order they were added. Each
 * button's wrapper listener first dismisses the dialog and then calls the listener given for that
 * button. The cancel row only dismisses. The dialog field holds the dialog built by the latest
 * show, and dismiss acts on that one.
 */
package com.talviria.app.textimage.widgt;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviria.app.textimage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of buttons that rises from the bottom of the screen, with a cancel row under them.
 * Each button gets the id passed with it (callers may dispatch on v.getId()), and any click also
 * closes the menu.
 */
public class CoolDialogView {

    /**
     * Index i of texts, listeners and ids describes the same button, so the three lists must only
     * grow together through addNormalButton.
     */
    private final List<String> texts = new ArrayList<String>();
    private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
    private final List<Integer> ids = new ArrayList<Integer>();
    private int normalTextColorRes = R.color.text_dark;
    private Dialog dialog;

    /**
     * A null listener is allowed; the button then only closes the menu. Buttons added after show
     * appear only on the next show.
     */
    public void addNormalButton(String text, View.OnClickListener listener, int id) {
        texts.add(text);
        listeners.add(listener);
        ids.add(id);
    }

    /** Colour resource of the buttons' text. */
    public void setNormalTextColor(int colorRes) {
        normalTextColorRes = colorRes;
    }

    /**
     * Each call builds a fresh dialog from the current lists and stores it for dismiss.
     */
    public void show(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(activity).inflate(R.layout.cool_dialog_layout, null);
        LinearLayout buttons = (LinearLayout) root.findViewById(R.id.cool_buttons_ll);
        // The colour is resolved once here, so setNormalTextColor only takes effect if it is
        // called before show.
        int color = activity.getResources().getColor(normalTextColorRes);
        for (int i = 0; i < texts.size(); i++) {
            // Inflated against buttons without attaching, so the item keeps LayoutParams suited to
            // that LinearLayout; addView below attaches it.
            TextView button = (TextView) LayoutInflater.from(activity).inflate(R.layout.cool_dialog_item, buttons, false);
            button.setId(ids.get(i));
            button.setText(texts.get(i));
            button.setTextColor(color);
            // Copied into a final local so each anonymous listener captures this button's listener
            // rather than the loop index.
            final View.OnClickListener listener = listeners.get(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            buttons.addView(button);
        }
        root.findViewById(R.id.cool_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrap-content height docks the menu to the bottom
        // edge; the transparent background removes the default window frame so only the inflated
        // layout shows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
