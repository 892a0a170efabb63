/*
 * Stores bitmaps by key in a synchronized map of references, and subclasses choose the reference
 * kind through createReference. A read returns null once the referent is gone, so a miss can mean
 * the key was never stored or its bitmap was already collected. put always answers true and
 * replaces any earlier entry under the same key.
 */
package com.elvorio.blbsc.imageloader.cache.memory;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each bitmap behind the reference that {@link #createReference(Bitmap)} makes, so a bitmap
 * the collector has taken reads as absent.
 */
public abstract class BaseMemoryCache implements MemoryCache {

    private final Map<String, Reference<Bitmap>> references = Collections
            .synchronizedMap(new HashMap<String, Reference<Bitmap>>());

    @Override
    public Bitmap get(String key) {
        Reference<Bitmap> reference = references.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public boolean put(String key, Bitmap value) {
        references.put(key, createReference(value));
        return true;
    }

    @Override
    public Bitmap remove(String key) {
        // Null is returned both for an absent key and for an entry whose bitmap was already
        // collected.
        Reference<Bitmap> reference = references.remove(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public Collection<String> keys() {
        // The copy is taken under the map's own lock, which a synchronizedMap needs while its key
        // set is iterated. Callers get a snapshot they can use without locking.
        synchronized (references) {
            return new ArrayList<String>(references.keySet());
        }
    }

    @Override
    public void clear() {
        references.clear();
    }

    protected abstract Reference<Bitmap> createReference(Bitmap value);
}
