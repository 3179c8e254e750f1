/*
 * Runs the late stages of preloading a React Native instance for a page: pre-rendering its root
 * view, then reporting success or failure to the business layer. PreRenderReactOperation validates
 * the entity's instance, skips rendering for online URLs or businesses not allowed to pre-render,
 * starts the React application on a gesture-enabled root view and posts a SuccessCallbackOperation
 * to the callback handler. Both callback operations move to the main thread, quit a non-main
 * looper, set the entity's preload status and then release the instance, hand the entity to a
 * callback registered under its mMarkInstanceKey in mCallbackMap, or park it in
 * mPreloadInstanceMap under that key. Writes to mPreloadInstanceMap happen under the static lock
 * mSyncRunPreloadObj.
 */
package ctrip.android.reactnative.preloadv2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.modules.NativePageModule;
import ctrip.android.reactnative.modules.NativeUserBaseModule;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import java.util.HashMap;

@ProguardKeep
public class CRNInstanceManagerV2 {
    /**
     * Static lock guarding the remove-then-put on mPreloadInstanceMap in both callback operations;
     * being static, it is shared by every manager object.
     */
    private static final Object mSyncRunPreloadObj = new Object();

    /**
     * Finished preload entities keyed by mMarkInstanceKey, stored only when no callback is
     * registered for that key; a later result for the same key replaces the earlier entry.
     */
    private final HashMap<String, CRNPreloadInstanceEntity> mPreloadInstanceMap = new HashMap<>();


    /**
     * Business callbacks keyed like mPreloadInstanceMap; a callback found here takes priority, and
     * the entity is then not stored in the map.
     */
    private final HashMap<String, ICRNPreloadInstanceCallback> mCallbackMap = new HashMap<>();


    /**
     * Pre-renders an entity's page on whatever thread runs it; with mNeedCallback false it renders
     * without posting any success or error callback.
     */
    public static class PreRenderReactOperation extends OperationRunnable {
        private final boolean mNeedCallback;

        public PreRenderReactOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
            this.mNeedCallback = true;
        }

        public PreRenderReactOperation(@NonNull CRNPreloadInstanceEntity entity, boolean needCallback) {
            super(entity);
            this.mNeedCallback = needCallback;
        }

