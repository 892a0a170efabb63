package com.elvorio.blbsc.imageloader.utils;

/**
 * Holds the listener type that DiscCacheAware.save takes for copying an image stream.
 */
public final class IoUtils {

    /** Passed to DiscCacheAware.save while an image stream is copied. */
    public interface CopyListener {
    }
}
