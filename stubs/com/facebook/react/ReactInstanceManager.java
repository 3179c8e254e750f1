// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import com.cyvabex.core.base.YCore;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.CRNReactContextLoadedListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns one React instance: makes its React context and bridge from the packages, attaches root views
 * and passes the host activity's lifecycle on. The CRN fork adds the instance info, the business
 * module path and global variables. No JS engine runs on the JVM: bundles are checked and recorded,
 * JS calls are logged (see {@link CatalystInstanceImpl}).
 */
public class ReactInstanceManager {

    private final List<ReactPackage> mPackages;
    private final Context mApplicationContext;
    private final boolean mUseDeveloperSupport;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final String mJSMainModuleName;
    private final JSExceptionHandler mJSExceptionHandler;
    private final JSIModulePackage mJSIModulePackage;
    private final ReactPackageTurboModuleManagerDelegate.Builder mTMMDelegateBuilder;
    private final CRNInstanceInfo mCRNInstanceInfo;
    private final DevSupportManager mDevSupportManager;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final List<String> mDebugSteps = new ArrayList<>();
    private final Object mReactContextLock = new Object();
    private YCore mYCore;
    private volatile LifecycleState mLifecycleState;
    private volatile ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private volatile boolean mDestroyed;
    private WeakReference<Activity> mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private CRNReactContextLoadedListener mReactContextLoadedListener;
    private List<ViewManager> mViewManagers;
    private String mModulePath;
    private String mBusinessDependency;
    private boolean mPreRenderMode;
    private String mLastRootViewPageName;
    private int mNextRootViewTag = 1;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mApplicationContext = builder.mApplication;
        mPackages = new ArrayList<>(builder.mPackages);
        mUseDeveloperSupport = builder.mUseDeveloperSupport;
        mJSBundleFile = builder.mJSBundleFile;
        mBundleAssetName = builder.mBundleAssetName;
        mJSMainModuleName = builder.mJSMainModuleName;
        mJSExceptionHandler = builder.mJSExceptionHandler;
        mJSIModulePackage = builder.mJSIModulesPackage;
        mTMMDelegateBuilder = builder.mTMMDelegateBuilder;
        mCRNInstanceInfo = builder.mCRNInstanceInfo;
        mYCore = builder.mYCore;
        mLifecycleState = builder.mInitialLifecycleState != null ? builder.mInitialLifecycleState : LifecycleState.BEFORE_CREATE;
        // In this stub dev support is always the disabled manager, whatever mUseDeveloperSupport
        // holds; React Native uses a developer-support manager, with its dev menu and reloading,
        // when developer support is on.
        mDevSupportManager = new DisabledDevSupportManager(mJSExceptionHandler);
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(mApplicationContext);
        markStep("init");
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public static void initializeSoLoaderIfNecessary(Context applicationContext) {
        SoLoader.init(applicationContext, false);
    }

    private void markStep(String step) {
        synchronized (mDebugSteps) {
            mDebugSteps.add(System.currentTimeMillis() + ":" + step);
        }
    }

    /** The steps this instance went through, with their times, for error reports. */
    public String getDebugStepsString() {
        synchronized (mDebugSteps) {
            return android.text.TextUtils.join(",", mDebugSteps);
        }
    }

    public CRNInstanceInfo getCRNInstanceInfo() {
        return mCRNInstanceInfo;
    }

    public YCore getYCore() {
        return mYCore;
    }

    public boolean hasYCore() {
        return mYCore != null;
    }

