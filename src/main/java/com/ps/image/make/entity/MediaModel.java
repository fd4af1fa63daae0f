/*
 * Holds one MediaStore item's path, type flag and formatted duration, and carries it between
 * screens as a Parcelable. The parcel is written as path, flag, duration and read back in that
 * order by the Parcel constructor, so both sides must change together.
 */
package com.ps.image.make.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture, audio or video of the MediaStore; two models are the same media when their paths are equal. */
public class MediaModel implements Parcelable {
    /**
     * The flag values; MediaUtils leaves duration null for IMAGE entries and fills it for AUDIO
     * and VIDEO.
     */
    public static final int IMAGE = 0;
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;

    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        this(in.readString(), in.readInt(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Only the path counts: an image and a video with the same path are equal, two models with
     * null paths are equal, and hashCode agrees by hashing the path alone, 0 when null.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaModel && java.util.Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
