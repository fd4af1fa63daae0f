// Stand-in for MagicShow's TwoLineSeekBar (not served here): a slider whose bar runs from the default to the value.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float step);

        void onSeekStopped(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private float min = -100, max = 100, defaultValue, step = 1, value;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        super(context);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        listener = l;
    }

    public void reset() {
        value = defaultValue;
        invalidate();
    }

    public void setSeekLength(int start, int end, int def, float step) {
        min = start;
        max = end;
        defaultValue = value = def;
        this.step = step;
        invalidate();
    }

    /** Moves the thumb and tells the listener. */
    public void setValue(float v) {
        value = Math.max(min, Math.min(max, v));
        invalidate();
        if (listener != null) listener.onSeekChanged(value, step);
    }

    public float getValue() {
        return value;
    }

    private float xOf(float v) {
        return radius + (getWidth() - 2 * radius) * (v - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.WHITE);
        canvas.drawLine(xOf(defaultValue), y, xOf(value), y, paint);
        canvas.drawCircle(xOf(value), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float v = min + (e.getX() - radius) / (getWidth() - 2 * radius) * (max - min);
        v = min + Math.round((Math.max(min, Math.min(max, v)) - min) / step) * step;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        setValue(v);
        if (e.getActionMasked() == MotionEvent.ACTION_UP && listener != null) listener.onSeekStopped(value, step);
        return true;
    }
}
