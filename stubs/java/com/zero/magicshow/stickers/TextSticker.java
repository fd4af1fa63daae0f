// Stand-in for MagicShow's TextSticker (not served here): text laid out with StaticLayout.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final String text;
    private Typeface typeface;
    private int alpha = 255;
    private StaticLayout layout;

    public TextSticker(String text, float textSize) {
        super(null, 0, 0);
        this.text = text;
        paint.setTextSize(textSize);
        updateLayout();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public int getAlpha() {
        return alpha;
    }

    /** Measures the text again (after a typeface change). */
    public void updateLayout() {
        int w = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, w)).build();
        width = layout.getWidth();
        height = layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX - width / 2f, centerY - height / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
