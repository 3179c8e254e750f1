package ctrip.business.cache;

import java.io.Serializable;

/**
 * Cache settings of one SOTP business request: whether its response is cached, under which key,
 * for how long, whether a hit is removed after one use, and where the cache lives.
 */
public class CacheConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Where a cached response is kept (or, on a task, where a hit came from). */
    public enum CacheLocation {
        MEM,
        MEM_AND_DISK
    }

    /** Store the response of this request in the cache. */
    public boolean enableCache;
    /** Key of the cached response; filled from the request bean when left empty. */
    public String cacheKey;
    /** How long a cached response stays valid, in milliseconds. */
    public long cacheExpireTime;
    /** Drop the cached response after its first use. */
    public boolean removeCacheWhenUsedOnce;
    /** The request is a preload whose response only fills the cache. */
    public boolean isPreLoad;
    public CacheLocation cacheLocation = CacheLocation.MEM;

    public CacheConfig() {
    }

    public CacheConfig(String cacheKey, boolean enableCache, long cacheExpireTime) {
        this.cacheKey = cacheKey;
        this.enableCache = enableCache;
        this.cacheExpireTime = cacheExpireTime;
    }
}
