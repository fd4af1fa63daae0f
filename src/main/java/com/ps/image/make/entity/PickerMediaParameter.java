/*
 * Chainable request for the media picker that travels to it as a Parcelable. By default it asks
 * for exactly one picture with request code 0. requestCode, picture, min and max each set one
 * field and return the same object, as in new PickerMediaParameter().requestCode(1). The parcel
 * carries type, min, max and requestCode in that order, and the Parcel constructor reads them back
 * in that order.
 */
package com.ps.image.make.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** What the media picker is asked for: type 1 pictures, 2 videos, else audio; how many; the caller's request code. */
public class PickerMediaParameter implements Parcelable {
    private int type = 1;
    private int min = 1;
    private int max = 1;
    private int requestCode;

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Sets type back to 1; no shown method sets another type.
     */
    public PickerMediaParameter picture() {
        type = 1;
        return this;
    }

    /**
     * min and max are stored as given, with no check that min is at most max or that either is
     * positive.
     */
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