        @Override
        public void run() {
            markTaskDescription(1);
            //实例为空或存在错误，直接回调
            final ReactInstanceManager instanceManager = mInstanceEntity.mInstanceManager;
            // Any missing part of the instance, a nonzero error code already on the entity or an
            // Error state stops rendering; getCRNInstanceInfo() is null-checked before its
            // instanceState is read.
            if (instanceManager == null || mInstanceEntity.mErrorCode != 0 || instanceManager.getCRNInstanceInfo() == null
                    || (instanceManager.getCatalystInstance() == null)
                    || (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error)) {
                if (!this.mNeedCallback) {
                    return;
                }
                // Failure code -7001 is written onto the entity and then reported through
                // ErrorCallbackOperation.
                finishToErrorCallbackOperation(-7001, "Illegal ReactInstanceManager");
                return;
            }

            markTaskDescription(2);
            //在线页面不做预渲染
            if (CtripURLUtil.isOnlineHTTPURL(mInstanceEntity.mCRNURL.urlStr)) {
                // Online pages still report success, with no root view set on the entity by this
                // task.
                if (this.mNeedCallback) {
                    getCallbackHandler().post(new SuccessCallbackOperation(mInstanceEntity));
                }
                return;
            }

            //业务未允许预渲染时不做预渲染
            if (!CRNConfig.isAllowPreRenderBiz(mInstanceEntity.mCRNURL)) {
                if (this.mNeedCallback) {
                    getCallbackHandler().post(new SuccessCallbackOperation(mInstanceEntity));
                }
                return;
            }

            markTaskDescription(3);
            //UIManager未就绪时不做预渲染
            boolean uiManagerIsReady = false;
            try {
                NativeModule uiModule = instanceManager.getCatalystInstance().getNativeModule(UIManagerModule.class);
                if (uiModule != null) {
                    uiManagerIsReady = true;
                }
            } catch (Throwable e) {
            }

            if (!uiManagerIsReady) {
                // Returns without posting either callback, even when mNeedCallback is true, so no
                // status change comes from this task.
                return;
            }

            markTaskDescription(4);
            instanceManager.preRenderCRNApplication(true, 0L);
            //通知NativePageModule处于预渲染状态
            try {
                // Each module flag is set in its own try block, so a failed lookup for one module
                // stops neither the other flag nor the render.
                NativePageModule nativeModule = instanceManager.getCatalystInstance().getNativeModule(NativePageModule.class);
                if (nativeModule != null) {
                    nativeModule.setPreRendering(true);
                }
            } catch (Throwable e) {
            }

            try {
                //通知用户信息模块处于预渲染状态
                NativeModule myModule = instanceManager.getCatalystInstance().getNativeModule("User");
                // The "User" module is fetched by name and flagged only when it is a
                // NativeUserBaseModule.
                if (myModule instanceof NativeUserBaseModule) {
                    ((NativeUserBaseModule) myModule).setPreRendering(true);
                }
            } catch (Throwable e) {
            }

            //启动React渲染根视图
            final ReactRootView mReactRootView = new RNGestureHandlerEnabledRootView(FoundationContextHolder.context);
            mReactRootView.markEntryRootView(true);
            mReactRootView.setAllowStatistic(true);

            markTaskDescription(5);
            mReactRootView.startReactApplication(instanceManager, mInstanceEntity.mCRNURL.getModuleName(),
                    getLaunchOptions(instanceManager, mInstanceEntity.mCRNURL, mInstanceEntity.mCRNPageInfo,
                            mInstanceEntity.mInitialArgsBundle, mInstanceEntity.isFromRestoredAct));
            // The view is stored on the entity only after startReactApplication returns; if that
            // call throws, run() exits with no view stored and no callback posted.
            mInstanceEntity.mReactRootView = mReactRootView;
            markTaskDescription(6);

            if (this.mNeedCallback) {
                getCallbackHandler().post(new SuccessCallbackOperation(mInstanceEntity));
            }
        }


        /**
         * 基于发生的错误情况，直接回调处理
         *
         * @param code
         * @param errMsg
         */
        private void finishToErrorCallbackOperation(int code, String errMsg) {
            if (!this.mNeedCallback) {
                return;
            }

            mFinishOperationTime = 0L;
            mInstanceEntity.mErrorCode = code;
            mInstanceEntity.mErrorMessage = "React PreRendering failed.";
            mInstanceEntity.mErrorDetail = errMsg;

            getCallbackHandler().post(new ErrorCallbackOperation(mInstanceEntity));
        }


