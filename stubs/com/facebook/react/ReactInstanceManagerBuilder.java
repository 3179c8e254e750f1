// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react;

import android.app.Application;
import com.cyvabex.core.base.YCore;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.common.LifecycleState;
import ctrip.crn.instance.CRNInstanceInfo;
import java.util.ArrayList;
import java.util.List;

/** Collects the settings of a {@link ReactInstanceManager} and builds it. */
public class ReactInstanceManagerBuilder {

    final List<ReactPackage> mPackages = new ArrayList<>();
    Application mApplication;
    String mJSBundleFile;
    String mBundleAssetName;
    String mJSMainModuleName;
    boolean mUseDeveloperSupport;
    String mBundleScript;
    String mBundleScriptUrl;
    boolean mLoadBundleScriptSync;
    LifecycleState mInitialLifecycleState;
    JSExceptionHandler mJSExceptionHandler;
    JSIModulePackage mJSIModulesPackage;
    ReactPackageTurboModuleManagerDelegate.Builder mTMMDelegateBuilder;
    CRNInstanceInfo mCRNInstanceInfo;
    YCore mYCore;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mBundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModuleName(String jsMainModuleName) {
        mJSMainModuleName = jsMainModuleName;
        return this;
    }

    /** The main module path of the dev server bundle (upstream's name for the main module name). */
    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModuleName = jsMainModulePath;
        return this;
    }

    /** The fork's inline bundle: the script text, the url it stands for and whether it loads synchronously. */
    public ReactInstanceManagerBuilder setBundleScript(String script, String sourceUrl, boolean loadSynchronously) {
        mBundleScript = script;
        mBundleScriptUrl = sourceUrl;
        mLoadBundleScriptSync = loadSynchronously;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setJSExceptionHandler(JSExceptionHandler handler) {
        mJSExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManagerBuilder setJSIModulesPackage(JSIModulePackage jsiModulePackage) {
        mJSIModulesPackage = jsiModulePackage;
        return this;
    }

    public ReactInstanceManagerBuilder setReactPackageTurboModuleManagerDelegateBuilder(ReactPackageTurboModuleManagerDelegate.Builder builder) {
        mTMMDelegateBuilder = builder;
        return this;
    }

    /** CRN: the instance info the built manager holds. */
    public ReactInstanceManagerBuilder setCRNInstanceInfo(CRNInstanceInfo crnInstanceInfo) {
        mCRNInstanceInfo = crnInstanceInfo;
        return this;
    }

    /** The core of the older stack the built manager belongs to. */
    public ReactInstanceManagerBuilder setYCore(YCore yCore) {
        mYCore = yCore;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        return new ReactInstanceManager(this);
    }
}
