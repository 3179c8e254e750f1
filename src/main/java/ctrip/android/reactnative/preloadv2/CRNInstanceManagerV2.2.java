/*
 * Starts a CRN page and manages the React instances and preload records behind it.
 * startCRNApplication builds a preload entity from the URL and preload info and registers it as
 * processing. It then starts a worker thread, which hands its Looper back through a future, and
 * posts either an online-instance operation or a common-package preparation onto that thread.
 * Shared state lives on one holder-created instance: a map of preload entities, a list of
 * candidate ready instances and per-activity option callbacks, each guarded by one of three static
 * locks. The other helpers pick or count ready instances, look up preload entities, attach
 * business dependencies and emit device events into JS.
 */
package ctrip.android.reactnative.preloadv2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CRN实例管理者
 */
@ProguardKeep
public class CRNInstanceManagerV2 {

    /**
     * Lock for the bundle-loading list that isBusinessBundleLoading checks.
     */
    private static final Object mSyncBundleStateObj = new Object();
    /**
     * Lock for mReadyInstanceList, held while ready instances are picked or counted.
     */
    private static final Object mSyncPreloadCommonObj = new Object();
    /**
     * Lock held while mPreloadInstanceMap is iterated, because a HashMap is not safe for
     * concurrent access.
     */
    private static final Object mSyncRunPreloadObj = new Object();
    private final HashMap<String, CRNPreloadInstanceEntity> mPreloadInstanceMap;
    /**
     * Candidate instances; getReadyReactInstanceManager removes the one it hands out, so one
     * instance never serves two pages.
     */
    private final List<ReactInstanceManager> mReadyInstanceList;

    /**
     * Option callbacks keyed by activity identify code. A ConcurrentHashMap holds no null values,
     * so a null get means the key is absent.
     */
    private final ConcurrentHashMap<String, ICRNPreloadOptCallback> mOptCallbackMap;

    @ProguardKeep
    public static CRNInstanceManagerV2 getInstance() {
        // Holder idiom: the singleton is created when the holder class is initialised, and the JVM
        // makes that initialisation thread-safe.
        return CRNCatalystInstanceManagerHolder.mInstanceManager;
    }

    /**
     * 开始启动CRN
     */
    @UiThread
    public String startCRNApplication(@NonNull final String mActivityIdentifyCode, @NonNull final CRNURL mCRNURL, @Nullable final JSONObject mInitParamsJSON,
                                                final ICRNInstanceReadyNotify mCRNInstanceReadyNotify,
                                                final CRNPreloadInfo preloadInfo, boolean isFromActivity) {

        // URLs containing a parent-directory segment are rejected with an empty key, the same
        // result as any failure.
        if (mCRNURL.urlStr.contains("../")) {
            return "";
        }

        final CRNPreloadInstanceEntity item = new CRNPreloadInstanceEntity();

        // The entity stores the URL as read back from an Intent filled from mCRNURL, not the
        // argument object itself.
        Intent intent = new Intent();
        RNUtils.fillIntentWithCRNURL(intent, mCRNURL);

        CRNURL crnurlFromIntent = RNUtils.getCRNURLFromIntent(intent);

        try {
            // Random key that identifies this launch; it is returned to the caller only on
            // success.
            String mMarkInstanceKey = UUID.randomUUID().toString();

            item.isFromActivity = isFromActivity;
            // Whether a container already exists is inferred from a marker substring in the
            // identify code.
            item.isContainerExist = mActivityIdentifyCode.contains("_crn_base_reload_");
            item.mCRNPageInfo = preloadInfo != null ? preloadInfo.mCRNPageInfoId : "";
            // Pre-rendering is on only when preloadInfo is present and enables it.
            item.mNeedInitialView = preloadInfo != null && preloadInfo.mEnablePreRender;
            {
                item.mMarkInstanceKey = mMarkInstanceKey;
                item.mActivityIdentifyCode = mActivityIdentifyCode;
                item.mInstancePreloadStatus = CRNPreloadInstanceEntity.InstancePreloadStatus.PROCESSING;
                item.mCRNURL = crnurlFromIntent;
                item.mInitParamsJSON = mInitParamsJSON;
                item.mInitialArgsBundle = preloadInfo != null ? preloadInfo.mInitialBundle : null;
                item.isFromRestoredAct = preloadInfo != null && preloadInfo.isFromRestoredAct;
            }


            // 标记在预加载中
            getInstance().registBusinessBundleProcessing(item);

            // For an online HTTP URL the module name is the product and the online operation runs;
            // any other URL uses its product name and the common-package path.
            boolean isHttpPattern = CtripURLUtil.isOnlineHTTPURL(crnurlFromIntent.urlStr);

            // Carries the worker thread's Looper back to this calling thread.
            final SimpleSettableFuture<Looper> threadFuture = new SimpleSettableFuture<>();

            if (isHttpPattern) {
                item.mProductName = crnurlFromIntent.getModuleName();
            } else {
                item.mProductName = crnurlFromIntent.getProductName();
            }

            // Step 1. create work thread to operation js bundle
            Thread mThread = new Thread(new StartCRNApplicationOperation(item, threadFuture, mCRNInstanceReadyNotify));
            mThread.start();

            // Blocks the caller until the worker publishes its Looper. getOrThrow rethrows a
            // worker failure, which the catch below handles by unregistering the entity.
            Looper currentThreadLooper = threadFuture.getOrThrow();

            if (currentThreadLooper == null) {
                return "";
            }

            // Binding the Handler to the worker's Looper runs the posted operation on that thread,
            // after the worker has set up its loop.
            Handler handler = new Handler(currentThreadLooper);

            if (isHttpPattern) {
                handler.post(new OnlineReactInstanceOperation(item));
            } else {
                handler.post(new PrepareCommonPackageOperation(item, LoadInstanceType.NORMAL));
            }

            // The key is returned while loading continues in the background; readiness is reported
            // through mCRNInstanceReadyNotify.
            return mMarkInstanceKey;
        } catch (Exception e) {
            // 解除预加载中
            getInstance().unregistBusinessBundleProcessing(item);
        }

        return "";
    }

