package com.elvorio.blbsc.imageloader.core.assist;

/**
 * Defines scale type for images which are need to be scaled/cropped to achieve requested size
 */
public enum ImageScaleType {
    /** Don't change image size */
    NONE,
    /** Scales image down to avoid memory.
     * It's important to note that resulting bitmap size can be much bigger than target View size. */
    NONE_SAFE,
    /** Scales image down to <b>power of 2</b> size to avoid memory.
     * It's important to note that resulting bitmap size can be much bigger than target View size. */
    IN_SAMPLE_POWER_OF_2,
    /** Scale image down for memory optimization and do final scaling to display it with precise size in View */
    IN_SAMPLE_INT,
    /** Scale image exactly to target size (sometimes actual image result size may differ from target size by 1 pixel) */
    EXACTLY,
    /** Scale image down/up ignoring aspect ratio */
    EXACTLY_STRETCHED
}
