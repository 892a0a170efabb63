package com.elvorio.blbsc.imageloader.core.listener;

import android.view.View;

/**
 * current and total are int, so byte counts above Integer.MAX_VALUE cannot be reported exactly.
 */
public interface ImageLoadingProgressListener {

    /**
     * Is called when image loading progress changes.
     *
     * @param imageUri      Loading image URI
     * @param view          View for image. Can be <b>null</b>.
     * @param current       Downloaded size in bytes
     * @param total         Total size in bytes
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);

}
