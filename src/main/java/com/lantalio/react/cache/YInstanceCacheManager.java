/*
 * Caches ReactInstanceManagers in a pool plus one slot for a preloaded platform manager, with
 * every public method synchronized on this object. cacheReactInstanceManager reads the QRNInfo
 * ext: platform managers go to the slot and all others go to the pool, followed by a trim pass.
 * getPreLoadPltManager hands the slot out once and clears it. garbageCollectionIfNeed destroys
 * managers in the Error state. When more than MAX_IDLE_DIRTY_LIMIT dirty idle managers exist, it
 * also destroys the least recently used one, and destruction always runs on the UI thread.
 */
package com.lantalio.react.cache;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class YInstanceCacheManager implements CacheManagerInterface {

    /**
     * A HashSet, so iteration order is unspecified, and findReactInstanceManager or walk may visit
     * matching managers in any order.
     */
    private Set<ReactInstanceManager> mManagerCachedPool = new HashSet<>(3);

    /**
     * At most one platform manager is held; cachePltManager keeps the first and ignores later ones
     * until the slot is reset.
     */
    private ReactInstanceManager preLoadPltManager;

    @Override
    public synchronized void cacheReactInstanceManager(final ReactInstanceManager manager) {
        if (manager.hasYCore() && manager.getYCore().getExt() != null) {
            QRNInfo quhInfo = manager.getYCore().getExt(QRNInfo.class);
            if (quhInfo.hybridIdConf.hybridId.equals("qunar_react_native_platform")) {
                // Platform managers return here, so they never enter the pool and are never
                // trimmed by garbageCollectionIfNeed.
                cachePltManager(manager);
                return;
            }
        }
        if (!mManagerCachedPool.contains(manager)) {
            mManagerCachedPool.add(manager);
        }
        // Every non-platform cache call triggers a trim pass, even when the manager was already
        // pooled.
        garbageCollectionIfNeed();
    }

    @Override
    public synchronized ReactInstanceManager findReactInstanceManager(CacheFilter hitAction) {
        if (mManagerCachedPool.isEmpty()) {
            return null;
        }
        for (ReactInstanceManager manager : mManagerCachedPool) {
            if (manager == null) {
                continue;
            }
            if (hitAction.hitIt(manager)) {
                return manager;
            }
        }
        return null;
    }

    @Override
    public synchronized ReactInstanceManager getPreLoadPltManager() {
        // Reading and clearing under one lock means concurrent callers cannot both receive the
        // same preloaded manager; the second gets null.
        ReactInstanceManager instance = preLoadPltManager;
        resetPltManager();
        return instance;
    }

    @Override
    public synchronized void cachePltManager(ReactInstanceManager manager) {
        if (preLoadPltManager == null) {
            preLoadPltManager = manager;
        }
    }

    @Override
    public synchronized void resetPltManager() {
        if (preLoadPltManager != null) {
            preLoadPltManager = null;
        }
    }

    @Override
    public synchronized boolean hasPltManager() {
        return preLoadPltManager != null;
    }

    @Override
    public synchronized boolean walk(@Nullable CacheFilter hitAction, Callback callback) {
        if (mManagerCachedPool.isEmpty()) {
            return false;
        }
        boolean hit = false;
        for (ReactInstanceManager manager : mManagerCachedPool) {
            if (manager == null) {
                continue;
            }
            // A null filter matches every non-null manager; the result is true if the callback ran
            // at least once.
            if (hitAction == null || (hitAction != null && hitAction.hitIt(manager))) {
                hit = true;
                callback.apply(manager);
            }
        }
        return hit;
    }

    @Override
    public synchronized void garbageCollectionIfNeed() {
        long start = System.currentTimeMillis();
        Iterator<ReactInstanceManager> iterator = mManagerCachedPool.iterator();
        //dirty且未在activityStack中的idle实例
        int idleDirtyNum = 0;
        // Tracks the dirty idle manager with the smallest lastUsedTime, meaning the one used
        // longest ago.
        ReactInstanceManager lastIdleInstance = null;
        while (iterator.hasNext()) {
            ReactInstanceManager manager = iterator.next();
            if (manager == null || !manager.hasYCore() || manager.getYCore().getExt(QRNInfo.class) == null) {
                continue;
            }
            // Managers without a core or a QRNInfo ext are skipped above; platform managers are
            // kept out of the pool by cacheReactInstanceManager.
            QRNInfo quhInfo = manager.getYCore().getExt(QRNInfo.class);
            String hybridId = quhInfo.hybridIdConf.hybridId;
            YReactCacheManager.DestroyCallBack destroyCallBack = YReactCacheManager.getInstance().getCallBack
                    (hybridId);
            //表示该manager对应的bundle不再被Activity引用
            if (manager.getYCore().instanceState == YInstanceState.Error) {
                // Error-state managers are destroyed whatever their idle status; removal goes
                // through the iterator so the loop over the set stays valid.
                destroyBridge(manager);
                Timber.tag("YRN").d("YReactCacheManager, an error react instance manager has destroyed " +
                        "and removed, manager: %s, total cached: %s", manager, mManagerCachedPool.size());
                iterator.remove();
            } else if (manager.getYCore().instanceState == YInstanceState.Dirty && (destroyCallBack != null ?
                    destroyCallBack.canDestroy() :
                    QActivityStackManager.getInstance().isIdle(hybridId))) {
                // A dirty manager counts as idle when the registered DestroyCallBack for its
                // hybrid id allows destruction, or, with none registered, when the activity stack
                // reports the id idle.
                idleDirtyNum++;
                // The comparison is strict, so on equal lastUsedTime the manager seen first is
                // kept.
                if (lastIdleInstance == null || (lastIdleInstance != null && lastIdleInstance.getYCore()
                        .lastUsedTime > manager.getYCore().lastUsedTime)) {
                    lastIdleInstance = manager;
                }
            }
        }
        Timber.tag("YRN").d("YReactCacheManager 缓存销毁遍历耗时： " + (System.currentTimeMillis() - start));
        //存在超过两个idle的bundle，销毁最不经常用的
        if (idleDirtyNum > MAX_IDLE_DIRTY_LIMIT) {
            // Example: idle dirty managers with lastUsedTime 100, 250 and 400 give a count of 3,
            // which is above 2, so the one at 100 is removed. Only one manager is removed per
            // pass.
            mManagerCachedPool.remove(lastIdleInstance);
            final ReactInstanceManager destroyFirst = lastIdleInstance;
            // Removal from the pool happens now under the lock, while destroy is deferred to the
            // UI thread, so the logged size is the pool size at run time.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QASMDispatcher.dispatchVirtualMethod(destroyFirst,
                            "com.facebook.react.ReactInstanceManager|destroy|[]|void|0");
                    Timber.tag("YRN").d("YReactCacheManager, an idle dirty instance manager has " +
                                    "destroyed and removed. manager: %s, total cached: %s", destroyFirst,
                            mManagerCachedPool.size());
                }
            });
        }
    }

    /**
     * A null manager is ignored, and any Throwable thrown by destroy is swallowed so it cannot
     * escape the UI-thread runnable.
     */
    private void destroyBridge(final ReactInstanceManager mng) {
        if (mng != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QASMDispatcher.dispatchVirtualMethod(mng,
                                "com.facebook.react.ReactInstanceManager|destroy|[]|void|0");
                    } catch (Throwable tr) {

                    }
                }
            });
        }
    }

    /**
     * The limit is exclusive: trimming starts only with three or more idle dirty managers.
     */
    private static final int MAX_IDLE_DIRTY_LIMIT = 2;
}
