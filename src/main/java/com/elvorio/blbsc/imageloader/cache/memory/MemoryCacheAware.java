/*
 * Deprecated generic key-value cache contract: lookup, insert, removal, key listing and clearing.
 */
package com.elvorio.blbsc.imageloader.cache.memory;

import java.util.Collection;

@Deprecated
public interface MemoryCacheAware<K, V> {
    V get(K key);

    boolean put(K key, V value);
    V remove(K key);
    Collection<K> keys();

    void clear();
}
