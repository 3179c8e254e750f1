/*
 * Keeps track of React Native instances that are prepared before a page needs them. Ready shared
 * rn_common instances sit in a list, and per-page preload entities sit in a map keyed by their
 * mark key; each collection has its own static lock. Callers register instance callbacks by
 * preload key: a finished entity is handed over at once, otherwise the callback is stored.
 * prepareReactInstanceIfNeed builds a shared instance on a background thread by preparing the
 * common package and then creating the instance. A delayed task on the UI thread then goes on to
 * preloadCommonReadyReactInstance. The operation steps log their progress into the entity's step
 * description fields.
 */
package ctrip.android.reactnative.preloadv2;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.CRNLoadLibrariesEntry;
import ctrip.crn.instance.CRNReactContextLoadedListener;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every method returns early when PatchProxy.proxy reports isSupported; value-returning methods
 * then return the proxied result instead of running their own body.
 */
@ProguardKeep
public class CRNInstanceManagerV2 {
    /**
     * Static hook passed to each PatchProxy.proxy call here, including those made from the
     * anonymous runnables, which resolve the name to this field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lock for the bundle loading list reached through getInstance(), used by
     * registBusinessBundleLoading and unregistBusinessBundleLoading.
     */
    private static final Object mSyncBundleStateObj = new Object();
    /**
     * Lock for mReadyInstanceList; both invalidAllCRNInstance and putReadyReactInstanceManager
     * hold it while touching the list.
     */
    private static final Object mSyncPreloadCommonObj = new Object();
    /**
     * Lock for mPreloadInstanceMap; every read or write of the map in this class happens while
     * holding it.
     */
    private static final Object mSyncRunPreloadObj = new Object();
    /**
     * Instance callbacks keyed by preload key, stored only when registCRNReactInstanceCallback
     * finds no finished entity to hand over; a new registration for the same key replaces the old
     * one.
     */
    private final HashMap<String, ICRNPreloadInstanceCallback> mCallbackMap;
    /**
     * Step callbacks keyed by preload key; it is concurrent because registration and step
     * notifications are not tied to one lock.
     */
    private final ConcurrentHashMap<String, ICRNPreloadOptCallback> mOptCallbackMap;
    /** preload entities in processing or done, keyed by their mark key */
    private final HashMap<String, CRNPreloadInstanceEntity> mPreloadInstanceMap;
    /**
     * Ready rn_common instance managers, newest first because putReadyReactInstanceManager inserts
     * at index 0.
     */
    private final List<ReactInstanceManager> mReadyInstanceList;

