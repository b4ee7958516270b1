/*
 * Dialog built in code in onCreate: a title, a preview block, three sliders from 0 to 255 and a
 * confirm button, stacked vertically. The field color is the shared state. The constructor seeds
 * it fully opaque, each slider move rebuilds it from all three sliders and recolours the preview,
 * and confirm passes it to the listener before dismissing. Alpha has no slider, so the result is
 * always opaque.
 */
package com.talviria.app.textimage.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.share.cool.PixelUtil;

/**
 * Picks a colour with three sliders (red, green, blue) over a preview; 确定 hands the colour to the
 * listener and closes.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final OnColorChangedListener listener;
    private final String title;
    private int color;
    private View preview;
    /**
     * Kept as a field so that any slider's listener can read all three values.
     */
    private SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
        super(context);
        // Forces alpha to 255, for example 0x00ff0000 becomes 0xffff0000, so the preview starts
        // opaque.
        this.color = initialColor | 0xff000000;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = PixelUtil.dp2PixelINT(16, getContext());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleText = new TextView(getContext());
        titleText.setText(title);
        root.addView(titleText);
        preview = new View(getContext());
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2PixelINT(48, getContext())));
        // Seeds the sliders from the starting colour. setProgress runs before the listener is
        // attached, so seeding never changes color.
        int[] values = new int[]{Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(getContext());
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads all three bars, not just the moved one; for example 255, 128 and 0
                    // give 0xffff8000.
                    color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bars[i]);
        }
        Button okButton = new Button(getContext());
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button only closes the dialog.
                if (listener != null) {
                    listener.colorChanged(color);
                }
                dismiss();
            }
        });
        root.addView(okButton);
        setContentView(root);
    }
}
