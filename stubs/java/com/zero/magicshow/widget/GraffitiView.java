// Stand-in for MagicShow's GraffitiView (not served here): a transparent layer drawn on with Path and Paint.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private int color = Color.BLACK;
    private float graffitiWidth = 10, eraserWidth = 20;
    private boolean eraser;

    public GraffitiView(Context context) {
        super(context);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int c) {
        color = c;
    }

    public void setGraffitiWidth(float w) {
        graffitiWidth = w;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setEraserWidth(float w) {
        eraserWidth = w;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraser(boolean on) {
        eraser = on;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void undo() {
        if (paths.isEmpty()) return;
        paths.remove(paths.size() - 1);
        paints.remove(paints.size() - 1);
        invalidate();
    }

    public boolean hasDrawing() {
        return !paths.isEmpty();
    }

    /** The drawing alone, on a transparent bitmap the view's size. */
    public Bitmap getPaintBit() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(b));
        return b;
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) canvas.drawPath(paths.get(i), paints.get(i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
            p.setColor(color);
            if (eraser) p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(x, y);
            paths.add(path);
            paints.add(p);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
            paths.get(paths.size() - 1).lineTo(x, y);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a layer of its own, so that the eraser clears the drawing and not the picture below
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawStrokes(canvas);
        canvas.restoreToCount(layer);
    }
}
