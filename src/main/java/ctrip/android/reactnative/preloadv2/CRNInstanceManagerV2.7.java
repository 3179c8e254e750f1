/*
 * Builds and starts a React Native instance, either for a normal page load or for a preload, as a
 * runnable operation whose state lives in a shared CRNPreloadInstanceEntity. For normal loads, run
 * checks the product name, its work directory and its package id. It then fills a CRNInstanceInfo
 * and configures a ReactInstanceManagerBuilder with packages, a TurboModule delegate and a Fabric
 * UIManager JSI module. After making sure rn_common is installed, it builds the manager and starts
 * creating the context in the background. When the context loads, the listener validates it, marks
 * it Ready and logs metrics; a normal load then posts LoadBusinessBundleOperation, while other
 * types auto-release instances and call the caller's listener.
 */
package ctrip.android.reactnative.preloadv2;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.trip.crn.components.CRNCoreComponentsRegistry;
import com.trip.crn.modules.CRNCoreTurboModuleManagerDelegate;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNJSIModulePackage;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.CRNPageInfo;
import ctrip.crn.instance.CRNReactContextLoadedListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ProguardKeep
public class CRNInstanceManagerV2 {
    /**
     * Static lock shared by every operation, so the check, install and recheck of rn_common runs
     * in only one thread at a time.
     */
    private static final Object mSyncCommmonObj = new Object();

    /**
     * Only NORMAL is tested by name below, so ONLINE and PRELOAD both take the non-NORMAL
     * branches: no product checks, no business bundle load, and silent failure.
     */
    public enum LoadInstanceType {
        NORMAL,     //普通加载
        ONLINE,
        PRELOAD;    //预加载
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static class CreateReactInstanceOperation extends OperationRunnable{

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Fixed at construction; it selects every normal-versus-preload branch in run and in the
         * context-loaded listener.
         */
        private final LoadInstanceType mLoadType;

        @Override
        public void run() {
            // When PatchProxy reports the call as supported, it has already handled it and this
            // body is skipped; the same guard opens each method below.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26385, new Class[0]).isSupported) {
                return;
            }
            // An entity that already failed in an earlier step is not processed again; run(null)
            // means no loaded-listener will be called back.
            if (mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step3");
                return;
            }
            run(null);
        }

        /**
         * Private, so only CRNInstanceManagerV2 can create this operation; the entity is shared
         * with the follow-up operations it posts.
         */
        private CreateReactInstanceOperation(@NonNull CRNPreloadInstanceEntity instanceEntity, LoadInstanceType loadInstanceType) {
            super(instanceEntity);
            mLoadType = loadInstanceType;
        }

