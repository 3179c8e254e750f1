package com.cyvabex.core.cache;

import com.facebook.react.ReactInstanceManager;

/**
 * Where YReactCacheManager keeps React instances: the business instances and the preloaded platform
 * (common) instance, found and visited through filters.
 */
public interface CacheManagerInterface {

    /** Picks instances. */
    interface CacheFilter {
        boolean hitIt(ReactInstanceManager manager);
    }

    /** Visits an instance. */
    interface Callback {
        void apply(ReactInstanceManager value);
    }

    void cacheReactInstanceManager(ReactInstanceManager manager);

    ReactInstanceManager findReactInstanceManager(CacheFilter hitAction);

    ReactInstanceManager getPreLoadPltManager();

    void cachePltManager(ReactInstanceManager manager);

    void resetPltManager();

    boolean hasPltManager();

    /** Visits the instances the filter hits (all with a null filter); whether any was visited. */
    boolean walk(CacheFilter hitAction, Callback callback);

    void garbageCollectionIfNeed();
}
