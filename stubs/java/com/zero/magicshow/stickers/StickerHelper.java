// Stand-in for MagicShow's StickerHelper (not served here): adds picture and text stickers in the middle of a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class StickerHelper {
    /** A picture sticker a third of the view's shorter side (its own size before layout). */
    public static void addSticker(StickerView view, int drawableRes) {
        Drawable d = view.getContext().getDrawable(drawableRes);
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        int side = Math.min(view.getWidth(), view.getHeight()) / 3;
        float scale = side > 0 ? (float) side / Math.max(w, h) : 1;
        view.add(new Sticker(d, Math.round(w * scale), Math.round(h * scale)));
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, view.getResources().getDisplayMetrics());
        TextSticker sticker = new TextSticker(text, size);
        sticker.setTypeface(typeface);
        sticker.updateLayout();
        sticker.setAlpha(alpha);
        sticker.setTextColor(color);
        view.add(sticker);
    }
}