        /**
         * The listener is invoked only for non-NORMAL loads, and only after the context loads
         * successfully; normal loads hand off to LoadBusinessBundleOperation instead.
         */
        public void run(CRNReactContextLoadedListener crnReactContextLoadedListener) {
            if (PatchProxy.proxy(new Object[]{crnReactContextLoadedListener}, this, changeQuickRedirect, false, 26386, new Class[]{CRNReactContextLoadedListener.class}).isSupported) {
                return;
            }
            // markTaskDescription records progress steps 1 to 5 in this thread and steps 6 to 8
            // later in the listener.
            markTaskDescription(1);
            if (mLoadType == LoadInstanceType.NORMAL) {
                // Checks the product name, although the error text speaks of CRNURL; the error
                // callback is posted and the instance is never built.
                if (TextUtils.isEmpty(mInstanceEntity.mProductName)) {
                    finishToErrorCallbackOperation(-4001, "Fail to create ReactInstance, CRNURL is NULL.");
                    return;
                }
                String productName = mInstanceEntity.mProductName;
                if (!PackageUtil.isExistWorkDirForProduct(productName)) {
                    finishToErrorCallbackOperation(-4002, "Fail to create ReactInstance, work directory(" + productName + ") NOT exist.");
                    return;
                }
                String inputPackageId = mInstanceEntity.mBusinessPackageId;
                String inUsePackageId = PackageUtil.inUsePkgIdForProduct(productName);
                // A caller-supplied package id that differs from the in-use one is kept; otherwise
                // the in-use id is stored, so an empty input with in-use id "123" becomes "123".
                if(!TextUtils.isEmpty(inputPackageId) && !inputPackageId.equals(inUsePackageId)){
                } else {
                    mInstanceEntity.mBusinessPackageId = inUsePackageId;
                }
            }
            markTaskDescription(2);
            CRNURL crnurl = mInstanceEntity.mCRNURL;
            //prepare instanceInfo
            CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Begin", null);
            // isUnbundle is always true here, and the state starts as Loading, which is also
            // copied into originalInstanceStatus.
            CRNInstanceInfo mCrnInstanceInfo = new CRNInstanceInfo();
            mCrnInstanceInfo.isUnbundle = true;
            mCrnInstanceInfo.jsExecutorType = mInstanceEntity.mAssignJSExecutorType;
            mCrnInstanceInfo.instanceState = CRNInstanceState.Loading;
            mCrnInstanceInfo.originalInstanceStatus = mCrnInstanceInfo.instanceState;
            mCrnInstanceInfo.loadReportListener = mPerformanReportListener;
            mCrnInstanceInfo.commonInstanceLoadStatTime = System.currentTimeMillis();
            mCrnInstanceInfo.errorReportListener = CRNErrorHandler.getErrorReportListener();
            mCrnInstanceInfo.inUseCommonPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
            mCrnInstanceInfo.businessURL = crnurl.urlStr;
            mCrnInstanceInfo.pkgDoneTime = 0;
            mCrnInstanceInfo.commonInstanceReadyTime = 0;
            // This overwrites the earlier start stamp, so commonCost in the listener is measured
            // from this moment.
            mCrnInstanceInfo.commonInstanceLoadStatTime = System.currentTimeMillis();
            mCrnInstanceInfo.commonInstanceLoadFinishTime = 0;
            // The info is recorded with the manager before the build, so it is registered even if
            // a later step returns with an error.
            CRNInstanceManagerV2.getInstance().recordCommonInstance(mCrnInstanceInfo);

            // Only normal loads bind a product, its in-use package id and page info; preloaded
            // instances carry none of these yet.
            if(mLoadType == LoadInstanceType.NORMAL){
                mCrnInstanceInfo.inUseProductName = mInstanceEntity.mProductName;
                mCrnInstanceInfo.inUseProductPkgId = PackageUtil.inUsePkgIdForProduct(mCrnInstanceInfo.inUseProductName);
                mCrnInstanceInfo.crnPageInfo = CRNPageInfo.newCRNPageInfo("CRNBaseFragmentV2");
            }

            mCrnInstanceInfo.instanceUnionID = crnurl.getInstanceUnionID();

            //prepare Builder
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            builder.setUseDeveloperSupport(false);
            builder.setCRNInstanceInfo(mCrnInstanceInfo);
            // BEFORE_CREATE keeps the new instance out of any activity lifecycle until a page
            // attaches it.
            builder.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            builder.setApplication(FoundationContextHolder.getApplication());
            builder.setJSExceptionHandler(CRNErrorHandler.getNativeExceptionHandler());
            // The bundle file is the common JS bundle, and its path depends on the assigned
            // executor type.
            builder.setJSBundleFile(getInstance().correctJSRNCommonFilePath(mInstanceEntity.mAssignJSExecutorType));

            builder.setReactPackageTurboModuleManagerDelegateBuilder(new CRNCoreTurboModuleManagerDelegate.Builder());

            // 注册业务TurboModule
            CRNConfig.getContextConfig().registerBusinessTurboModule();

            //register packages
            List<ReactPackage> packages = CRNProvider.provideReactPackages();
            // Packages are added in the order the provider returns them.
            for ( ReactPackage pk : packages ){
                builder.addPackage(pk);
            }

            // Supplies Fabric as the UIManager JSI module; the manager it needs is injected
            // through setReactInstanceManager only after build.
            CRNJSIModulePackage crnjsimp = new CRNJSIModulePackage() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext) {
                    // A supported proxy result replaces the list built below.
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactApplicationContext, jsContext}, this, changeQuickRedirect, false, 26388, new Class[]{ReactApplicationContext.class, JavaScriptContextHolder.class});
                    if (proxyResult.isSupported) {
                        return (List) proxyResult.result;
                    }
                    List<JSIModuleSpec> extraModules = new ArrayList<>();
                    extraModules.add(new JSIModuleSpec() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                            PatchProxyResult providerProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26389, new Class[0]);
                            if (providerProxyResult.isSupported) {
                                return (JSIModuleProvider) providerProxyResult.result;
                            }
                            // Returns null if the provider is asked for before
                            // setReactInstanceManager has run.
                            ReactInstanceManager reactInstanceManager = getReactInstanceManager();
                            if (reactInstanceManager == null) {
                                Log.e("ReactNative", "ReactInstanceManager is null.", new Throwable());
                                return null;
                            }
                            ComponentFactory componentFactory = new ComponentFactory();
                            // Core components are registered first, then the CRN common ones, into
                            // the same factory.
                            CoreComponentsRegistry.register(componentFactory);
                            CRNCoreComponentsRegistry.register(componentFactory);   // 注册CRN通用的component
                            // View managers come from the instance manager for this application
                            // context.
                            ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));
                            FabricJSIModuleProvider fabricJSIModuleProvider = new FabricJSIModuleProvider(
                                    reactApplicationContext,
                                    componentFactory,
                                    ReactNativeConfig.DEFAULT_CONFIG,
                                    viewManagerRegistry);
                            return fabricJSIModuleProvider;
                        }

                        @Override
                        public JSIModuleType getJSIModuleType() {
                            return JSIModuleType.UIManager;
                        }
                    });
                    return extraModules;
                }
            };
            builder.setJSIModulesPackage(crnjsimp);

            markTaskDescription(3);
            // Captured before the install step so the listener can post the business bundle load
            // to it; it stays null for non-NORMAL loads, which never use it.
            Handler loadBusinessBundleHandler = mLoadType == LoadInstanceType.NORMAL?postOperationHandler():null;
            //commonZip 未装则立即安装；
            if(!CRNInstanceManagerV2.getInstance().isReadyForCommonJSBundle()) {
                synchronized (mSyncCommmonObj) {
                    if(!CRNInstanceManagerV2.getInstance().isReadyForCommonJSBundle()) {
                        PackageInstallManager.installPackageForProduct("rn_common");
                        //安装后rn_common依然不可用
                        if (!CRNInstanceManagerV2.getInstance().isReadyForCommonJSBundle()) {
                            if (mLoadType == LoadInstanceType.NORMAL)
                                finishToErrorCallbackOperation(-4003, "Fail to install rn_common package, No such file or directory.");
                            return;
                        }
                    }
                }
            }
            //setReactContextLoadedListener
            markTaskDescription(4);
            // Built only once the common bundle is ready, because the builder's bundle file points
            // into rn_common.
            final ReactInstanceManager mInstanceManager = builder.build();
            // Must follow build so that the Fabric provider can find the manager.
            crnjsimp.setReactInstanceManager(mInstanceManager);
            // set Module Path
            mInstanceManager.setModulePath(CRNURL.correctRNBusinessPath(mCrnInstanceInfo.jsExecutorType, mCrnInstanceInfo.businessURL));
            // Final copies captured by the listener below.
            final CRNURL crnURL = crnurl;
            final Handler currentHandler = loadBusinessBundleHandler;
            mInstanceManager.setReactContextLoadedListener(new CRNReactContextLoadedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                // Per-listener flag so that only the first delivery of the loaded event is
                // processed.
                boolean isInvoked = false;
                @Override
                public void onReactContextLoaded(ReactInstanceManager mInstanceManager) {
                    if (PatchProxy.proxy(new Object[]{mInstanceManager}, this, changeQuickRedirect, false, 26390, new Class[]{ReactInstanceManager.class}).isSupported) {
                        return;
                    }
                    if(isInvoked)
                        return;
                    isInvoked = true;
                    markTaskDescription(6);
                    // A missing manager, info or catalyst instance is an illegal result. Normal
                    // loads mark it Error and report -4003, while other loads destroy it, ignore
                    // any exception and only log.
                    if (mInstanceManager == null || mInstanceManager.getCRNInstanceInfo() == null || mInstanceManager.getCatalystInstance() == null ){
                        if (mLoadType == LoadInstanceType.NORMAL) {
                            if (null != mInstanceManager && null != mInstanceManager.getCRNInstanceInfo()) {
                                mInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                            }
                            finishToErrorCallbackOperation(-4003, "Fail to create ReactInstance(" + mInstanceEntity.mProductName + "), illegal ReactInstance be created.");
                        } else {
                            //销毁错误实例
                            try {
                                if (null != mInstanceManager)
                                    mInstanceManager.destroy();
                            } catch (Exception e) { }
                            LogUtil.e("CRNReactNative", "Fail to preload ready ReactInstance. errorCode:" + -4003);
                        }
                        return;
                    }

                    // The manager built, but its info reports Error. Normal loads report -4004,
                    // while other loads destroy it and log.
                    if (mInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                        if (mLoadType == LoadInstanceType.NORMAL) {
                            finishToErrorCallbackOperation(-4004, "Fail to create ReactInstance(" + mInstanceEntity.mProductName + "), error ReactInstance be created.");
                        } else {
                            //销毁错误实例
                            try {
                                mInstanceManager.destroy();
                            } catch (Exception e) { }
                            LogUtil.e("CRNReactNative", "Fail to preload ready ReactInstance(" + mInstanceEntity.mProductName + "). error state, errorCode:-4004");
                        }
                        return;
                    }

                    markTaskDescription(7);
                    CRNInstanceInfo mCrnInfo = mInstanceManager.getCRNInstanceInfo();
                    // Ready is set before the business preload and the metrics, so both see a
                    // usable instance.
                    mCrnInfo.instanceState = CRNInstanceState.Ready;
                    //common加载完成
                    mCrnInfo.commonInstanceLoadFinishTime = System.currentTimeMillis();
                    // Milliseconds from the second start stamp, for example 1450 - 1000 = 450.
                    long commonCost = mCrnInfo.commonInstanceLoadFinishTime - mCrnInfo.commonInstanceLoadStatTime;
                    //record metrics
                    HashMap<String, Object> metricsTags = new HashMap<>();
                    // Status is always 0 here, since every failure returned above.
                    metricsTags.put("status", "" + 0);

                    if(mLoadType == LoadInstanceType.NORMAL){
                        // Normal loads start the business instance preload for this URL before the
                        // metrics are logged.
                        CRNInstanceManagerV2.getInstance().preloadBusinessInstanceV6(crnURL, mInstanceManager);
                    }
                    metricsTags.put("from", "CRNBaseFragmentV2");
                    //Common Instance load finish
                    CRNLogUtil.logCRNMetrics(mInstanceManager, null, "o_crn_common_load_finished", commonCost, metricsTags);
                    //发送实例加载完成的消息
                    CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Finish", null);
                    // The detailed performance line is logged only outside the product environment
                    // or when xlg logging is enabled.
                    if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                        LogUtil.e("CRN Performance o_crn_common_load_finished, instanceID:" + mInstanceManager.getCRNInstanceInfo().instanceID + ", " + mInstanceManager.getCRNInstanceInfo().jsExecutorType + ", " + commonCost);
                    }
                    //普通加载，在currentHandler中加载业务包
                    if(mLoadType == LoadInstanceType.NORMAL) {
                        // Creation cost runs from mEntryOperationTime to now; the entity now owns
                        // the manager for the business bundle step.
                        mFinishOperationTime = System.currentTimeMillis();
                        mInstanceEntity.mInstanceManager = mInstanceManager;
                        mInstanceEntity.mCreateCommonInstanceCost = mFinishOperationTime - mEntryOperationTime;
                        // The business bundle loads on the handler captured earlier rather than in
                        // this callback.
                        currentHandler.post(new LoadBusinessBundleOperation(mInstanceEntity));
                    } else {
                        markTaskDescription(8);
                        //自动释放实例
                        CRNInstanceManagerV2.getInstance().autoReleaseInstances(mInstanceManager);
                        //如果设定了加载完成的监听，直接回调
                        if (crnReactContextLoadedListener != null) {
                            // The caller's listener receives the manager only after the Ready
                            // state and metrics are set.
                            crnReactContextLoadedListener.onReactContextLoaded(mInstanceManager);
                        }
                    }
                }
            });
            //createReactContextInBackground
            mInstanceManager.createReactContextInBackground();

            // Step 5 marks only that background creation was started, not that it finished.
            markTaskDescription(5);
        }

        /**
         * Records the finish time, the error code, a fixed message and the detail on the shared
         * entity. It then posts ErrorCallbackOperation to the operation handler so that the
         * callback runs there; each caller returns right after.
         */
        private void finishToErrorCallbackOperation(int errorCode, String errorDetail) {
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26384, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            mFinishOperationTime = System.currentTimeMillis();
            mInstanceEntity.mErrorCode = errorCode;
            mInstanceEntity.mErrorMessage = "Create ReactInstance failed.";
            mInstanceEntity.mErrorDetail = errorDetail;
            postOperationHandler().post(new ErrorCallbackOperation(mInstanceEntity));
        }
    }
}
