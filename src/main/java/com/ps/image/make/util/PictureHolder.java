package com.ps.image.make.util;

import android.graphics.Bitmap;

/** The pictures passed between screens. */
public class PictureHolder {
    /** The picture a tool works on. */
    public static Bitmap pictureBitmap;
    /** What the save screen shows and saves. */
    public static Bitmap savedBitmap;
}
