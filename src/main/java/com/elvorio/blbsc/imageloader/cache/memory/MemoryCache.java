package com.elvorio.blbsc.imageloader.cache.memory;

import android.graphics.Bitmap;

/**
 * @see MemoryCacheAware
 * @see com.elvorio.blbsc.imageloader.cache.memory.impl.WeakMemoryCache
 */
public interface MemoryCache extends MemoryCacheAware<String, Bitmap> {
}
