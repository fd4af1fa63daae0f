// Stand-in for MagicShow's BlurView (not served here): a box blur computed in software.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap source, result;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap b) {
        source = result = b;
        invalidate();
    }

    /** f in 0..1; 0 shows the picture itself, 1 blurs over a twentieth of its size. */
    public void setBlurRadius(float f) {
        result = f <= 0 ? source : blur(source, Math.max(1, Math.round(f * Math.max(source.getWidth(), source.getHeight()) / 20f)));
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return result;
    }

    private static Bitmap blur(Bitmap b, int r) {
        int w = b.getWidth(), h = b.getHeight();
        int[] p = new int[w * h], t = new int[w * h];
        b.getPixels(p, 0, w, 0, 0, w, h);
        for (int i = 0; i < 2; i++) {
            boxTransposed(p, t, w, h, r);
            boxTransposed(t, p, h, w, r);
        }
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each row over 2r+1 pixels (sliding sums) and writes the result transposed. */
    private static void boxTransposed(int[] in, int[] out, int w, int h, int r) {
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) add(sum, in[row + Math.max(0, Math.min(w - 1, i))], 1);
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * (c >> 16 & 255);
        sum[2] += sign * (c >> 8 & 255);
        sum[3] += sign * (c & 255);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result == null) return;
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(result, null, dst, paint);
    }
}
