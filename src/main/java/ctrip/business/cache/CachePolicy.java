package ctrip.business.cache;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.Task;

/**
 * How SOTP business responses are cached: {@link CacheHandler} stores responses through
 * {@link #cacheResponse} and serves hits from {@link #getCache}.
 */
public interface CachePolicy {

    /** A cached response with what is known about its stay in the cache. */
    class CacheData {
        public BusinessResponseEntity responseEntity;
        public Task task;
        /** Milliseconds since the response was cached. */
        public long cachedTime;
        /** The key the response is stored under. */
        public String cacheKey;
        /** The response was read back from disk. */
        public boolean cacheFromDisk;

        public CacheData(BusinessResponseEntity responseEntity, Task task) {
            this.responseEntity = responseEntity;
            this.task = task;
        }
    }

    /** Stores the response when the request's cache config asks for it; true when stored. */
    boolean cacheResponse(Task task, BusinessRequestEntity request, BusinessResponseEntity response);

    /** The cached data of the key, or null. */
    CacheData getCache(String cacheKey);

    void removeCache(String cacheKey);
}
