package com.elvorio.blbsc.imageloader.core.assist;

import android.widget.ImageView;

/** Defines scale type for {@link ImageView}. */
public enum ViewScaleType {
    /** Scale the image down (or up) to fit inside ImageView bounds (touching at least one side of ImageView and not exceeding boundaries of another side). */
    FIT_INSIDE,
    /** Scale the image to fill the entire ImageView. */
    CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            // FIT_XY belongs here because the whole image stays inside the view, even though
            // aspect ratio is not kept.
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            // MATRIX, CENTER and any scale type not listed fall back to CROP.
            case MATRIX:
            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
