package com.rentavik.lib.util;

import java.util.Hashtable;

/**
 * A Hashtable whose put of a null key or value stores nothing instead of throwing.
 */
public class NullSafeHashtable<K, V> extends Hashtable<K, V> {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized V put(K key, V value) {
        return key == null || value == null ? null : super.put(key, value);
    }
}
