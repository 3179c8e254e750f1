// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/** Makes TurboModules from the TurboReactPackages of an instance. */
public abstract class ReactPackageTurboModuleManagerDelegate {

    /** Makes the delegate of an instance. */
    public abstract static class Builder {
        protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);
    }
}
