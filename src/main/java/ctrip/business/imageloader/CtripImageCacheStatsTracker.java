/*
 * Receives Fresco's cache events and passes each bitmap, memory and disk cache put, hit and miss
 * to logCat, using the event's name as the status. logCat returns at once unless openLogCat is
 * true, and openLogCat starts false with no method here setting it, so unless a Robust patch
 * replaces them these callbacks end without output. Cache registration, staging area events and
 * disk read failures are ignored.
 */
package ctrip.business.imageloader;

import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.ProguardKeep;

/**
 * Description:图片加载状态监听
 */
@ProguardKeep
public class CtripImageCacheStatsTracker implements ImageCacheStatsTracker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A private switch checked first in logCat; while it is false, no tag or message is built.
     */
    private boolean openLogCat = false;
    /**
     * Base tag; logCat appends an underscore and the cache type when one is given.
     */
    private String TAG = "Fresco_ImageLoader";

    /**
     * Every caller here passes null for cacheType, so only the base tag would apply.
     */
    private void logCat(CacheKey imageKey, String status, String cacheType) {
        if (PatchProxy.proxy(new Object[]{imageKey, status, cacheType}, this, changeQuickRedirect, false, 38588, new Class[]{CacheKey.class, String.class, String.class}).isSupported) {
            return;
        }
        if (!openLogCat) return;
        // the tag and message are built but not written anywhere
        if (!TextUtils.isEmpty(cacheType)) {
            String tag = TAG + "_" + cacheType;
        }
        // A null key yields an empty url part, e.g. onDiskCacheHit;url: with nothing after it.
        String message = status + ";url:" + (imageKey == null ? "" : imageKey.getUriString());
    }

    /**
     * Neither register call keeps a reference to the cache it receives.
     */
    @Override
    public void registerEncodedMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) {

    }

    @Override
    public void registerBitmapMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) {

    }

    @Override
    public void onBitmapCachePut(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38579, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        // The put, hit and miss callbacks all follow this pattern, each passing its own method
        // name as the status.
        logCat(imageKey, "onBitmapCachePut", null);
    }

    @Override
    public void onBitmapCacheHit(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38580, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onBitmapCacheHit", null);
    }

    @Override
    public void onBitmapCacheMiss(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38581, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onBitmapCacheMiss", null);
    }

    @Override
    public void onMemoryCachePut(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38582, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onMemoryCachePut", null);
    }

    @Override
    public void onMemoryCacheHit(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38583, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onMemoryCacheHit", null);
    }

    @Override
    public void onMemoryCacheMiss(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38584, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onMemoryCacheMiss", null);
    }

    /**
     * Staging area events are not passed to logCat.
     */
    @Override
    public void onStagingAreaHit(CacheKey imageKey) {
    }

    @Override
    public void onStagingAreaMiss(CacheKey imageKey) {
    }

    @Override
    public void onDiskCacheHit(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38585, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onDiskCacheHit", null);
    }

    @Override
    public void onDiskCacheMiss(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38586, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onDiskCacheMiss", null);
    }

    @Override
    public void onDiskCachePut(CacheKey imageKey) {
        if (PatchProxy.proxy(new Object[]{imageKey}, this, changeQuickRedirect, false, 38587, new Class[]{CacheKey.class}).isSupported) {
            return;
        }
        logCat(imageKey, "onDiskCachePut", null);
    }

    /**
     * Disk read failures are not passed on, unlike disk hits, misses and puts.
     */
    @Override
    public void onDiskCacheGetFail(CacheKey cacheKey) {
    }
}
