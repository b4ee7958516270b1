/*
 * Orders EditImageObj items by their file's lastModified time, newest first: an older lhs returns
 * 1, so larger timestamps sort earlier.
 */
package com.talviria.app.textimage.util;

import com.talviria.app.textimage.fragments.EditImageObj;

import java.util.Comparator;

public class FileComparator implements Comparator<EditImageObj> {

    @Override
    public int compare(EditImageObj lhs, EditImageObj rhs) {

        if (lhs.imgFile.lastModified() < rhs.imgFile.lastModified()) {
            return 1;
        } else if (lhs.imgFile.lastModified() == rhs.imgFile.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }
}
