package com.talviria.app.textimage.fragments;

import java.io.File;

/**
 * One saved picture in the gallery grid and whether it is chosen in check mode.
 */
public class EditImageObj {
    public File imgFile;
    public boolean isChoosed;
}
