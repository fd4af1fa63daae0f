package com.ps.image.make.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of the home screen's clock and filter name. */
public class TypeText extends TextView {
    public TypeText(Context context) {
        super(context);
    }

    public TypeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
