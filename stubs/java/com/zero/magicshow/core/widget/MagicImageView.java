// Stand-in for MagicShow's MagicImageView (not served here): filters rendered in software with ColorMatrix.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap source, shown;
    private volatile Bitmap bitmap;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private float brightness, contrast = 1, exposure, hue, saturation = 1, sharpen;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A GPU surface member; nothing to do in software. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void setImageBitmap(Bitmap b) {
        source = b;
        render();
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        brightness = exposure = hue = sharpen = 0;
        contrast = saturation = 1;
        render();
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public void adjustFilter(float value, MagicFilterType type) {
        switch (type) {
            case BRIGHTNESS: brightness = value; break;
            case CONTRAST: contrast = value; break;
            case EXPOSURE: exposure = value; break;
            case HUE: hue = value; break;
            case SATURATION: saturation = value; break;
            case SHARPEN: sharpen = value; break;
            default: return;
        }
        render();
    }

    /** Shows the source with no filter. */
    public void restore() {
        setFilter(MagicFilterType.NONE);
    }

    /** Bakes what is shown into {@link #getBitmap()}; may run off the main thread. */
    public void commit() {
        bitmap = build();
        postInvalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void render() {
        shown = source == null ? null : build();
        invalidate();
    }

    private Bitmap build() {
        ColorMatrix m = filterMatrix(filterType);
        // exposure, then brightness, then contrast around mid-grey, in one scale and offset
        float scale = contrast * (float) Math.pow(2, exposure);
        float offset = contrast * 255 * brightness + 128 * (1 - contrast);
        m.postConcat(rgb(scale, scale, scale, offset, offset, offset));
        ColorMatrix s = new ColorMatrix();
        s.setSaturation(saturation);
        m.postConcat(s);
        m.postConcat(hueMatrix(hue));
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(source, 0, 0, p);
        return sharpen == 0 ? out : sharpen(out, sharpen);
    }

    private static ColorMatrix filterMatrix(MagicFilterType type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case WARM: return rgb(1.1f, 1f, 0.85f, 10, 5, -10);
            case COOL: return rgb(0.9f, 1f, 1.15f, -10, 0, 15);
            case ROMANCE: return rgb(1.1f, 0.95f, 1.05f, 20, 0, 15);
            case EMERALD: return rgb(0.85f, 1.1f, 0.95f, 0, 15, 5);
            case INKWELL: m.setSaturation(0); return m;
            case ANTIQUE:
                m.set(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0,
                        .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
                return m;
            default: return m;
        }
    }

    private static ColorMatrix rgb(float r, float g, float b, float ro, float go, float bo) {
        return new ColorMatrix(new float[]{r, 0, 0, 0, ro, 0, g, 0, 0, go, 0, 0, b, 0, bo, 0, 0, 0, 1, 0});
    }

    /** Hue rotation that keeps luminance. */
    private static ColorMatrix hueMatrix(float degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees)), s = (float) Math.sin(Math.toRadians(degrees));
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** 3x3 sharpen convolution: centre 1+4k, edges -k (k below 0 softens). */
    private static Bitmap sharpen(Bitmap b, float k) {
        int w = b.getWidth(), h = b.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        b.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x], n = in[Math.max(y - 1, 0) * w + x], s = in[Math.min(y + 1, h - 1) * w + x];
                int l = in[y * w + Math.max(x - 1, 0)], r = in[y * w + Math.min(x + 1, w - 1)];
                int px = c & 0xff000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    float v = (1 + 4 * k) * (c >> sh & 255) - k * ((n >> sh & 255) + (s >> sh & 255) + (l >> sh & 255) + (r >> sh & 255));
                    px |= Math.max(0, Math.min(255, Math.round(v))) << sh;
                }
                out[y * w + x] = px;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown == null) return;
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(shown, null, dst, paint);
    }
}
