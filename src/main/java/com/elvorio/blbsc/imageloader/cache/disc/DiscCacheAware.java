/*
 * Deprecated disc cache contract: look up, save from a Bitmap or from a stream with a copy
 * listener, and remove entries by image URI, plus clear and close the cache.
 */
package com.elvorio.blbsc.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.elvorio.blbsc.imageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface DiscCacheAware {
    void clear();
    void close();
    File get(String imageUri);
    File getDirectory();
    boolean save(String imageUri, Bitmap bitmap) throws IOException;
    boolean remove(String imageUri);
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;
}
