package ctrip.android.reactnative;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSIModulePackage;

/**
 * The JSI module package of a CRN instance; it holds the instance manager its module providers
 * need (set after the manager is built).
 */
public abstract class CRNJSIModulePackage implements JSIModulePackage {

    private ReactInstanceManager mReactInstanceManager;

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }
}
