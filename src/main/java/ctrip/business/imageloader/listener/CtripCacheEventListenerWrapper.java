/*
 * A Fresco disk cache event listener. It logs hits, misses and write attempts, and forwards write
 * successes and read or write exceptions to callbacks registered under a cache key's URI string.
 * Callbacks stay registered until removeCacheKeyCallback is called; notifying them does not remove
 * them. Each key's list is a CopyOnWriteArrayList inside a ConcurrentHashMap, so listeners can be
 * added or removed while a notification iterates over a snapshot. Evictions and clears are not
 * forwarded.
 */
package ctrip.business.imageloader.listener;

import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;

import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtripCacheEventListenerWrapper implements CacheEventListener {
    /**
     * Keys must match CacheEvent.getCacheKey().getUriString() exactly for callbacks to fire.
     */
    private Map<String, List<DiskCacheCallback>> cacheKeyCallbacks = new ConcurrentHashMap<>();

    public interface DiskCacheCallback {
        void onCacheSuccess(final CacheEvent cacheKey);

        void onCacheFail(final CacheEvent cacheKey, final Exception exception);
    }

    @Override
    public void onHit(final CacheEvent cacheKey) {
        LogUtil.e("CtripImageLoader-onHit", cacheKey.getCacheKey().getUriString());

    }

    @Override
    public void onMiss(final CacheEvent cacheKey) {
        LogUtil.e("CtripImageLoader-onMiss", cacheKey.getCacheKey().getUriString());
    }

    @Override
    public void onWriteAttempt(final CacheEvent cacheKey) {
        LogUtil.e("CtripImageLoader-onWriteAttempt", cacheKey.getCacheKey().getUriString());
    }

    @Override
    public void onWriteSuccess(final CacheEvent cacheKey) {
        // Callbacks are notified before the event is logged.
        notifyOnCacheSuccess(cacheKey);
        LogUtil.e("CtripImageLoader-onWriteSuccess", cacheKey.getCacheKey().getUriString());
    }

    /**
     * Any exception thrown by a callback is caught and reported, so it never reaches the cache; it
     * does skip the remaining callbacks for that event.
     */
    private void notifyOnCacheSuccess(final CacheEvent cacheKey) {
        try {
            if (cacheKey.getCacheKey() == null) return;
            String uriString = cacheKey.getCacheKey().getUriString();
            // The null check below still covers a key removed between containsKey and get.
            if (!cacheKeyCallbacks.containsKey(uriString)) return;
            List<DiskCacheCallback> callbacks = cacheKeyCallbacks.get(uriString);
            if (callbacks != null && !callbacks.isEmpty()) {
                for (DiskCacheCallback callback : callbacks) {
                    callback.onCacheSuccess(cacheKey);
                }
            }
        } catch (Exception e) {
            LogUtil.eWithUBT(e.toString(), e);
        }
    }

    @Override
    public void onReadException(final CacheEvent cacheKey) {
        LogUtil.e("CtripImageLoader-onReadException", cacheKey.getCacheKey().getUriString());
        // An IllegalStateException is substituted when the event carries none, so onCacheFail
        // always receives a non-null exception.
        notifyOnFailSuccess(cacheKey, cacheKey.getException() == null ? new IllegalStateException("onReadException") : cacheKey.getException());
    }

    @Override
    public void onWriteException(final CacheEvent cacheKey) {
        LogUtil.e("CtripImageLoader-onWriteException", cacheKey.getCacheKey().getUriString());
        notifyOnFailSuccess(cacheKey, cacheKey.getException() == null ? new IllegalStateException("onWriteException") : cacheKey.getException());
    }

    /**
     * Despite its name, this delivers onCacheFail, mirroring the success path.
     */
    private void notifyOnFailSuccess(final CacheEvent cacheKey, final Exception exception) {
        try {
            if (cacheKey.getCacheKey() == null) return;
            String uriString = cacheKey.getCacheKey().getUriString();
            if (!cacheKeyCallbacks.containsKey(uriString)) return;
            List<DiskCacheCallback> callbacks = cacheKeyCallbacks.get(uriString);
            if (callbacks != null && !callbacks.isEmpty()) {
                for (DiskCacheCallback callback : callbacks) {
                    callback.onCacheFail(cacheKey, exception);
                }
            }
        } catch (Exception e) {
            LogUtil.eWithUBT(e.toString(), e);
        }
    }

    /**
     * Eviction and clearing neither notify callbacks nor remove registered entries.
     */
    @Override
    public void onEviction(final CacheEvent cacheKey) {
    }

    @Override
    public void onCleared() {

    }

    /**
     * 添加缓存回调
     */
    public void addCacheKeyCallbacks(String key, DiskCacheCallback listener) {
        // A listener is appended to the existing list, so one key can have several listeners;
        // adding the same listener twice makes it fire twice.
        if (cacheKeyCallbacks.containsKey(key) && cacheKeyCallbacks.get(key) != null) {
            cacheKeyCallbacks.get(key).add(listener);
        } else {
            List<DiskCacheCallback> diskCacheCallbacks = new CopyOnWriteArrayList<>();
            diskCacheCallbacks.add(listener);
            cacheKeyCallbacks.put(key, diskCacheCallbacks);
        }
    }

    /**
     * 移除缓存回调
     */
    public void removeCacheKeyCallback(String key, DiskCacheCallback listener) {
        if (cacheKeyCallbacks.containsKey(key)) {
            List<DiskCacheCallback> diskCacheCallbacks = cacheKeyCallbacks.get(key);
            // Only one occurrence is removed; the key is dropped once its list is empty, so the
            // map keeps no empty entries.
            diskCacheCallbacks.remove(listener);
            if (diskCacheCallbacks.isEmpty()) {
                cacheKeyCallbacks.remove(key);
            }
        }
    }
}
