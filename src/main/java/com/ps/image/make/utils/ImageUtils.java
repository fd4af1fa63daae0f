/*
 * Bitmap helpers: rotation through a Matrix, and saving a JPEG to the public Pictures folder.
 */
package com.ps.image.make.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        // createBitmap applies the rotation to the whole bitmap with filtering and returns a new
        // bitmap sized to the rotated bounds, so a 90-degree turn of a 400×300 bitmap gives
        // 300×400.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the picture as a JPEG into the public Pictures folder, tells the MediaStore of it, and returns its path (null on failure). */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws IOException and the method returns null.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; compress returning false also gives null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The try block has already closed the stream, so the scan sees the complete file; no
        // completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }
}
