/*
 * Parcelable wrapper around a single int colour, written to and read back from a Parcel as exactly
 * one int.
 */
package com.talviria.app.textimage.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorChooseItemObj implements Parcelable {
     public int color;

    public ColorChooseItemObj(int color) {
        this.color = color;
    }

    /**
     * Reads the one int that writeToParcel writes, so any added field has to be written and read
     * in the same order in both places.
     */
    protected ColorChooseItemObj(Parcel in) {
        color = in.readInt();
    }

    public static final Creator<ColorChooseItemObj> CREATOR = new Creator<ColorChooseItemObj>() {
        @Override
        public ColorChooseItemObj createFromParcel(Parcel in) {
            return new ColorChooseItemObj(in);
        }

        @Override
        public ColorChooseItemObj[] newArray(int size) {
            return new ColorChooseItemObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
    }
}
