/*
 * Names the three sources an image can be reported as loaded from.
 */
package com.elvorio.blbsc.imageloader.core.assist;

public enum LoadedFrom {

    NETWORK,

    DISC_CACHE,

    MEMORY_CACHE
}
