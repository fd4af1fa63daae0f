// Stand-in for MagicShow's MosaicView (not served here): finger strokes pixelate blocks in software.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    /** Each stroke is a list of blocks {left, top, size, colour} in picture pixels. */
    private final List<List<int[]>> strokes = new ArrayList<>(), undone = new ArrayList<>();
    private Bitmap source, current;
    private int mosaicSize = 20;
    private float lastX, lastY;

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap b) {
        source = b;
        strokes.clear();
        undone.clear();
        current = b.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    /** Block size in view pixels. */
    public void setMosaicSize(int size) {
        mosaicSize = size;
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        current = source.copy(Bitmap.Config.ARGB_8888, true);
        for (List<int[]> s : strokes) paintBlocks(s);
        invalidate();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        List<int[]> s = undone.remove(undone.size() - 1);
        strokes.add(s);
        paintBlocks(s);
        invalidate();
    }

    public boolean isEdited() {
        return !strokes.isEmpty();
    }

    public Bitmap getImageBitmap() {
        return current.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void paintBlocks(List<int[]> blocks) {
        Canvas canvas = new Canvas(current);
        Paint p = new Paint();
        for (int[] b : blocks) {
            p.setColor(b[3]);
            canvas.drawRect(b[0], b[1], b[0] + b[2], b[1] + b[2], p);
        }
    }

    /** Pixelates the blocks within one block of a view point, into the newest stroke. */
    private void pixelate(float vx, float vy) {
        float scale = (float) source.getWidth() / getWidth();
        int size = Math.max(1, Math.round(mosaicSize * scale));
        int bx = (int) (vx * scale) / size, by = (int) (vy * scale) / size;
        List<int[]> added = new ArrayList<>();
        for (int cy = by - 1; cy <= by + 1; cy++) {
            for (int cx = bx - 1; cx <= bx + 1; cx++) {
                int l = cx * size, t = cy * size;
                if (l < 0 || t < 0 || l >= source.getWidth() || t >= source.getHeight()) continue;
                int colour = source.getPixel(Math.min(l + size / 2, source.getWidth() - 1), Math.min(t + size / 2, source.getHeight() - 1));
                added.add(new int[]{l, t, size, colour});
            }
        }
        strokes.get(strokes.size() - 1).addAll(added);
        paintBlocks(added);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (source == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokes.add(new ArrayList<>());
                undone.clear();
                pixelate(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // steps of half a block so that quick moves leave no gaps
                int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / (mosaicSize / 2f));
                for (int i = 1; i <= steps; i++) pixelate(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current == null) return;
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(current, null, dst, paint);
    }
}
