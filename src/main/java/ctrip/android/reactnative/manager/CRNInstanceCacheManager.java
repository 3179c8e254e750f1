package ctrip.android.reactnative.manager;

import com.facebook.react.ReactInstanceManager;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the React instances pages have used, so a page of the same product can reuse one. Pages
 * retain an instance while they show it and release it when they leave; an instance no page holds
 * is kept for reuse when the reuse config allows it, else destroyed. Errored instances are never kept.
 */
public class CRNInstanceCacheManager {

    private static final String TAG = "CRNInstanceCacheManager";
    private static final int DEFAULT_MAX_CACHE_COUNT = 2;

    private static final Map<ReactInstanceManager, Integer> sRetainCounts = new IdentityHashMap<>();
    private static final List<ReactInstanceManager> sCachedInstances = new ArrayList<>();

    /** The "CRNReuseInstaceSwitch" config: whether used instances are kept, and how many. */
    public static class ReuseInstanceConfig {
        public boolean enableReuse;
        public int maxCacheCount;
    }

    /** A page starts to show the instance. */
    static void retainReactInstance(ReactInstanceManager instanceManager) {
        if (instanceManager == null) {
            return;
        }
        synchronized (sRetainCounts) {
            Integer count = sRetainCounts.get(instanceManager);
            sRetainCounts.put(instanceManager, count == null ? 1 : count + 1);
        }
        synchronized (sCachedInstances) {
            sCachedInstances.remove(instanceManager);
        }
    }

    /** A page no longer shows the instance; when none does, it is cached or destroyed. */
    public static void releaseReactInstance(ReactInstanceManager instanceManager) {
        if (instanceManager == null) {
            return;
        }
        synchronized (sRetainCounts) {
            Integer count = sRetainCounts.get(instanceManager);
            if (count != null && count > 1) {
                sRetainCounts.put(instanceManager, count - 1);
                return;
            }
            sRetainCounts.remove(instanceManager);
        }
        CRNInstanceInfo info = instanceManager.getCRNInstanceInfo();
        ReuseInstanceConfig config = CRNConfig.getContextConfig() == null ? null : CRNConfig.getContextConfig().getReuseInstanceConfig();
        boolean reusable = config != null && config.enableReuse && info != null
                && info.instanceState != CRNInstanceState.Error && !instanceManager.isReactInstanceDestroyed()
                && instanceManager.getCatalystInstance() != null;
        if (!reusable) {
            destroy(instanceManager);
            return;
        }
        int maxCount = config.maxCacheCount > 0 ? config.maxCacheCount : DEFAULT_MAX_CACHE_COUNT;
        List<ReactInstanceManager> evicted = new ArrayList<>();
        synchronized (sCachedInstances) {
            sCachedInstances.remove(instanceManager);
            sCachedInstances.add(instanceManager);
            while (sCachedInstances.size() > maxCount) {
                evicted.add(sCachedInstances.remove(0));
            }
        }
        for (ReactInstanceManager manager : evicted) {
            destroy(manager);
        }
    }

    /**
     * A cached instance that ran the URL's product on the given executor, or null; with
     * {@code onlyUsable} only instances that are not errored or destroyed.
     */
    public static ReactInstanceManager getInstanceIfExist(CRNURL crnurl, JSExecutorType jsExecutorType, boolean onlyUsable) {
        if (crnurl == null) {
            return null;
        }
        String productName = crnurl.getProductName();
        synchronized (sCachedInstances) {
            for (ReactInstanceManager manager : sCachedInstances) {
                CRNInstanceInfo info = manager.getCRNInstanceInfo();
                if (info == null || info.jsExecutorType != jsExecutorType || !productName.equals(info.inUseProductName)) {
                    continue;
                }
                if (onlyUsable && (info.instanceState == CRNInstanceState.Error || manager.isReactInstanceDestroyed()
                        || manager.getCatalystInstance() == null)) {
                    continue;
                }
                return manager;
            }
        }
        return null;
    }

    /** Takes an instance out of the cache and destroys it if no page holds it. */
    public static void removeCachedReactInstanceManager(ReactInstanceManager instanceManager) {
        if (instanceManager == null) {
            return;
        }
        boolean retained;
        synchronized (sRetainCounts) {
            retained = sRetainCounts.containsKey(instanceManager);
        }
        boolean cached;
        synchronized (sCachedInstances) {
            cached = sCachedInstances.remove(instanceManager);
        }
        if (cached && !retained) {
            destroy(instanceManager);
        }
    }

    private static void destroy(final ReactInstanceManager instanceManager) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!instanceManager.isReactInstanceDestroyed()) {
                        instanceManager.destroy();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "destroy react instance failed", e);
                }
            }
        });
    }
}