        /**
         * Initial args are copied first so the fixed keys written afterwards win; for example an
         * initial "containerSequenceId" arg is replaced by the container_sequence_id parameter.
         */
        private Bundle getLaunchOptions(ReactInstanceManager instanceManager,
                                        CRNURL crnUrl,
                                        String container_sequence_id,
                                        Bundle initialArgsBundle,
                                        boolean isRestoredBySystem) {
            Bundle mLaunchOptions = new Bundle();

            //构建整体参数
            try {
                // A failing putAll is swallowed; the bundle still receives the fixed keys below.
                if (initialArgsBundle != null && initialArgsBundle.size() > 0) {
                    mLaunchOptions.putAll(initialArgsBundle);
                }
            } catch (Exception e) {
            }

            mLaunchOptions.putString("containerSequenceId", container_sequence_id);
            // Stores the current epoch milliseconds as a string rather than a number.
            mLaunchOptions.putString("initTimestamp", System.currentTimeMillis() + "");
            mLaunchOptions.putString("appLaunchId", FoundationContextHolder.APPLICATION_LAUNCH_ID);
            mLaunchOptions.putBoolean("isRestoredBySystem", isRestoredBySystem);

            // With a null crnUrl only the four keys above (plus copied args) are returned.
            if (crnUrl == null) {
                return mLaunchOptions;
            }

            //参数：依赖的包列表
            if (crnUrl.getDependencyPackagesList() != null && !crnUrl.getDependencyPackagesList().isEmpty()) {
                mLaunchOptions.putString("dependencyPackages", crnUrl.getDependencyPackagesStr(false));
            }

            //参数：设置容器大小
            int[] screenSize = DeviceUtil.getScreenSize();
            // Width and height are checked separately; a negative value leaves that one key out.
            if (screenSize != null) {
                int w = screenSize[0];
                int h = screenSize[1];
                if (w >= 0) {
                    mLaunchOptions.putDouble("viewPortWidth", (double) w);
                }

                if (h >= 0) {
                    mLaunchOptions.putDouble("viewPortHeight", (double) h);
                }
            }

            //构造webapp路径
            String moduleName = crnUrl.getProductName();

            String webappPath = PackageUtil.getWebappWorkDirByModule(moduleName).getAbsolutePath();
            mLaunchOptions.putString("webappPath", webappPath);

            //构造Uri参数
            mLaunchOptions.putBundle("urlQuery", ReactNativeJson.bundleFromMap(crnUrl.getUrlQuery()));
            mLaunchOptions.putString("url", crnUrl.getUrl());
            //构造默认属性参数
            mLaunchOptions.putString("initialProperties", crnUrl.initParams);
            //默认是否设置字体
            mLaunchOptions.putBoolean("forceSetFont", CRNConfig.forceSetFont(crnUrl));
            //默认不复用实例
            mLaunchOptions.putBoolean("reuseInstance", false);
            //默认JS引擎类型
            mLaunchOptions.putString("jsRuntime", mInstanceEntity.mAssignJSExecutorType.name());

            // Besides adding the bundle flag, this marks the instance info itself as fetching from
            // cache.
            if (CRNConfig.enableFetchFromCache(moduleName) && instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
                mLaunchOptions.putBoolean("__crn_fetch_from_cache", true);
                instanceManager.getCRNInstanceInfo().fetchFromCache = true;
            }

            //构建包的buildId
            String buildId = PackageUtil.getBuildIdByInstallPath(PackageUtil.getHybridModuleDirectoryPath(moduleName));
            mLaunchOptions.putString("buildId", buildId);

            // The network-error text is passed only when the configured loading-failed text is
            // non-empty.
            if(StringUtil.isNotEmpty(CRNConfig.getUiConfig().getLoadingFailedText())) {
                mLaunchOptions.putString("__crn_network_error", CRNConfig.getUiConfig().getLoadingFailedText());
            }
            return mLaunchOptions;
        }
    }

    /**
     * 实例预处理成功回调任务
     */
    public static class SuccessCallbackOperation extends OperationRunnable {
        /**
         * Private constructor: success operations are only created inside this class, by
         * PreRenderReactOperation.
         */
        private SuccessCallbackOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
        }

        @Override
        public void run() {
            markTaskDescription(1);
            //实例为空或存在错误，直接回调
            final ReactInstanceManager instanceManager = mInstanceEntity.mInstanceManager;
            // Repeats the pre-render validity test because the instance may have failed between
            // the two tasks.
            if (instanceManager == null || mInstanceEntity.mErrorCode != 0 || instanceManager.getCRNInstanceInfo() == null
                    || (instanceManager.getCatalystInstance() == null)
                    || (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error)) {

                // Any failure here is recorded as -7001, replacing whatever code the entity
                // already carried.
                mInstanceEntity.mErrorCode = -7001;
                if (instanceManager == null || instanceManager.getCRNInstanceInfo() == null || instanceManager.getCatalystInstance() == null) {
                    // A missing instance part overwrites message and detail with the NULL-instance
                    // description.
                    mInstanceEntity.mErrorMessage = "UNKNOWN Error";
                    mInstanceEntity.mErrorDetail = "ReactInstance is NULL.";

                } else if (mInstanceEntity.mErrorCode == 0) {
                    mInstanceEntity.mErrorMessage = "UNKNOWN Error";
                    mInstanceEntity.mErrorDetail = "ReactInstance has ERROR.";
                }
                // Failure is handed to ErrorCallbackOperation on the callback handler instead of
                // being handled inline.
                getCallbackHandler().post(new ErrorCallbackOperation(mInstanceEntity));
                return;
            }

            markTaskDescription(2);
            //在主线程中处理BU相关结果回调
            final Handler currentHandler = getCallbackHandler();
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    markTaskDescription(3);
                    //结束回调线程
                    if (currentHandler.getLooper() != Looper.getMainLooper()) {
                        // quitSafely lets messages already due run before the looper stops; the
                        // main looper is never quit.
                        currentHandler.getLooper().quitSafely();
                    }

                    markTaskDescription(4);
                    // Status is set before the release branch, so a released instance is still
                    // marked SUCCESSED.
                    mInstanceEntity.mInstancePreloadStatus = CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED;
                    if (mInstanceEntity.isNotWorkingForBusiness) {
                        try {
                            CRNInstanceCacheManager.releaseReactInstance(instanceManager);
                        } catch (Exception e) {
                        }

                        // Appends a timestamped marker to the entity's step log recording the
                        // release.
                        mInstanceEntity.mAllTaskStepDesc += ("|releasedWithActivity2_" + System.currentTimeMillis());
                        return;
                    }

                    String pageId = mInstanceEntity.mMarkInstanceKey;
                    // Timing figures gathered on the entity are copied onto the instance info
                    // before it is handed out.
                    instanceManager.getCRNInstanceInfo().mInstallCommonPkgCost = mInstanceEntity.mInstallCommonPkgCost;
                    instanceManager.getCRNInstanceInfo().mInstallBusinessPkgCost = mInstanceEntity.mInstallBusinessPkgCost;
                    instanceManager.getCRNInstanceInfo().mPrepareInstanceCost = mInstanceEntity.mPrepareInstanceCost;
                    instanceManager.getCRNInstanceInfo().mCreateCommonInstanceCost = mInstanceEntity.mCreateCommonInstanceCost;
                    instanceManager.getCRNInstanceInfo().mLoadBusinessBundleCost = mInstanceEntity.mLoadBusinessBundleCost;
                    instanceManager.getCRNInstanceInfo().mEmitRenderMessageCost = mInstanceEntity.mEmitRenderMessageCost;
                    instanceManager.getCRNInstanceInfo().mAllPreloadInstanceCost = mInstanceEntity.mAllPreloadInstanceCost;
                    ICRNPreloadInstanceCallback preloadInstanceCallback = getInstance().mCallbackMap.get(pageId);
                    if (preloadInstanceCallback != null) {
                        markTaskDescription(5);
                        //回调将实例返回BU层，BU可进行相关处理
                        preloadInstanceCallback.onCRNInstanceReady(mInstanceEntity);
                        return;
                    }
                    markTaskDescription(6);
                    //未注册回调时，暂存实例等待后续取用
                    synchronized (mSyncRunPreloadObj) {
                        // Remove-then-put under the lock replaces any earlier entity stored for
                        // the same page key.
                        getInstance().mPreloadInstanceMap.remove(pageId);
                        getInstance().mPreloadInstanceMap.put(pageId, mInstanceEntity);
                    }
                }
            });
        }
    }

    /**
     * 实例预处理失败回调任务
     */
    public static class ErrorCallbackOperation extends OperationRunnable {
        /**
         * When true, the instance is unmounted and released even if it still looks healthy.
         */
        private final boolean mForceToRemove;
        /**
         * Looper to quit instead of the callback handler's; null means fall back to the handler's
         * looper.
         */
        private final Looper mTargetLooper;

        private ErrorCallbackOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
            this.mForceToRemove = false;
            this.mTargetLooper = null;
        }

        private ErrorCallbackOperation(Looper targetLooper,
                                       @NonNull CRNPreloadInstanceEntity entity, boolean forceToRemove) {
            super(entity);
            this.mForceToRemove = forceToRemove;
            this.mTargetLooper = targetLooper;
        }

        @Override
        @SuppressLint("VisibleForTests")
        public void run() {
            markTaskDescription(1);
            // Flagged before any checks, so the entity reads as finished with an error even if a
            // later step throws.
            mInstanceEntity.hasErrorFinished = true;
            ReactInstanceManager instanceManager = mInstanceEntity.mInstanceManager;
            // A forced removal or an unusable instance is torn down: the root view is unmounted
            // first, then the instance released, each step guarded so one failure does not block
            // the other.
            if (this.mForceToRemove || instanceManager == null || instanceManager.getCRNInstanceInfo() == null
                    || (instanceManager.getCatalystInstance() == null)
                    || (instanceManager.getCurrentReactContext() == null)
                    || (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error)) {
                try {
                    if (mInstanceEntity.mReactRootView != null) {
                        mInstanceEntity.mReactRootView.unmountReactApplication();
                    }
                } catch (Throwable e) {
                }

                try {
                    //实例不可用，直接尝试销毁实例
                    CRNInstanceCacheManager.releaseReactInstance(instanceManager);
                } catch (Exception e) {
                }

                // Clearing both the entity field and the local stops the save block below and
                // tells the main-thread step there is nothing left to release.
                mInstanceEntity.mInstanceManager = null;
                instanceManager = null;
            }

            // An instance that survived the check above and is Ready is handed to
            // saveReadyInstance even though the preload failed.
            if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null
                    && (instanceManager.getCatalystInstance() != null)
                    && (instanceManager.getCurrentReactContext() != null)
                    && (instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready)) {
                CRNInstanceManagerV2.getInstance().saveReadyInstance(instanceManager);
            }

            markTaskDescription(2);
            //在主线程中处理BU相关结果回调
            final Handler currentHandler = getCallbackHandler();
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    markTaskDescription(3);
                    //结束目标线程或回调线程
                    if (mTargetLooper != null && mTargetLooper != Looper.getMainLooper()) {
                        mTargetLooper.quitSafely();
                    } else {
                        if (currentHandler.getLooper() != Looper.getMainLooper()) {
                            currentHandler.getLooper().quitSafely();
                        }
                    }


                    markTaskDescription(4);
                    // Status is set to FAILED before any branch, including the release branch.
                    mInstanceEntity.mInstancePreloadStatus = CRNPreloadInstanceEntity.InstancePreloadStatus.FAILED;
                    //实例已不再用于业务时直接释放
                    if (mInstanceEntity.isNotWorkingForBusiness) {
                        try{
                            // The null check covers the case where the teardown above already
                            // cleared the instance.
                            if(mInstanceEntity.mInstanceManager != null){
                                CRNInstanceCacheManager.releaseReactInstance(mInstanceEntity.mInstanceManager);
                            }
                        }catch (Exception e){}

                        // Appends a timestamped marker to the step log recording the release on
                        // this path.
                        mInstanceEntity.mAllTaskStepDesc += ("|releasedWithActivity3_" + System.currentTimeMillis());
                        return;
                    }

                    String pageId = mInstanceEntity.mMarkInstanceKey;
                    ICRNPreloadInstanceCallback preloadInstanceCallback = getInstance().mCallbackMap.get(pageId);
                    if (preloadInstanceCallback != null) {
                        markTaskDescription(5);
                        //回调将实例返回BU层，BU可进行相关处理
                        preloadInstanceCallback.onCRNInstanceReady(mInstanceEntity);
                        return;
                    }
                    markTaskDescription(6);
                    //未注册回调时，暂存实例等待后续取用
                    synchronized (mSyncRunPreloadObj) {
                        // A failed entity is parked like a successful one, replacing any entry for
                        // the same page key.
                        getInstance().mPreloadInstanceMap.remove(pageId);
                        getInstance().mPreloadInstanceMap.put(pageId, mInstanceEntity);
                    }
                }
            });
        }
    }
}
