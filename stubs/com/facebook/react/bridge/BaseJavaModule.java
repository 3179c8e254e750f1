// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import java.util.Map;

/** Base class of Java native modules: methods marked {@link ReactMethod} are exported to JS. */
public abstract class BaseJavaModule implements NativeModule {

    public static final String METHOD_TYPE_ASYNC = "async";
    public static final String METHOD_TYPE_PROMISE = "promise";
    public static final String METHOD_TYPE_SYNC = "sync";

    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean canOverrideExistingModule() {
        return false;
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }

    @Override
    public void invalidate() {
        onCatalystInstanceDestroy();
    }
}
