package com.talviria.app.textimage.widgt;

import com.talviria.app.textimage.util.SEditText;

/**
 * What a text line reports of a touch on it: finger down, moving, a second finger, finger up,
 * a long press and a double tap.
 */
public interface TouchSizeListener {
    void onMove();

    void on2Touch();

    void onUp();

    void onDown();

    void onLongClick(SEditText editText);

    void onDoubleClick(SEditText editText);
}
