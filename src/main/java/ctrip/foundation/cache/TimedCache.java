/*
 * Keeps key-value pairs in an LruCache sized by entry count, alongside a concurrent map that
 * records, for each key, when it was stored and how long it stays valid. Writes go to both
 * structures. Reads check the time record first and drop an expired entry lazily, so get returns
 * null instead of a stale value. When the cache nears capacity, a put first sweeps out a bounded
 * number of expired entries, and the LRU's eviction callback keeps the time map in step with
 * values it drops. Every public method is synchronized on the instance.
 */
package ctrip.foundation.cache;

import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  Cache with expiry control for anything.
 */
public class TimedCache<K, V> {
    /**
     * Default lifetime used by the two-argument put; -1 means entries stored with it never expire.
     */
    private long mExpiryTimeInMillis;
    private LruCache mLruCache;
    /**
     * Per-key pair of (store time in epoch millis, lifetime in millis); expiry is judged only from
     * this map, while the LRU holds the values.
     */
    private Map<K, Pair<Long, Long>> mTimeMap;
    private int maxSize;
    /**
     * Upper bound on expired entries removed by one sweep before a put near capacity.
     */
    private int cleanCountWhenFull = 10;

    public synchronized void put(K key, V value) {
        // When PatchProxy reports isSupported, the redirected call has already handled the request
        // and the body is skipped; the other methods, apart from the constructor, open with the
        // same check.
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 42459, new Class[]{Object.class, Object.class}).isSupported) {
            return;
        }
        put(key, value, mExpiryTimeInMillis);
    }

    public synchronized void put(K key, V value, long expiryTime) {
        // Null keys, null values and lifetimes below -1 are ignored silently, so nothing is stored
        // for them.
        if (!PatchProxy.proxy(new Object[]{key, value, new Long(expiryTime)}, this, changeQuickRedirect, false, 42460, new Class[]{Object.class, Object.class, Long.TYPE}).isSupported && key != null && value != null && expiryTime >= -1) {
            // The anonymous LruCache leaves sizeOf alone, so size is an entry count: for maxSize
            // 20 the sweep starts once 19 entries are held. If nothing has expired, LruCache
            // evicts its least recently used entry once the count exceeds maxSize.
            if (mLruCache.size() >= maxSize - 1) {
                cleanExpired(cleanCountWhenFull);
            }
            mLruCache.put(key, value);
            // The time record is written after the value because replacing an existing key makes
            // LruCache call entryRemoved, which deletes the key's time record; the reverse order
            // would lose the fresh timestamp.
            mTimeMap.put(key, new Pair(Long.valueOf(System.currentTimeMillis()), Long.valueOf(expiryTime)));
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Constructor.
     * @param maxSize capacity of the cache.
     * @param expiryTimeInMillis default expiry time in milliseconds, -1 for never
     */
    public TimedCache(int maxSize, long expiryTimeInMillis) {
        this.maxSize = maxSize;
        this.mExpiryTimeInMillis = expiryTimeInMillis;

        mLruCache = new LruCache<K, V>(maxSize) {
            @Override
            public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
                if (PatchProxy.proxy(new Object[]{new Byte(evicted ? (byte) 1 : (byte) 0), key, oldValue, newValue}, this, changeQuickRedirect, false, 42466, new Class[]{Boolean.TYPE, Object.class, Object.class, Object.class}).isSupported) {
                    return;
                }
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Runs for LRU evictions, explicit removes and value replacements alike, so
                // mTimeMap does not keep records for values that are gone.
                mTimeMap.remove(key);
            }
        };
        mTimeMap = new ConcurrentHashMap<>();
        mExpiryTimeInMillis = expiryTimeInMillis;
    }

    /**
     * Returns how many expired entries were removed, stopping once maxCount is reached.
     */
    private synchronized int cleanExpired(int maxCount) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(maxCount)}, this, changeQuickRedirect, false, 42463, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int deleteCount = 0;
        // Removing entries while iterating is allowed here because ConcurrentHashMap iterators are
        // weakly consistent and do not throw ConcurrentModificationException.
        for (K key : mTimeMap.keySet()) {
            if (!isValidKey(key)) {
                remove(key);
                deleteCount++;
            }
            if (deleteCount >= maxCount) {
                break;
            }
        }
        return deleteCount;
    }

    private synchronized V getIfNotExpired(K key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 42462, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (V) proxyResult.result;
        }
        if (isValidKey(key)) {
            return (V) mLruCache.get(key);
        }
        // A key with no time record also counts as expired, so unknown keys pass through remove
        // and yield null.
        remove(key);
        return null;
    }

    private boolean isValidKey(K key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 42461, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        Pair<Long, Long> pair = mTimeMap.get(key);
        // Valid when the lifetime is -1, or when elapsed time is strictly below it: stored at
        // t=1000 with lifetime 500, a read at 1400 sees 400 < 500 and passes, while one at 1500
        // fails; a lifetime of 0 is expired at once.
        return pair != null && (((Long) pair.second).longValue() == -1 || System.currentTimeMillis() - ((Long) pair.first).longValue() < ((Long) pair.second).longValue());
    }

    public synchronized void clear() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42465, new Class[0]).isSupported) {
            // evictAll fires entryRemoved for each entry, which already prunes mTimeMap; the
            // explicit clear also drops records whose values were no longer in the LRU.
            mLruCache.evictAll();
            mTimeMap.clear();
        }
    }

    public synchronized V get(K key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 42457, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (V) proxyResult.result;
        }
        return getIfNotExpired(key);
    }

    /**
     * Returns the raw (store time, lifetime) record, or null, without checking expiry, so it can
     * report entries that get would reject.
     */
    public synchronized Pair<Long, Long> getCacheTime(K key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 42458, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        return mTimeMap.get(key);
    }

    public synchronized void remove(K key) {
        if (!PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 42464, new Class[]{Object.class}).isSupported && key != null) {
            // The time map is cleared even when LruCache held no value for the key, so a leftover
            // time record is dropped too.
            mLruCache.remove(key);
            mTimeMap.remove(key);
        }
    }
}
