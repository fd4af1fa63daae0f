// Stand-in for MagicShow's Sticker (not served here): a picture placed by its centre on a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class Sticker {
    private final Drawable drawable;
    protected float centerX, centerY;
    protected int width, height;

    public Sticker(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    public RectF getBounds() {
        return new RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
    }

    public void draw(Canvas canvas) {
        RectF r = getBounds();
        drawable.setBounds(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        drawable.draw(canvas);
    }
}
