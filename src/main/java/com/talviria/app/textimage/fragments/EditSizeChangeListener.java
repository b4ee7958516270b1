package com.talviria.app.textimage.fragments;

/**
 * Told when a text line has been added.
 */
public interface EditSizeChangeListener {
    void onadd();
}
