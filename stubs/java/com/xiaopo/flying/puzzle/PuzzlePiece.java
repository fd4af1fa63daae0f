// Stand-in for the puzzle library's PuzzlePiece (not served here): one picture in one area.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

public final class PuzzlePiece {
    final Matrix orientation = new Matrix(); // rotations and flips, about the picture's centre
    Bitmap bitmap;
    BitmapShader shader;
    String path;

    PuzzlePiece(Bitmap bitmap, String path) {
        set(bitmap, path);
    }

    void set(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        orientation.reset();
    }
}