    /**
     * The executor type does not affect the result: every caller gets the same common bundle path.
     */
    private String getCommonBundlePath(JSExecutorType jsExecutorType){
        return CRNURL.COMMON_BUNDLE_PATH;
    }

    public enum LoadInstanceType {
        NORMAL, ONLINE, PRELOAD
    }

    /**
     * 为实例挂载业务依赖包
     */
    private void attachDependenciesList(CRNURL crnurl, ReactInstanceManager reactInstanceManager) {
        // Dependencies are handled only when the string is non-empty. Setup failures are
        // swallowed, so the package list is still recorded on the instance.
        String dependencyPackagesStr = crnurl.getDependencyPackagesStr(true);
        if (!TextUtils.isEmpty(dependencyPackagesStr)) {
            try {
                reactInstanceManager.setupBusinessDependency(dependencyPackagesStr);
            } catch (Throwable e) {
                // ignore
            }
            List<String> dependencyPackagesList = crnurl.getDependencyPackagesList();
            if (dependencyPackagesList != null) {
                // The set is created on first use. Being a HashSet, it keeps a package once even
                // when several URLs list it.
                if (reactInstanceManager.getCRNInstanceInfo().buCommonDependenciesList == null) {
                    reactInstanceManager.getCRNInstanceInfo().buCommonDependenciesList = new HashSet<>();
                }
                reactInstanceManager.getCRNInstanceInfo().buCommonDependenciesList.addAll(dependencyPackagesList);
            }
        }
    }

    @UiThread
    private CRNPreloadInstanceEntity getPreloadInstanceEntity(String activityIdentifyCode, String productName) {
        // Empty inputs return null without taking the lock.
        if (TextUtils.isEmpty(activityIdentifyCode) || TextUtils.isEmpty(productName)) {
            return null;
        }

        synchronized (mSyncRunPreloadObj) {
            for (Map.Entry<String, CRNPreloadInstanceEntity> entry: mPreloadInstanceMap.entrySet()) {
                CRNPreloadInstanceEntity item = entry.getValue();

                if (item == null){
                    continue;
                }

                String mActivityIdentifyCode = item.mActivityIdentifyCode;

                String mProductName = item.mProductName;

                // An entry matches only when both the identify code and the product name match and
                // isPreloadInstanceExist confirms it. If several match, HashMap iteration order
                // decides which is returned.
                if (activityIdentifyCode.equals(mActivityIdentifyCode) && productName.equals(mProductName)
                && isPreloadInstanceExist(item.mMarkInstanceKey, mProductName)){
                    return item;
                }
            }
        }

        return null;
    }

