/*
 * Wraps each Bitmap given to createReference in a WeakReference, which lets the garbage collector
 * reclaim the bitmap once no strong reference to it remains.
 */
package com.elvorio.blbsc.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.elvorio.blbsc.imageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {
    @Override
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}
