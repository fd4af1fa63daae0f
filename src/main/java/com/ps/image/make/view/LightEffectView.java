package com.ps.image.make.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The light effect laid over the picture, drawn at an adjustable opacity. */
public class LightEffectView extends ImageView {
    private int effectAlpha = 255;

    public LightEffectView(Context context) {
        super(context);
    }

    public LightEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Opacity of the effect, 0 (invisible) to 255. */
    public void setEffectAlpha(int alpha) {
        effectAlpha = Math.max(0, Math.min(255, alpha));
        refreshEffect();
    }

    /** Draws the current effect image at the chosen opacity. */
    public void refreshEffect() {
        setImageAlpha(effectAlpha);
        invalidate();
    }
}
