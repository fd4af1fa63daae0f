/*
 * Keeps one pick position from 0 to 1 along a bar that onSizeChanged lays out: touches move it,
 * onDraw paints the gradient with a thumb there, and getColor() mixes the two colours on either
 * side of it. A listener, when set, hears each drag start, change and end, and the view keeps the
 * gesture from its parent.
 */
package com.ps.image.make.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * A horizontal colour bar with a thumb: the hue spectrum, or a gradient through the colours given to
 * setColors(). Dragging moves the pick; getColor() is the colour under it.
 */
public class ColorPickerView extends View {
    /**
     * Red at both ends closes the spectrum into six equal segments.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    private int[] colors = HUES;
    private float position = 0.5f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /** Makes the bar a gradient through these colours, keeping the pick's place. */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public int getColor() {
        if (colors.length == 1) return colors[0];
        // Example with three colours at position 0.75: p = 1.5 and i = 1, so colours[1] and
        // colours[2] are mixed half and half. At position 1 the clamp keeps i at length − 2, and
        // the mix weight of 1 gives the last colour.
        float p = position * (colors.length - 1);
        int i = Math.min((int) p, colors.length - 2);
        return ColorUtils.blendARGB(colors[i], colors[i + 1], p - i);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is inset by half the height at each end, so the thumb of radius 0.4 × height
        // stays inside the view at 0 and at 1. It fills the middle 40% of the height.
        float r = h / 2f;
        bar.set(r, h * 0.3f, w - r, h * 0.7f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // A LinearGradient needs two or more colours, so a single colour is doubled into a plain
        // bar. Null positions spread the colours evenly.
        paint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, colors.length == 1 ? new int[]{colors[0], colors[0]} : colors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, paint);
        paint.setShader(null);
        float x = bar.left + position * bar.width(), y = getHeight() / 2f, r = getHeight() * 0.4f;
        paint.setColor(getColor());
        canvas.drawCircle(x, y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 4);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // the touch point is picked as in a move
            case MotionEvent.ACTION_MOVE:
                // Clamped to the bar: with left 20 and width 200, x = 120 gives 0.5, and any x
                // beyond either end gives 0 or 1.
                position = Math.max(0f, Math.min(1f, (event.getX() - bar.left) / bar.width()));
                invalidate();
                if (listener != null) listener.onColorChanged(this, getColor());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
