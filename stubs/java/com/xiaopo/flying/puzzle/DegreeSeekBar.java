// Stand-in for the puzzle library's DegreeSeekBar (not served here): a slider over a range of whole degrees.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollingListener listener;
    private int min = -45, max = 45, current;

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void setCurrentDegrees(int degrees) {
        current = degrees;
        invalidate();
    }

    public void setDegreeRange(int min, int max) {
        this.min = min;
        this.max = max;
        current = Math.max(min, Math.min(max, current));
        invalidate();
    }

    private float pad() {
        return getHeight() / 2f;
    }

    private float xOf(int degrees) {
        return pad() + (getWidth() - 2 * pad()) * (degrees - min) / Math.max(1, max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.65f;
        paint.setStrokeWidth(2);
        for (int d = min; d <= max; d++) {
            float tick = d % 5 == 0 ? getHeight() * 0.15f : getHeight() * 0.07f;
            canvas.drawLine(xOf(d), y - tick, xOf(d), y + tick, paint);
        }
        paint.setStrokeWidth(6);
        canvas.drawLine(xOf(current), y - getHeight() * 0.25f, xOf(current), y + getHeight() * 0.25f, paint);
        canvas.drawText(String.valueOf(current), xOf(current), y - getHeight() * 0.3f, paint);
    }

    // The thumb follows the finger; each change of value is reported.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onScrollStart();
                // fall through: the press itself picks a value
            case MotionEvent.ACTION_MOVE:
                float fraction = (event.getX() - pad()) / Math.max(1, getWidth() - 2 * pad());
                int degrees = Math.round(min + Math.max(0, Math.min(1, fraction)) * (max - min));
                if (degrees != current) {
                    current = degrees;
                    invalidate();
                    if (listener != null) listener.onScroll(current);
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onScrollEnd();
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
