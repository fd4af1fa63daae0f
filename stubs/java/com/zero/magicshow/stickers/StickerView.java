// Stand-in for MagicShow's StickerView (not served here): stickers drawn over the picture, picked and dragged by touch.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    public interface OnCheckStickerListener {
        void onStickerChecked(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private float lastX, lastY;
    private OnCheckStickerListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnCheckStickerListener(OnCheckStickerListener l) {
        listener = l;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Locked, the selection frame is hidden (while the picture is composed). */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean hasNoStickers() {
        return stickers.isEmpty();
    }

    /** The stickers alone, on a transparent bitmap the view's size. */
    public Bitmap createBitmap() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        for (Sticker s : stickers) s.draw(canvas);
        return b;
    }

    void add(Sticker sticker) {
        sticker.centerX = getWidth() / 2f;
        sticker.centerY = getHeight() / 2f;
        stickers.add(sticker);
        check(sticker);
    }

    private void check(Sticker sticker) {
        current = sticker;
        invalidate();
        if (listener != null) listener.onStickerChecked(sticker);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // keep stickers where they were relative to the middle (those added before layout land in it)
        for (Sticker s : stickers) {
            s.centerX += (w - oldw) / 2f;
            s.centerY += (h - oldh) / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Sticker hit = null;
            for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                if (stickers.get(i).getBounds().contains(x, y)) hit = stickers.get(i);
            }
            check(hit);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
            current.centerX += x - lastX;
            current.centerY += y - lastY;
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (!locked && current != null) canvas.drawRect(current.getBounds(), framePaint);
    }
}
