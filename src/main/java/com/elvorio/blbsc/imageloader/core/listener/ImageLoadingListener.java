/*
 * Callbacks, keyed by image URI and view, for when loading starts, completes with a bitmap, fails
 * with a FailReason, or is cancelled.
 */
package com.elvorio.blbsc.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.elvorio.blbsc.imageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
