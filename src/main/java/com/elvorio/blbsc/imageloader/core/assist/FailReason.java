package com.elvorio.blbsc.imageloader.core.assist;

/**
 * Passed to ImageLoadingListener.onLoadingFailed to say why loading failed.
 */
public class FailReason {
}
