/*
 * Sits between request handling and a CachePolicy, turning policy lookups into responses flagged
 * as coming from cache. getCache reads by the request's cache key, marks both the returned
 * response and the Task, and can drop one-shot entries after reading them. saveCache stamps the
 * response with the current time and leaves the decision to store it to the policy. With a null
 * policy every method does nothing and every lookup returns null.
 */
package ctrip.business.cache;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.Task;

/**
 * <p>
 * 缓存处理器
 * </p>
 */
public class CacheHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CachePolicy cachePolicy;

    public CacheHandler(CachePolicy policy) {
        this.cachePolicy = policy;
    }

    /**
     * 获取缓存
     */
    public BusinessResponseEntity getCache(Task task, BusinessRequestEntity request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{task, request}, this, changeQuickRedirect, false, 36984, new Class[]{Task.class, BusinessRequestEntity.class});
        if (proxy.isSupported) {
            return (BusinessResponseEntity) proxy.result;
        }
        // Any missing piece counts as a miss: null is returned and the task's cache flags stay as
        // they were.
        if (cachePolicy == null || request == null || request.getRequestBean() == null || task == null || request.getCacheConfig() == null || request.getCacheConfig().cacheKey == null) {
            return null;
        }
        CachePolicy.CacheData cacheData = cachePolicy.getCache(request.getCacheConfig().cacheKey);
        BusinessResponseEntity finalResp = null;
        if (cacheData != null) {
            // The flags and age are set on the object returned by clone, not on the entry the
            // policy returned.
            finalResp = cacheData.responseEntity.clone();
            finalResp.setFromCache(true);
            finalResp.setCachedTime(cacheData.cachedTime);
            task.setFromCache(true);
            // A disk hit is recorded on the task as MEM_AND_DISK; a memory-only hit leaves the
            // task's cache location unchanged.
            if (cacheData.cacheFromDisk) {
                task.setCacheLocation(CacheConfig.CacheLocation.MEM_AND_DISK);
            }
            // One-shot entries are removed right after being read, so the next getCache with the
            // same key misses, while the response already returned stays usable.
            if (request.getCacheConfig().removeCacheWhenUsedOnce) {
                removeCache(request.getCacheConfig().cacheKey);
            }
        }
        return finalResp;
    }

    /**
     * 根据缓存key获取缓存内容
     */
    public BusinessResponseEntity getCacheFromKey(String cacheKey) {
        // Same lookup as getCache but keyed directly, with no task to mark and no one-shot
        // removal, so an entry read here stays cached.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 36985, new Class[]{String.class});
        if (proxy.isSupported) {
            return (BusinessResponseEntity) proxy.result;
        }
        if (cachePolicy == null) {
            return null;
        }
        CachePolicy.CacheData cacheData = cachePolicy.getCache(cacheKey);
        BusinessResponseEntity finalResp = null;
        if (cacheData != null) {
            finalResp = cacheData.responseEntity.clone();
            finalResp.setFromCache(true);
            finalResp.setCachedTime(cacheData.cachedTime);
        }
        return finalResp;
    }

    /**
     * 删除某个缓存
     */
    public void removeCache(String cacheKey) {
        if (PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 36987, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null or empty key is ignored rather than passed on to the policy.
        if (cachePolicy == null || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        cachePolicy.removeCache(cacheKey);
    }

    /**
     * 如果满足要求保存到缓存
     */
    public void saveCache(Task task, BusinessRequestEntity request, BusinessResponseEntity response) {
        if (PatchProxy.proxy(new Object[]{task, request, response}, this, changeQuickRedirect, false, 36986, new Class[]{Task.class, BusinessRequestEntity.class, BusinessResponseEntity.class}).isSupported) {
            return;
        }
        if (cachePolicy == null || request == null || response == null) {
            return;
        }
        // The timestamp is written on the caller's response before the policy decides whether to
        // store it, so it is set even when the policy declines.
        response.setSaveCacheTimestamp(System.currentTimeMillis());
        cachePolicy.cacheResponse(task, request, response);
    }
}
