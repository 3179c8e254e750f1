package ctrip.android.reactnative.preloadv2;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import com.facebook.react.bridge.UiThreadUtil;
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
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNJSIModulePackage;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.CRNReactContextLoadedListener;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ProguardKeep
public class CRNInstanceManagerV2 {

    // Creates a Hermes React instance whose bundle is served from the online URL of the entity.
    public static class OnlineReactInstanceOperation extends OperationRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public OnlineReactInstanceOperation(@NonNull CRNPreloadInstanceEntity entity) {
            super(entity);
        }

        private void finishToErrorCallbackOperation(int errorCode, String errorDetails) {
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetails}, this, changeQuickRedirect, false, 26404, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            this.mFinishOperationTime = System.currentTimeMillis();
            CRNPreloadInstanceEntity cRNPreloadInstanceEntity = this.mInstanceEntity;
            cRNPreloadInstanceEntity.mErrorCode = errorCode;
            cRNPreloadInstanceEntity.mErrorMessage = "Create online ReactInstance failed.";
            cRNPreloadInstanceEntity.mErrorDetail = errorDetails;
            CRNInstanceManagerV2.access$1700().post(new ErrorCallbackOperation(this.mInstanceEntity));
        }

        @Override // java.lang.Runnable
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26405, new Class[0]).isSupported) {
                return;
            }
            if (this.mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step4");
                return;
            }
            markTaskDescription(1);
            CRNURL crnurl = this.mInstanceEntity.mCRNURL;
            CRNInstanceManagerV2.getInstance().settleHermesDebuggerConfig(crnurl, true);
            CRNInstanceInfo cRNInstanceInfo = new CRNInstanceInfo();
            cRNInstanceInfo.businessURL = crnurl.getUrl();
            cRNInstanceInfo.instanceState = CRNInstanceState.Loading;
            cRNInstanceInfo.jsExecutorType = JSExecutorType.HERMES;
            cRNInstanceInfo.originalInstanceStatus = CRNInstanceState.Loading;
            cRNInstanceInfo.errorReportListener = CRNErrorHandler.getErrorReportListener();
            cRNInstanceInfo.loadReportListener = CRNInstanceManagerV2.mPerformanReportListener;
            cRNInstanceInfo.inUseCommonPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
            cRNInstanceInfo.instanceUnionID = crnurl.getInstanceUnionID();
            CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Begin", null);
            ReactInstanceManagerBuilder initialLifecycleState = ReactInstanceManager.builder().setApplication(FoundationContextHolder.getApplication()).setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            initialLifecycleState.setCRNInstanceInfo(cRNInstanceInfo);
            initialLifecycleState.setReactPackageTurboModuleManagerDelegateBuilder(new CRNCoreTurboModuleManagerDelegate.Builder());
            cRNInstanceInfo.commonInstanceLoadStatTime = System.currentTimeMillis();
            CRNConfig.getContextConfig().registerBusinessTurboModule();
            for (ReactPackage reactPackage : CRNProvider.provideReactPackages()) {
                initialLifecycleState.addPackage(reactPackage);
            }
            final CRNJSIModulePackage cRNJSIModulePackage = new CRNJSIModulePackage() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder javaScriptContextHolder) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reactApplicationContext, javaScriptContextHolder}, this, changeQuickRedirect, false, 26407, new Class[]{ReactApplicationContext.class, JavaScriptContextHolder.class});
                    if (proxy.isSupported) {
                        return (List) proxy.result;
                    }
                    List<JSIModuleSpec> moduleSpecs = new ArrayList<>();
                    moduleSpecs.add(new JSIModuleSpec() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.facebook.react.bridge.JSIModuleSpec
                        public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                            PatchProxyResult proxy2 = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26408, new Class[0]);
                            if (proxy2.isSupported) {
                                return (JSIModuleProvider) proxy2.result;
                            }
                            ReactInstanceManager reactInstanceManager = getReactInstanceManager();
                            if (reactInstanceManager == null) {
                                Log.e("ReactNative", "ReactInstanceManager is null.", new Throwable());
                                return null;
                            }
                            ComponentFactory componentFactory = new ComponentFactory();
                            CoreComponentsRegistry.register(componentFactory);
                            CRNCoreComponentsRegistry.register(componentFactory);
                            return new FabricJSIModuleProvider(reactApplicationContext, componentFactory, ReactNativeConfig.DEFAULT_CONFIG, new ViewManagerRegistry(reactInstanceManager.getOrCreateViewManagers(reactApplicationContext)));
                        }

                        @Override // com.facebook.react.bridge.JSIModuleSpec
                        public JSIModuleType getJSIModuleType() {
                            return JSIModuleType.UIManager;
                        }
                    });
                    return moduleSpecs;
                }
            };
            initialLifecycleState.setJSIModulesPackage(cRNJSIModulePackage);
            initialLifecycleState.setUseDeveloperSupport(true);
            initialLifecycleState.setJSMainModulePath("index.android");
            initialLifecycleState.setBundleScript("{}", crnurl.getUrl(), CRNConfig.getContextConfig().syncLoadScript());
            Uri parse = Uri.parse(crnurl.getUrl());
            // Point the dev support bundle host at the online URL, defaulting to port 80.
            PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.context).edit().putString("debug_http_host", parse.getHost() + ":" + (parse.getPort() == -1 ? 80 : parse.getPort())).apply();
            ReactInstanceManager build = initialLifecycleState.build();
            cRNJSIModulePackage.setReactInstanceManager(build);
            build.setModulePath(CRNURL.correctRNBusinessPath(cRNInstanceInfo.jsExecutorType, crnurl.getUrl()));
            markTaskDescription(2);
            final Handler operationHandler = CRNInstanceManagerV2.access$1700();
            build.setReactContextLoadedListener(new CRNReactContextLoadedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                boolean isInstanceLoaded = false;

                @Override // ctrip.crn.instance.CRNReactContextLoadedListener
                public void onReactContextLoaded(ReactInstanceManager reactInstanceManager) {
                    if (PatchProxy.proxy(new Object[]{reactInstanceManager}, this, changeQuickRedirect, false, 26409, new Class[]{ReactInstanceManager.class}).isSupported) {
                        return;
                    }
                    if (this.isInstanceLoaded) {
                        return;
                    }
                    this.isInstanceLoaded = true;
                    OnlineReactInstanceOperation.this.markTaskDescription(4);
                    if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null || reactInstanceManager.getCatalystInstance() == null) {
                        if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
                            reactInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                        }
                        OnlineReactInstanceOperation.this.finishToErrorCallbackOperation(-4011, "Fail to create online ReactInstance, illegal ReactInstance be created.");
                        return;
                    }
                    if (reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                        OnlineReactInstanceOperation.this.finishToErrorCallbackOperation(-4012, "Fail to create online ReactInstance, error ReactInstance be created.");
                        return;
                    }
                    OnlineReactInstanceOperation.this.markTaskDescription(5);
                    CRNInstanceInfo cRNInstanceInfo2 = reactInstanceManager.getCRNInstanceInfo();
                    reactInstanceManager.getCRNInstanceInfo().countTimeoutError = 0;
                    reactInstanceManager.getCRNInstanceInfo().countJSFatalError = 0;
                    reactInstanceManager.getCRNInstanceInfo().countLogFatalError = 0;
                    reactInstanceManager.getCRNInstanceInfo().countNativeFatalError = 0;
                    cRNInstanceInfo2.instanceState = CRNInstanceState.Dirty;
                    reactInstanceManager.setModulePath(CRNURL.correctRNBusinessPath(cRNInstanceInfo.jsExecutorType, crnurl.getUrl()));
                    reactInstanceManager.getCatalystInstance().setSourceURL(crnurl.getUrl());
                    cRNInstanceInfo2.commonInstanceLoadFinishTime = System.currentTimeMillis();
                    long j = cRNInstanceInfo2.commonInstanceLoadFinishTime - cRNInstanceInfo2.commonInstanceLoadStatTime;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("status", 0 + "");
                    hashMap.put("from", "CRNBaseFragmentV2");
                    CRNLogUtil.logCRNMetrics(reactInstanceManager, null, "o_crn_common_load_finished", j, hashMap);
                    if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                        LogUtil.e("CRN Performance o_crn_common_load_finished, instanceID:" + reactInstanceManager.getCRNInstanceInfo().instanceID + ", " + reactInstanceManager.getCRNInstanceInfo().jsExecutorType + ", " + j);
                    }
                    OnlineReactInstanceOperation.this.mFinishOperationTime = System.currentTimeMillis();
                    CRNPreloadInstanceEntity cRNPreloadInstanceEntity = OnlineReactInstanceOperation.this.mInstanceEntity;
                    cRNPreloadInstanceEntity.mInstanceManager = reactInstanceManager;
                    cRNPreloadInstanceEntity.mProductName = crnurl.getModuleName();
                    OnlineReactInstanceOperation onlineReactInstanceOperation = OnlineReactInstanceOperation.this;
                    CRNPreloadInstanceEntity cRNPreloadInstanceEntity2 = onlineReactInstanceOperation.mInstanceEntity;
                    cRNPreloadInstanceEntity2.mAssignJSExecutorType = JSExecutorType.HERMES;
                    cRNPreloadInstanceEntity2.mCreateCommonInstanceCost = onlineReactInstanceOperation.mFinishOperationTime - OnlineReactInstanceOperation.this.mEntryOperationTime;
                    operationHandler.post(new EmitRenderMessageOperation(cRNPreloadInstanceEntity2));
                    if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // java.lang.Runnable
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26410, new Class[0]).isSupported) {
                                    return;
                                }
                                CommonUtil.showToast("Preload Online CRNReactInstance Finished.");
                            }
                        });
                    }
                    OnlineReactInstanceOperation.this.markTaskDescription(6);
                    CtripEventCenter.getInstance().sendMessage("RN_Instance_Load_Finish", null);
                }
            });
            build.createReactContextInBackground();
            markTaskDescription(3);
        }
    }
}
