/*
 * Computes its height from the width it is given and the current drawable's shape, falling back to
 * ImageView's own measuring while there is no drawable of known size.
 */
package com.elvorio.blbsc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Takes the width it is given and a height that keeps the picture's aspect ratio.
 */
public class SyncScaleImageView extends SYNCImageView {

    public SyncScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 with a 600 by 300 picture gives 1080 * 300 / 600 = 540.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
