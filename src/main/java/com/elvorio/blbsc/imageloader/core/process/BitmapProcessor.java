package com.elvorio.blbsc.imageloader.core.process;

import android.graphics.Bitmap;

/**
 * Takes a bitmap and returns the bitmap to use in its place.
 */
public interface BitmapProcessor {
    /**
     * @param bitmap
     *            Original bitmap
     * @return Processed bitmap
     */
    Bitmap process(Bitmap bitmap);
}
