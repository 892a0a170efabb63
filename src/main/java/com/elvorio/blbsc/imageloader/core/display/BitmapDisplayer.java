package com.elvorio.blbsc.imageloader.core.display;

import android.graphics.Bitmap;

import com.elvorio.blbsc.imageloader.core.assist.LoadedFrom;
import com.elvorio.blbsc.imageloader.core.imageaware.ImageAware;

/**
 * Displays {@link Bitmap bitmap} in {@link ImageAware image aware view}. Must be called on UI thread.
 */
public interface BitmapDisplayer {
    /**
     * Displays bitmap in {@link ImageAware image aware view}.
     */
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
