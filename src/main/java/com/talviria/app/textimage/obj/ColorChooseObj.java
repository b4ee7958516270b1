/*
 * Parcelable list of ColorChooseItemObj colours with a gradient orientation; only the colour list
 * is written to the parcel, item by item through ColorChooseItemObj.CREATOR.
 */
package com.talviria.app.textimage.obj;

import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ColorChooseObj implements Parcelable {
    public List<ColorChooseItemObj> colors;
    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel always has BOTTOM_TOP,
     * whatever orientation was set before writing.
     */
    public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;

    public ColorChooseObj(Parcel in) {
        colors = in.createTypedArrayList(ColorChooseItemObj.CREATOR);
    }

    /**
     * Leaves colors null; writeTypedList and createTypedArrayList carry a null list through a
     * Parcel as null.
     */
    public ColorChooseObj() {
    }

    public static final Creator<ColorChooseObj> CREATOR = new Creator<ColorChooseObj>() {
        @Override
        public ColorChooseObj createFromParcel(Parcel in) {
            return new ColorChooseObj(in);
        }

        @Override
        public ColorChooseObj[] newArray(int size) {
            return new ColorChooseObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(colors);
    }
}
