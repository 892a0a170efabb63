package com.elvorio.blbsc.imageloader.core.imageaware;

/**
 * The view a BitmapDisplayer shows a bitmap in.
 */
public interface ImageAware {
}
