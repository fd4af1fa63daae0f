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

    /** Opacity of the effect, 0 (invisible) to 255. */
    public void setEffectAlpha(int alpha) {
        effectAlpha = alpha;
        refreshEffect();
    }

    /** Draws the current effect image at the chosen opacity. */
    public void refreshEffect() {
        setImageAlpha(effectAlpha);
    }
}
