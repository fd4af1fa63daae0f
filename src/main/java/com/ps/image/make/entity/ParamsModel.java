/*
 * Mutable bag of the canvas settings that screens pass to each other through Intent extras. Each
 * setter simply replaces its field, and no setter checks ranges. writeToParcel and the Parcel
 * constructor move all ten fields in one fixed order of ints and strings. A field that is added,
 * removed or moved must change in both, or every field after it is read from the wrong slot.
 */
package com.ps.image.make.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/** The canvas settings of the frame, mask and white-space screens, passed to their child screens as "Model". */
public class ParamsModel implements Parcelable {
    /**
     * Starts as opaque white, held as an ARGB int.
     */
    private int maskColor = Color.WHITE;
    private String bg;
    /**
     * Starts at 100, while both padding values start at 0.
     */
    private int paddingPercentage = 100;
    private int paddingV;
    private int paddingH;
    /**
     * Both positions start at -1, below any list index, while frame and mask start at 0.
     */
    private int framePosition = -1;
    private int frame;
    private int maskPosition = -1;
    private int mask;
    /**
     * Starts at "1:1"; SpaceRatioActivity checks the radio button whose text equals this value and
     * stores the checked button's text back here.
     */
    private String ratio = "1:1";

    public ParamsModel() {
    }

    protected ParamsModel(Parcel in) {
        maskColor = in.readInt();
        // Parcel.writeString accepts null and readString returns it, so an unset bg or ratio
        // survives the trip as null.
        bg = in.readString();
        paddingPercentage = in.readInt();
        paddingV = in.readInt();
        paddingH = in.readInt();
        framePosition = in.readInt();
        frame = in.readInt();
        maskPosition = in.readInt();
        mask = in.readInt();
        ratio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maskColor);
        dest.writeString(bg);
        dest.writeInt(paddingPercentage);
        dest.writeInt(paddingV);
        dest.writeInt(paddingH);
        dest.writeInt(framePosition);
        dest.writeInt(frame);
        dest.writeInt(maskPosition);
        dest.writeInt(mask);
        dest.writeString(ratio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamsModel> CREATOR = new Creator<ParamsModel>() {
        @Override
        public ParamsModel createFromParcel(Parcel in) {
            return new ParamsModel(in);
        }

        @Override
        public ParamsModel[] newArray(int size) {
            return new ParamsModel[size];
        }
    };

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getPaddingPercentage() {
        return paddingPercentage;
    }

    public void setPaddingPercentage(int paddingPercentage) {
        this.paddingPercentage = paddingPercentage;
    }

    public int getPaddingV() {
        return paddingV;
    }

    public void setPaddingV(int paddingV) {
        this.paddingV = paddingV;
    }

    public int getPaddingH() {
        return paddingH;
    }

    public void setPaddingH(int paddingH) {
        this.paddingH = paddingH;
    }

    public int getFramePosition() {
        return framePosition;
    }

    public void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getMaskPosition() {
        return maskPosition;
    }

    public void setMaskPosition(int maskPosition) {
        this.maskPosition = maskPosition;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