    /** marks all ready instances as errored and releases them, then unmounts and releases all preload entities */
    public void invalidAllCRNInstance() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26338, new Class[0]).isSupported) {
            return;
        }
        try {
            // The ready list is handled under its own lock first, then the entity map under the
            // other lock, so the two locks are never held together here.
            synchronized (mSyncPreloadCommonObj) {
                for (ReactInstanceManager manager : mReadyInstanceList) {
                    // Managers without instance info are skipped, so they are neither marked nor
                    // released, but the clear below still drops them.
                    if (manager == null || manager.getCRNInstanceInfo() == null) {
                        continue;
                    }
                    // The state is set to Error before release so that any holder of this manager
                    // sees it as unusable even if the release throws.
                    manager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                    try {
                        // Each release has its own try so one failing instance does not stop the
                        // others from being released.
                        CRNInstanceCacheManager.releaseReactInstance(manager);
                    } catch (Exception e) {
                        // can't crash, ignored
                    }
                }
                mReadyInstanceList.clear();
            }
            synchronized (mSyncRunPreloadObj) {
                // iterate over a copy, unregistBusinessBundleProcessing removes entries from the map
                for (Map.Entry<String, CRNPreloadInstanceEntity> entityEntry : new ArrayList<>(mPreloadInstanceMap.entrySet())) {
                    CRNPreloadInstanceEntity entity = entityEntry.getValue();
                    // This removes the entity from mPreloadInstanceMap by its mark key; entities
                    // with an empty mark key stay in the map.
                    unregistBusinessBundleProcessing(entity);
                    try {
                        if (entity.mReactRootView != null) {
                            // The root view is unmounted before its instance manager is released;
                            // a failure here is swallowed so the release below still runs.
                            entity.mReactRootView.unmountReactApplication();
                        }
                    } catch (Throwable e) {
                        // ignored
                    }
                    try {
                        CRNInstanceCacheManager.releaseReactInstance(entity.mInstanceManager);
                    } catch (Exception e) {
                        // can't crash, ignored
                    }
                }
            }
        } catch (Throwable e) {
            // catches all exceptions
        }
    }

    /**
     *  judge is preload instance exist and in downloading package status
     *
     * @param preloadKey  mark key of the preload instance
     * @param productName rn_xxx product name
     * @return Boolean   <b>true</b>: preload instance exist for the product and is downloading its package
     * <b>false</b>: otherwise
     */
    @ProguardKeep
    @UiThread
    public boolean isPreloadInstanceDownloadingPackage(String preloadKey, @NonNull String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preloadKey, productName}, this, changeQuickRedirect, false, 26356, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // An empty or null key short-circuits to false without taking the lock.
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }
        CRNPreloadInstanceEntity entity = null;
        synchronized (mSyncRunPreloadObj) {
            if (mPreloadInstanceMap.containsKey(preloadKey)) {
                entity = mPreloadInstanceMap.get(preloadKey);
            }
        }
        // Only the map lookup is locked; the product name and downloading flag are read
        // afterwards. Example: entity for "rn_a" with isPackageDownloading true gives true for
        // "rn_a" and false for "rn_b".
        return entity != null
                && productName.equals(entity.mProductName)
                && entity.isPackageDownloading;
    }

    /**
     *  judge is preload instance exist and is in-use entity
     *
     * @param preloadKey  mark key of the preload instance
     * @param productName rn_xxx product name
     * @return Boolean   <b>true</b>: preload instance exist for the product and is processing or loaded without error
     * <b>false</b>: otherwise
     */
    @ProguardKeep
    @UiThread
    public boolean isPreloadInstanceExist(String preloadKey, @NonNull String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preloadKey, productName}, this, changeQuickRedirect, false, 26354, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // Null or empty preload keys count as not existing.
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }
        synchronized (mSyncRunPreloadObj) {
            CRNPreloadInstanceEntity entity = null;
            if (!mPreloadInstanceMap.containsKey(preloadKey)) {
                return false;
            }
            entity = mPreloadInstanceMap.get(preloadKey);
            // An entity counts as existing while still PROCESSING, or once it has a manager and
            // mErrorCode 0. For example, a finished entity with mErrorCode 3 returns false even
            // though its manager is set.
            return entity != null && productName.equals(entity.mProductName)
                    && (entity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING ||
                    (entity.mInstanceManager != null && entity.mErrorCode == 0));
        }
    }

    /** pre-renders the given page into an existing preload instance of the same product */
    public void preloadRenderCRN(String preloadKey, CRNURL crnurl, @NonNull String productName, String crnPageInfo) {
        if (PatchProxy.proxy(new Object[]{preloadKey, crnurl, productName, crnPageInfo}, this, changeQuickRedirect, false, 26355, new Class[]{String.class, CRNURL.class, String.class, String.class}).isSupported) {
            return;
        }
        // Without a key there is no entity to render into, so the call does nothing.
        if (TextUtils.isEmpty(preloadKey)) {
            return;
        }
        CRNPreloadInstanceEntity entity = null;
        synchronized (mSyncRunPreloadObj) {
            if (mPreloadInstanceMap.containsKey(preloadKey)) {
                CRNPreloadInstanceEntity candidate = mPreloadInstanceMap.get(preloadKey);
                // Same check as isPreloadInstanceExist: matching product and either PROCESSING or
                // a manager with mErrorCode 0.
                if (candidate != null && productName.equals(candidate.mProductName)
                        && (candidate.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING ||
                        (candidate.mInstanceManager != null && candidate.mErrorCode == 0))) {
                    entity = candidate;
                }
            }
        }
        if (entity != null) {
            // A null URL keeps the URL the entity was preloaded with.
            if (crnurl != null) {
                entity.mCRNURL = crnurl;
            }
            // The page info is always overwritten, also with null.
            entity.mCRNPageInfo = crnPageInfo;
            // The pre-render runs synchronously on the calling thread, after the lock has been
            // released.
            new PreRenderReactOperation(entity, false).run();
        }
    }

    /** registers a callback notified of the preload operation steps of the given key */
    public void registCRNPreloadOptCallback(String preloadKey, ICRNPreloadOptCallback callback) {
        if (PatchProxy.proxy(new Object[]{preloadKey, callback}, this, changeQuickRedirect, false, 26333, new Class[]{String.class, ICRNPreloadOptCallback.class}).isSupported) {
            return;
        }
        // A null callback or empty key is ignored, leaving any earlier callback in place.
        if (callback != null && !StringUtil.isEmpty(preloadKey)) {
            // A callback already stored for the key is dropped, so only the last registration per
            // key is notified.
            if (mOptCallbackMap.containsKey(preloadKey)) {
                unregistCRNPreloadOptCallback(preloadKey);
            }
            mOptCallbackMap.put(preloadKey, callback);
        }
    }

    /**
     * If the preload entity of the key has finished processing, it is taken out and handed to the callback on the UI thread;
     * otherwise the callback is remembered for the key.
     */
    @UiThread
    public void registCRNReactInstanceCallback(String preloadKey, final ICRNPreloadInstanceCallback callback) {
        if (PatchProxy.proxy(new Object[]{preloadKey, callback}, this, changeQuickRedirect, false, 26336, new Class[]{String.class, ICRNPreloadInstanceCallback.class}).isSupported) {
            return;
        }
        // An earlier callback for the same key is dropped before anything else, so it will not be
        // notified.
        if (mCallbackMap.containsKey(preloadKey)) {
            unregistCRNReactInstanceCallback(preloadKey);
        }
        CRNPreloadInstanceEntity instanceEntity = null;
        // The entity is taken out of the map under the lock whenever present, so a later lookup
        // with the same key no longer finds it.
        synchronized (mSyncRunPreloadObj) {
            if (mPreloadInstanceMap.containsKey(preloadKey)) {
                instanceEntity = mPreloadInstanceMap.remove(preloadKey);
            }
        }
        // A finished entity is handed over and the callback is not stored. A missing entity, or
        // one still PROCESSING, leads to storing the callback instead.
        if (instanceEntity != null && instanceEntity.mInstancePreloadStatus != CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING) {
            final CRNPreloadInstanceEntity finalInstanceEntity = instanceEntity;
            // Delivery is always posted to the UI thread, even when this method is already called
            // on it.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26376, new Class[0]).isSupported) {
                        return;
                    }

                    callback.onCRNInstanceReady(finalInstanceEntity);
                }
            });
        } else {
            // Only this branch keeps the callback, so a handed-over entity is delivered once.
            mCallbackMap.put(preloadKey, callback);
        }
    }

    /** sets the debugger host from the given CRN URL, or clears it */
    public void settleHermesDebuggerConfig(CRNURL crnurl, boolean isLoadCurrentURLAsBundle) {
        if (PatchProxy.proxy(new Object[]{crnurl, new Byte(isLoadCurrentURLAsBundle ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 26358, new Class[]{CRNURL.class, boolean.class}).isSupported) {
            return;
        }
        // Without the debug libraries loaded, the debugger address is left untouched.
        if (!CRNLoadLibrariesEntry.isDebugLibsLoaded()) {
            return;
        }
        // When the current URL is not to be loaded as a bundle, or there is no URL, the address is
        // reset to an empty string.
        if (!isLoadCurrentURLAsBundle || crnurl == null || TextUtils.isEmpty(crnurl.urlStr)) {
            CRNLoadLibrariesEntry.setCurrentLoadIPAddress("");
            return;
        }
        // URLs not starting with "http" leave the previously set address unchanged.
        if (crnurl.urlStr.startsWith("http")) {
            Uri uri = Uri.parse(crnurl.urlStr);
            if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().contains(".")) {
                CRNLoadLibrariesEntry.setCurrentLoadIPAddress(uri.getHost());
            } else {
                LogUtil.e("无法解析当前CRNURL，可能导致当前无法进行CRN调试");
            }
        }
    }

    public void unregistCRNPreloadOptCallback(String preloadKey) {
        if (PatchProxy.proxy(new Object[]{preloadKey}, this, changeQuickRedirect, false, 26335, new Class[]{String.class}).isSupported) {
            return;
        }
        mOptCallbackMap.remove(preloadKey);
    }

    /**
     * Removes only the stored instance callback; an entity already handed over is not affected.
     */
    @UiThread
    public void unregistCRNReactInstanceCallback(String preloadKey) {
        if (PatchProxy.proxy(new Object[]{preloadKey}, this, changeQuickRedirect, false, 26337, new Class[]{String.class}).isSupported) {
            return;
        }
        mCallbackMap.remove(preloadKey);
    }

    /** creates a rn_common preload instance in background unless two ready ones already exist */
    private void prepareReactInstanceIfNeed(final long delayTime) {
        if (PatchProxy.proxy(new Object[]{new Long(delayTime)}, this, changeQuickRedirect, false, 26341, new Class[]{long.class}).isSupported) {
            return;
        }
        JSExecutorType executorType = JSExecutorType.MIXED;
        // The count is read on the calling thread; the background work below does not check it
        // again.
        int readyCount = countReadyReactInstanceManager(executorType);
        // Example: with 2 ready MIXED instances nothing is started; with 0 or 1 one more is built.
        if (readyCount >= 2) {
            LogUtil.e("CRNReactNative", "CRN Instance ready count = " + readyCount + " for " + executorType);
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26379, new Class[0]).isSupported) {
                    return;
                }
                JSExecutorType commonExecutorType = JSExecutorType.MIXED;
                // The common URL is derived from the executor type, and the entity gets product
                // name rn_common.
                CRNURL crnurl = new CRNURL(getCommonUrl(commonExecutorType));
                CRNPreloadInstanceEntity entity = new CRNPreloadInstanceEntity();
                entity.mCRNURL = crnurl;
                entity.mAssignJSExecutorType = commonExecutorType;
                entity.mProductName = "rn_common";
                // use uuid mark preload instance
                entity.mMarkInstanceKey = UUID.randomUUID().toString();
                LoadInstanceType loadInstanceType = LoadInstanceType.PRELOAD;
                // The common package is prepared before the allowance check, so that check sees
                // the package state after preparation.
                new PrepareCommonPackageOperation(entity, loadInstanceType).run();
                // When common preload is not allowed, the instance is not created and no UI task
                // is posted.
                if (isCommonPreloadAllowed(CRNInstanceManagerV2.getInstance())) {
                    new CreateReactInstanceOperation(entity, loadInstanceType).run(new CRNReactContextLoadedListener() {
                        @Override
                        public void onReactContextLoaded(ReactInstanceManager reactInstanceManager) {
                            if (PatchProxy.proxy(new Object[]{reactInstanceManager}, this, changeQuickRedirect, false, 26380, new Class[]{ReactInstanceManager.class}).isSupported) {
                                return;
                            }
                            // The ready count is only computed for the log when extended logging
                            // is enabled.
                            if (LogUtil.xlgEnabled()) {
                                JSExecutorType loadedExecutorType = JSExecutorType.MIXED;
                                LogUtil.d("ReactNative", "Preload rn_common ReactInstanceManager done, performance executorType:" + loadedExecutorType +
                                        ", countInstance:" + countReadyReactInstanceManager(loadedExecutorType));
                            }
                            // The follow-up on the UI thread is delayed by the delayTime given to
                            // prepareReactInstanceIfNeed.
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26381, new Class[0]).isSupported) {
                                        return;
                                    }
                                    preloadCommonReadyReactInstance(JSExecutorType.MIXED);
                                }
                            }, delayTime);
                        }
                    });
                }
            }
        });
    }

    private void putReadyReactInstanceManager(@NonNull ReactInstanceManager readyReactInstanceManager) {
        if (PatchProxy.proxy(new Object[]{readyReactInstanceManager}, this, changeQuickRedirect, false, 26349, new Class[]{ReactInstanceManager.class}).isSupported) {
            return;
        }
        synchronized (mSyncPreloadCommonObj) {
            // Only managers in the Ready state are kept, and one already in the list is not added
            // twice.
            if (readyReactInstanceManager.getCRNInstanceInfo() != null
                    && readyReactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready
                    && !mReadyInstanceList.contains(readyReactInstanceManager)) {
                // Inserting at index 0 keeps the most recently readied manager at the front.
                mReadyInstanceList.add(0, readyReactInstanceManager);
            }
        }
    }

    /** marks the business bundle as loading */
    private void registBusinessBundleLoading(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 26344, new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (mSyncBundleStateObj) {
            // The list is reached through the singleton rather than this object, so all callers
            // share one loading list.
            CRNInstanceManagerV2.getInstance().mCurrentBundleLoadingList.add(productName);
        }
    }

    /** clears the loading mark of the business bundle */
    private void unregistBusinessBundleLoading(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 26345, new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (mSyncBundleStateObj) {
            // Removes a single occurrence, so a product added twice needs two removals.
            CRNInstanceManagerV2.getInstance().mCurrentBundleLoadingList.remove(productName);
        }
    }

    /** remembers the preload entity under its mark key */
    private void registBusinessBundleProcessing(CRNPreloadInstanceEntity instanceEntity) {
        if (PatchProxy.proxy(new Object[]{instanceEntity}, this, changeQuickRedirect, false, 26346, new Class[]{CRNPreloadInstanceEntity.class}).isSupported) {
            return;
        }
        // Null entities and empty mark keys are ignored, so such entities are never tracked or
        // found by key.
        if (instanceEntity == null) {
            return;
        }
        synchronized (mSyncRunPreloadObj) {
            String tempKey = instanceEntity.mMarkInstanceKey;
            if (TextUtils.isEmpty(tempKey)) {
                return;
            }
            // Any entity already under the same key is replaced by the new one.
            mPreloadInstanceMap.remove(tempKey);
            mPreloadInstanceMap.put(tempKey, instanceEntity);
        }
    }

    /** forgets the preload entity stored under its mark key */
    private void unregistBusinessBundleProcessing(CRNPreloadInstanceEntity instanceEntity) {
        if (PatchProxy.proxy(new Object[]{instanceEntity}, this, changeQuickRedirect, false, 26347, new Class[]{CRNPreloadInstanceEntity.class}).isSupported) {
            return;
        }
        // The null check happens inside the lock; a null entity or empty key leaves the map
        // unchanged.
        synchronized (mSyncRunPreloadObj) {
            if (instanceEntity == null) {
                return;
            }
            String tempKey = instanceEntity.mMarkInstanceKey;
            if (TextUtils.isEmpty(tempKey)) {
                return;
            }
            mPreloadInstanceMap.remove(tempKey);
        }
    }

    /**  fills the instance's extroInfo, e.g. instanceID, commonPkgId, appID, appVersion, env */
    private void setupCRNInstanceInfoExtroInfo(CRNInstanceInfo instanceInfo) {
        if (PatchProxy.proxy(new Object[]{instanceInfo}, this, changeQuickRedirect, false, 26351, new Class[]{CRNInstanceInfo.class}).isSupported) {
            return;
        }
        if (instanceInfo == null) {
            return;
        }
        // Any existing extroInfo map is replaced, not merged.
        instanceInfo.extroInfo = new HashMap<>();
        Map<String, Object> jsonMap = new HashMap<>();
        // The ID is concatenated with an empty string so the JSON holds it as a string.
        jsonMap.put("instanceID", instanceInfo.instanceID + "");
        jsonMap.put("commonPkgId", instanceInfo.inUseCommonPkgId);
        jsonMap.put("appID", AppInfoConfig.getAppId());
        jsonMap.put("appVersion", AppInfoConfig.getAppInnerVersionCode());
        // FAT wins over UAT; any other environment is reported as "prod".
        String env = Env.isFAT() ? "fat" : Env.isUAT() ? "uat" : "prod";
        jsonMap.put("env", env);
        String JSONAsString = JSON.toJSONString(jsonMap);
        // The common fields are stored as one JSON string under a single key.
        instanceInfo.extroInfo.put("__crn_common", JSONAsString);
        // The log switch is stored as the string "true" or "false".
        instanceInfo.extroInfo.put("__CRN_DEV__", CRNDebugTool.isCRNLogOpen() + "");
    }

    /**
     * Base of the preload steps. Constructing one moves the entity's previous current step into
     * its step history; run() is empty here.
     */
    public static class OperationRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        protected CRNPreloadInstanceEntity mInstanceEntity;
        /**
         * The entry time is set at construction, not when run() starts.
         */
        protected long mEntryOperationTime, mFinishOperationTime;

        public OperationRunnable(@NonNull CRNPreloadInstanceEntity instanceEntity) {
            this.mInstanceEntity = instanceEntity;
            mEntryOperationTime = System.currentTimeMillis();
            // Example: history "PrepareCommonPackage->1" and current "CreateReactInstance" become
            // history "PrepareCommonPackage->1|CreateReactInstance"; with empty history no "|" is
            // added.
            if (!TextUtils.isEmpty(this.mInstanceEntity.mCurrentStepDesc)) {
                this.mInstanceEntity.mAllTaskStepDesc = this.mInstanceEntity.mAllTaskStepDesc
                        + (TextUtils.isEmpty(this.mInstanceEntity.mAllTaskStepDesc) ? "" : "|")
                        + this.mInstanceEntity.mCurrentStepDesc;
            }
            // The new current step is the class simple name without "Operation", for example
            // "PreRenderReact" for PreRenderReactOperation.
            this.mInstanceEntity.mCurrentStepDesc = getClass().getSimpleName().replace("Operation", "");
        }

        public void postOptStep(PreloadOperation operation) {
            if (PatchProxy.proxy(new Object[]{operation}, this, changeQuickRedirect, false, 26411, new Class[]{PreloadOperation.class}).isSupported) {
                return;
            }

            String markKey = mInstanceEntity.mMarkInstanceKey;
            // Entities with an empty mark key produce no step notifications.
            if (StringUtil.isNotEmpty(markKey)) {
                notifyPreloadOptStep(CRNInstanceManagerV2.getInstance(), markKey, mInstanceEntity, operation);
            }
        }

        public void markTaskDescription(int taskIndex) {
            if (PatchProxy.proxy(new Object[]{new Integer(taskIndex)}, this, changeQuickRedirect, false, 26412, new Class[]{int.class}).isSupported) {
                return;
            }

            if (mInstanceEntity == null) {
                return;
            }
            // If no step name is set, the full class simple name is used, keeping "Operation".
            if (TextUtils.isEmpty(mInstanceEntity.mCurrentStepDesc)) {
                mInstanceEntity.mCurrentStepDesc = getClass().getSimpleName();
            }
            // Example: current "CreateReactInstance" with taskIndex 2 becomes
            // "CreateReactInstance->2"; a second call appends "->3".
            mInstanceEntity.mCurrentStepDesc = mInstanceEntity.mCurrentStepDesc
                    + "->" + String.valueOf(taskIndex);
        }

        @Override
        public void run() {

        }
    }
    
    /**
     * prepareReactInstanceIfNeed passes PRELOAD for its background common instance.
     */
    public enum LoadInstanceType {
        NORMAL,
        ONLINE,
        PRELOAD;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
    
}
