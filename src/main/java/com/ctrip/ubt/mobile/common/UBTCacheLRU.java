/*
 * An LRU map bounded by maxSize. The map is built in access order, so reads as well as writes
 * count as use, and removeEldestEntry trims the map after each put. The get, put and containsKey
 * calls lock on the map.
 */
package com.ctrip.ubt.mobile.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small least-recently-used map: past maxSize entries the entry used longest ago is dropped.
 * Calls are synchronized.
 */
public class UBTCacheLRU<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public UBTCacheLRU(int initialCapacity, int maxSize) {
        // The true flag turns on access order, so each get moves its entry to the newest end;
        // Math.max keeps a zero or negative capacity from reaching the superclass.
        super(Math.max(initialCapacity, 1), 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Example with maxSize 3: a fourth distinct put makes size 4, so the least recently used
        // entry is dropped.
        return size() > maxSize;
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }
}