    public void setYCore(YCore yCore) {
        mYCore = yCore;
        ReactContext context = mCurrentReactContext;
        if (context instanceof ReactApplicationContext) {
            ((ReactApplicationContext) context).setYCore(yCore);
        }
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public CatalystInstance getCatalystInstance() {
        ReactContext context = mCurrentReactContext;
        return context == null ? null : context.getCatalystInstance();
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public boolean isReactInstanceDestroyed() {
        return mDestroyed;
    }

    public String getJsExecutorName() {
        if (mCRNInstanceInfo != null && mCRNInstanceInfo.jsExecutorType != null) {
            return mCRNInstanceInfo.jsExecutorType.name();
        }
        // With no instance info, this stub gives this fixed name, while React Native names the
        // executor factory the instance was built with.
        return "JSCExecutor";
    }

    /** The path of the business bundle this instance runs. */
    public void setModulePath(String modulePath) {
        mModulePath = modulePath;
        CatalystInstance catalystInstance = getCatalystInstance();
        if (catalystInstance instanceof CatalystInstanceImpl) {
            ((CatalystInstanceImpl) catalystInstance).setModulePath(modulePath);
        }
    }

    public void setReactContextLoadedListener(CRNReactContextLoadedListener listener) {
        mReactContextLoadedListener = listener;
    }

    /** Makes the React context on a background thread; the context-loaded listener is then told. */
    public void createReactContextInBackground() {
        createReactContextInBackground(null, mJSBundleFile != null ? JSBundleLoader.createFileLoader(mJSBundleFile)
                : mBundleAssetName != null ? JSBundleLoader.createAssetLoader(mApplicationContext, "assets://" + mBundleAssetName, false) : null);
    }

    /** Makes the React context again (a reload); the first one must come from createReactContextInBackground. */
    public void recreateReactContextInBackground() {
        // React Native asserts that the first creation already began and tears down the old
        // context before making a new one; here the flag is only cleared. A reload therefore runs
        // even with no earlier creation, and setupReactContext replaces the old context without
        // destroying it.
        mHasStartedCreatingInitialContext = false;
        createReactContextInBackground();
    }

    /** Makes the React context with the given executor and bundle loader (older stack). */
    public void createReactContextInBackground(final JavaScriptExecutor.Factory jsExecutorFactory, final JSBundleLoader jsBundleLoader) {
        // In this stub a call made while the flag is set returns silently, where React Native's
        // createReactContextInBackground fails an assertion.
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        markStep("createReactContextInBackground");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReactApplicationContext reactContext = null;
                String error = null;
                try {
                    // The executor made here is thrown away and no JS runs on it; React Native
                    // builds the bridge around the executor from this factory.
                    if (jsExecutorFactory != null) {
                        jsExecutorFactory.create();
                    }
                    reactContext = createReactContext(jsBundleLoader);
                } catch (Exception e) {
                    error = e.toString();
                    if (mJSExceptionHandler != null) {
                        mJSExceptionHandler.handleException(e);
                    }
                }
                final ReactApplicationContext createdContext = reactContext;
                final String createError = error;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (createdContext != null) {
                            setupReactContext(createdContext);
                        }
                        if (mYCore != null && mYCore.loadContextListener != null) {
                            if (createdContext != null) {
                                mYCore.loadContextListener.onLoadContextSuccess(ReactInstanceManager.this);
                            } else {
                                mYCore.loadContextListener.onLoadContextError(createError);
                            }
                        }
                        if (mReactContextLoadedListener != null) {
                            mReactContextLoadedListener.onReactContextLoaded(ReactInstanceManager.this);
                        }
                    }
                });
            }
        }, "create_react_context").start();
    }

    private ReactApplicationContext createReactContext(JSBundleLoader jsBundleLoader) {
        final ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        if (mJSExceptionHandler != null) {
            reactContext.setJSExceptionHandler(mJSExceptionHandler);
        }
        reactContext.setYCore(mYCore);
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(mCRNInstanceInfo);
        catalystInstance.setModulePath(mModulePath);
        reactContext.initializeWithInstance(catalystInstance);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        modules.add(new UIManagerModule(reactContext, getOrCreateViewManagers(reactContext)));
        modules.add(new DeviceEventManagerModule(reactContext, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                ReactInstanceManager.this.invokeDefaultOnBackPressed();
            }
        }));
        catalystInstance.extendNativeModules(modules);
        if (jsBundleLoader != null) {
            jsBundleLoader.loadScript(catalystInstance);
        }
        markStep("reactContextCreated");
        return reactContext;
    }

    private void setupReactContext(ReactApplicationContext reactContext) {
        synchronized (mReactContextLock) {
            mCurrentReactContext = reactContext;
        }
        mDevSupportManager.onNewReactContextCreated(reactContext);
        Activity activity = getCurrentActivity();
        if (mLifecycleState == LifecycleState.RESUMED && activity != null) {
            reactContext.onHostResume(activity);
        }
        synchronized (mAttachedRootViews) {
            for (ReactRootView rootView : mAttachedRootViews) {
                attachRootViewToInstance(rootView);
            }
        }
        markStep("setupReactContext");
    }

    /** The view managers of all packages, made once per instance. */
    public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (mViewManagers == null) {
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
            mViewManagers = viewManagers;
        }
        return mViewManagers;
    }

    /** Adds packages after start; their modules join the running instance. */
    public void registerAdditionalPackages(List<ReactPackage> packages) {
        if (packages == null || packages.isEmpty()) {
            return;
        }
        mPackages.addAll(packages);
        ReactContext context = mCurrentReactContext;
        if (context instanceof ReactApplicationContext && context.getCatalystInstance() instanceof CatalystInstanceImpl) {
            List<NativeModule> modules = new ArrayList<>();
            for (ReactPackage reactPackage : packages) {
                modules.addAll(reactPackage.createNativeModules((ReactApplicationContext) context));
            }
            ((CatalystInstanceImpl) context.getCatalystInstance()).extendNativeModules(modules);
        }
    }

    /**
     * Loads the business bundle of a product from its unbundle work path: 0 when the modules were
     * loaded, -1 when there is no instance, -2 when the path does not exist.
     */
    public int loadBusinessScript(String workPath, String productName, String packageId, boolean hermes) {
        CatalystInstance catalystInstance = getCatalystInstance();
        if (!(catalystInstance instanceof CatalystInstanceImpl)) {
            return -1;
        }
        File path = workPath == null ? null : new File(workPath);
        if (path == null || !path.exists()) {
            return -2;
        }
        CatalystInstanceImpl instance = (CatalystInstanceImpl) catalystInstance;
        instance.setCombineBundleMode(path.isFile());
        if (path.isFile()) {
            instance.loadScriptFromFile(path.getAbsolutePath(), path.getAbsolutePath(), true);
        } else {
            instance.setSourceURL(path.getAbsolutePath());
        }
        markStep("loadBusinessScript:" + productName + ":" + packageId + (hermes ? ":hermes" : ""));
        return 0;
    }

    /** Records the business packages the running bundle depends on (a comma list). */
    public void setupBusinessDependency(String dependencyPackages) {
        mBusinessDependency = dependencyPackages;
        markStep("setupBusinessDependency:" + dependencyPackages);
    }

    public void setCRNGlobalVariable(String propName, String jsonValue) {
        CatalystInstance catalystInstance = getCatalystInstance();
        if (catalystInstance != null) {
            catalystInstance.setGlobalVariable(propName, jsonValue);
        }
    }

    /** Sets a global; {@code isJsonValue} false wraps a plain string value as a JSON string. */
    public void setCRNGlobalVariable(String propName, String value, boolean isJsonValue) {
        setCRNGlobalVariable(propName, isJsonValue ? value : org.json.JSONObject.quote(value));
    }

    /** CRN: pre-render mode runs the app component before its root view is shown. */
    public void preRenderCRNApplication(boolean preRender, long delay) {
        mPreRenderMode = preRender;
        markStep("preRender:" + preRender);
    }

    /** CRN: ends pre-render mode, showing what was rendered into the attached root views. */
    public void renderCRNApplication() {
        mPreRenderMode = false;
        if (mCRNInstanceInfo != null) {
            mCRNInstanceInfo.isRendered = true;
        }
        markStep("render");
    }

    public ReactRootView getAttachedRootView() {
        synchronized (mAttachedRootViews) {
            return mAttachedRootViews.isEmpty() ? null : mAttachedRootViews.get(0);
        }
    }

    public String getLastRootViewPageName() {
        return mLastRootViewPageName;
    }

    public void attachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        synchronized (mAttachedRootViews) {
            if (mAttachedRootViews.contains(rootView)) {
                return;
            }
            mAttachedRootViews.add(rootView);
        }
        rootView.removeAllViews();
        rootView.setId(android.view.View.NO_ID);
        mLastRootViewPageName = rootView.getJSModuleName();
        if (mCurrentReactContext != null) {
            attachRootViewToInstance(rootView);
        }
    }

    /** Attaches the root views that were measured before the context was ready (older stack). */
    public void dispatchMeasuredRootViewAttachToInstanceEvent() {
        if (mCurrentReactContext == null) {
            return;
        }
        synchronized (mAttachedRootViews) {
            for (ReactRootView rootView : mAttachedRootViews) {
                if (rootView.getRootViewTag() == 0) {
                    attachRootViewToInstance(rootView);
                }
            }
        }
    }

    private void attachRootViewToInstance(ReactRootView rootView) {
        if (rootView.getRootViewTag() == 0) {
            rootView.setRootViewTag(mNextRootViewTag);
            mNextRootViewTag += 10;
        }
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootView.getRootViewTag());
        Bundle appProperties = rootView.getAppProperties();
        if (appProperties != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(appProperties));
        }
        CatalystInstance catalystInstance = mCurrentReactContext.getCatalystInstance();
        catalystInstance.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
        markStep("runApplication:" + rootView.getJSModuleName());
    }

    public void detachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        boolean removed;
        synchronized (mAttachedRootViews) {
            removed = mAttachedRootViews.remove(rootView);
        }
        if (removed && mCurrentReactContext != null && mCurrentReactContext.hasActiveCatalystInstance() && rootView.getRootViewTag() != 0) {
            mCurrentReactContext.getCatalystInstance().getJSModule(AppRegistry.class)
                    .unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
        }
        rootView.setRootViewTag(0);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        UiThreadUtil.assertOnUiThread();
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        mLifecycleState = LifecycleState.RESUMED;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        ReactContext context = mCurrentReactContext;
        // The context is paused on every call in this stub. React Native pauses it only from
        // RESUMED, and from BEFORE_CREATE it resumes the context first.
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        // An activity other than the current one is ignored here, while React Native fails an
        // assertion when asked to pause an activity that is not the current one.
        if (activity == getCurrentActivity()) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        ReactContext context = mCurrentReactContext;
        // The context gets onHostDestroy directly, with no onHostPause first, and even when the
        // state was already BEFORE_CREATE; React Native pauses a resumed context before destroying
        // it and makes no call when the state is already BEFORE_CREATE.
        if (context != null) {
            context.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == getCurrentActivity()) {
            onHostDestroy();
        }
    }

    /**
     * The back button: JS is told, and since no JS engine runs here to claim the press, the default
     * back action of the host follows.
     */
    public void onBackPressed() {
        UiThreadUtil.assertOnUiThread();
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            DeviceEventManagerModule deviceEventManagerModule = reactContext.getNativeModule(DeviceEventManagerModule.class);
            if (deviceEventManagerModule != null) {
                deviceEventManagerModule.emitHardwareBackPressed();
            }
        }
        invokeDefaultOnBackPressed();
    }

    private void invokeDefaultOnBackPressed() {
        UiThreadUtil.assertOnUiThread();
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Context updatedContext, Configuration newConfig) {
        UiThreadUtil.assertOnUiThread();
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            DisplayMetricsHolder.initDisplayMetrics(updatedContext);
            DeviceInfoModule deviceInfoModule = context.getNativeModule(DeviceInfoModule.class);
            if (deviceInfoModule != null) {
                deviceInfoModule.emitUpdateDimensionsEvent();
            }
        }
    }

    public void showDevOptionsDialog() {
        UiThreadUtil.assertOnUiThread();
        mDevSupportManager.showDevOptionsDialog();
    }

    public void destroy() {
        UiThreadUtil.assertOnUiThread();
        mDestroyed = true;
        synchronized (mReactContextLock) {
            if (mCurrentReactContext != null) {
                mDevSupportManager.onReactInstanceDestroyed(mCurrentReactContext);
                mCurrentReactContext.destroy();
                mCurrentReactContext = null;
            }
        }
        mHasStartedCreatingInitialContext = false;
        mCurrentActivity = null;
        markStep("destroy");
    }
}
