package com.ps.image.make;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: pictures made for the run, waiting on the main looper, finger drags. */
public final class TestSupport {
    /**
     * Only static helpers; never instantiated.
     */
    private TestSupport() {
    }

    /** A picture with four differently coloured quarters, so that any edit shows in its pixels. */
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.rgb(200, 40, 40), Color.rgb(40, 180, 60), Color.rgb(50, 70, 210), Color.rgb(230, 210, 60)};
        // Index 0 to 3 picks top-left, top-right, bottom-left, bottom-right: right half adds 1,
        // bottom half adds 2. In a 40×40 picture, (30, 5) is green and (5, 35) is blue. An odd
        // width gives the extra column to the right half.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, colours[(x < width / 2 ? 0 : 1) + (y < height / 2 ? 0 : 2)]);
        return bitmap;
    }

    /** The picture written as a PNG file, as the media picker hands paths on. */
    public static String pictureFile(Context context, Bitmap bitmap) throws IOException {
        File file = File.createTempFile("picture", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file reads back with the same
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper (and lets Glide's and RxJava's threads work) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // At most 200 rounds: up to 10 s of looper time and about 4 s of real sleep. The looper is
        // always idled once before the first check.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                // Real sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** The next activity that `from` starts, waiting for it. */
    public static Intent next(Activity from) {
        // getNextStartedActivity consumes the intent, so the one found is kept from the same call
        // that tested it.
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** A finger pressed at (x0, y0), moved to (x1, y1) in steps, and lifted. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 10 ms apart; the tenth lands exactly on (x1, y1). Going from 0 to 100, x steps
        // 10, 20, ..., 100.
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Whether two pictures differ in any pixel (or in size). */
    public static boolean differ(Bitmap a, Bitmap b) {
        return !a.sameAs(b);
    }
}