    @ProguardKeep
    @SuppressLint("VisibleForTests")
    private boolean emitDeviceEventMessage(@NonNull ReactInstanceManager reactInstanceManager, String eventName,
                                                               @Nullable WritableMap params) {
        // Any missing instance, info, catalyst instance or context returns false, and no event is
        // sent.
        if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null
                || reactInstanceManager.getCatalystInstance() == null
                || reactInstanceManager.getCurrentReactContext() == null){
            return false;
        }

        try {
            ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();
            // Any exception raised while emitting is reported as false rather than thrown.
            Objects.requireNonNull(currentReactContext).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取准备好的CRNInstanceManager实例，可能为null
     */
    private ReactInstanceManager getReadyReactInstanceManager(JSExecutorType jsExecutorType) {
        ReactInstanceManager readyReactInstanceManager = null;
        synchronized (mSyncPreloadCommonObj) {
            // Picks the first entry whose state is Ready. When none is Ready, remove(null) only
            // drops a null entry if the list holds one.
            if (mReadyInstanceList != null && !mReadyInstanceList.isEmpty()) {
                for (ReactInstanceManager temp : mReadyInstanceList) {
                    if (temp != null && temp.getCRNInstanceInfo() != null &&
                            CRNInstanceState.Ready == temp.getCRNInstanceInfo().instanceState) {
                        readyReactInstanceManager = temp;
                        // The requested executor type is stamped on the chosen instance while the
                        // lock is still held.
                        temp.getCRNInstanceInfo().jsExecutorType = jsExecutorType;
                        break;
                    }
                }
                mReadyInstanceList.remove(readyReactInstanceManager);
            }

        }
        return readyReactInstanceManager;
    }

    private int countReadyReactInstanceManager(JSExecutorType jsExecutorType) {
        // Counts Ready instances without removing them.
        int ret = 0;
        synchronized (mSyncPreloadCommonObj) {
            for (ReactInstanceManager temp : mReadyInstanceList) {
                if (CRNInstanceState.Ready == temp.getCRNInstanceInfo().instanceState) {
                    ret += 1;
                }
            }
        }
        return ret;
    }

    private boolean isBusinessBundleLoading(@NonNull String bundlePath) {
        synchronized (mSyncBundleStateObj) {
            // A bundle path counts as loading while it is in the shared list; the check runs under
            // the bundle-state lock.
            return getInstance().mCurrentBundleLoadingList.contains(bundlePath);
        }
    }



    @NonNull
    private static Handler getCurrentThreadHandler() {
        // The caller must run on a thread that has a Looper, because the Handler is bound to the
        // current thread's loop.
        Looper mThreadLooper = Looper.myLooper();
        return new Handler(mThreadLooper);
    }

    private boolean isCRNCommonPackageExist() {
        // The common package counts as present only when its package record and both the bundle
        // and version files exist.
        boolean isExist = PackageUtil.getInUsePackageIfo("rn_common") != null
                && FileUtil.isFileExistPlus(CRNURL.COMMON_BUNDLE_PATH)
                && FileUtil.isFileExistPlus(CRNURL.COMMON_BUNDL_VERISON_PATH);
        return isExist;
    }

    private void postCRNPreloadOptCallback(String activityIdentifyCode, CRNPreloadInstanceEntity optItem,
                                           @NonNull PreloadOperation operation) {
        // Without an identify code there is no callback to look up.
        if (!StringUtil.isNotEmpty(activityIdentifyCode)) {
            return;
        }

        if (mOptCallbackMap == null || !mOptCallbackMap.containsKey(activityIdentifyCode)) {
            return;
        }

        ICRNPreloadOptCallback mOptCallback = mOptCallbackMap.get(activityIdentifyCode);

        // The extra null check covers a callback removed between containsKey and get.
        if (mOptCallback != null) {
            mOptCallback.onCallback(optItem, operation);
        }

    }

    public static class CRNCatalystInstanceManagerHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded.
         */
        private static final CRNInstanceManagerV2 mInstanceManager = new CRNInstanceManagerV2();

        private CRNCatalystInstanceManagerHolder() {
        }
    }

}
