/*
 * Caches responses in memory through a TimedCache whose keys are the MD5 hex of the current user
 * id, an underscore and the caller's cache key, so each user sees only their own entries. Every
 * method wraps the raw key the same way, so callers always pass the unwrapped key. Entries are
 * written only when the request's cache config enables caching, each with its own expiry. Reads
 * report the entry's age from the time pair TimedCache keeps.
 */
package ctrip.business.cache;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.Task;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.cache.TimedCache;
import ctrip.foundation.util.MD5;

/**
 * <p>
 * 默认内存缓存策略
 * </p>
 */
public class DefaultMemCachePolicy implements CachePolicy {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TimedCache<String, CacheData> responseEntityTimedCache;
    /**
     * Default expiry handed to TimedCache at construction; cacheResponse passes each entry's own
     * cacheExpireTime instead.
     */
    private long defaultCacheExpire = 10000L;

    public DefaultMemCachePolicy(int size) {
        responseEntityTimedCache = new TimedCache<>(size, defaultCacheExpire);
    }

    public static String cacheKeyWrap(BusinessRequestEntity request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 36988, new Class[]{BusinessRequestEntity.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (request == null || request.getCacheConfig() == null) {
            return null;
        }
        return cacheKeyWrap(request.getCacheConfig().cacheKey);
    }

    private static String cacheKeyWrap(String cacheKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cacheKey}, null, changeQuickRedirect, true, 36989, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: user id "u1" and key "hotel" give MD5.hex("u1_hotel"). A null user id is joined
        // as the text "null", and after a user switch the hash changes, so earlier entries are no
        // longer found.
        if (!TextUtils.isEmpty(cacheKey)) {
            String userID = FoundationLibConfig.getBaseInfoProvider().getUserId();
            return MD5.hex(userID + "_" + cacheKey);
        }
        return null;
    }

    @Override
    public boolean cacheResponse(Task task, BusinessRequestEntity request, BusinessResponseEntity response) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{task, request, response}, this, changeQuickRedirect, false, 36990, new Class[]{Task.class, BusinessRequestEntity.class, BusinessResponseEntity.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Without a cache config or a response nothing is stored and false is returned.
        if (request.getCacheConfig() == null || response == null) {
            return false;
        }
        // Returns true only after an entry is actually put; a disabled config or an empty wrapped
        // key returns false.
        if (request.getCacheConfig().enableCache) {
            String key = cacheKeyWrap(request);
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            responseEntityTimedCache.put(key, new CacheData(response, task), request.getCacheConfig().cacheExpireTime);
            return true;
        }
        return false;
    }

    @Override
    public CacheData getCache(String cacheKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 36991, new Class[]{String.class});
        if (proxy.isSupported) {
            return (CacheData) proxy.result;
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            String key = cacheKeyWrap(cacheKey);
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            CacheData data = responseEntityTimedCache.get(key);
            if (data != null) {
                Pair<Long, Long> timePair = responseEntityTimedCache.getCacheTime(key);
                if (timePair != null) {
                    // Age is now minus the pair's first value: a first value of 1000 read at 4000
                    // gives cachedTime 3000.
                    data.cachedTime = System.currentTimeMillis() - timePair.first;
                }
                // The stored entry itself is changed in place, so every read rewrites its
                // cachedTime and sets cacheKey to the wrapped key, not the caller's raw key.
                data.cacheKey = key;
            }
            return data;
        }
        return null;
    }

    @Override
    public void removeCache(String cacheKey) {
        if (PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 36992, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // Wraps exactly as cacheResponse does, so the same raw key removes the same user's entry.
        String key = cacheKeyWrap(cacheKey);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        responseEntityTimedCache.remove(key);
    }
}
