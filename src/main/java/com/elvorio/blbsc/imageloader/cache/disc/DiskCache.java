/*
 * Extends DiscCacheAware without adding any members of its own.
 */
package com.elvorio.blbsc.imageloader.cache.disc;

public interface DiskCache extends DiscCacheAware {
}
