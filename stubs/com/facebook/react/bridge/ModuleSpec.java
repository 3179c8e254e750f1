// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

import javax.inject.Provider;

/** A native module or view manager that is made only when first asked for. */
public class ModuleSpec {

    private final Class<?> mType;
    private final Provider<? extends NativeModule> mProvider;
    private final String mName;

    private ModuleSpec(Class<?> type, String name, Provider<? extends NativeModule> provider) {
        mType = type;
        mName = name;
        mProvider = provider;
    }

    public ModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        this(type, type.getSimpleName(), provider);
    }

    public static ModuleSpec viewManagerSpec(Provider<? extends NativeModule> provider) {
        return new ModuleSpec(null, null, provider);
    }

    public static ModuleSpec nativeModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        return new ModuleSpec(type, type.getSimpleName(), provider);
    }

    public static ModuleSpec nativeModuleSpec(String className, Provider<? extends NativeModule> provider) {
        return new ModuleSpec(null, className, provider);
    }

    public Class<?> getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public Provider<? extends NativeModule> getProvider() {
        return mProvider;
    }
}
