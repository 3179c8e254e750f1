// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.module.model;

/** What a package tells about one of its native modules without making it. */
public class ReactModuleInfo {

    private final String mName;
    private final String mClassName;
    private final boolean mCanOverrideExistingModule;
    private final boolean mNeedsEagerInit;
    private final boolean mHasConstants;
    private final boolean mIsCxxModule;
    private final boolean mIsTurboModule;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule, boolean needsEagerInit,
                           boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
        mName = name;
        mClassName = className;
        mCanOverrideExistingModule = canOverrideExistingModule;
        mNeedsEagerInit = needsEagerInit;
        mHasConstants = hasConstants;
        mIsCxxModule = isCxxModule;
        mIsTurboModule = isTurboModule;
    }

    public String name() {
        return mName;
    }

    public String className() {
        return mClassName;
    }

    public boolean canOverrideExistingModule() {
        return mCanOverrideExistingModule;
    }

    public boolean needsEagerInit() {
        return mNeedsEagerInit;
    }

    public boolean hasConstants() {
        return mHasConstants;
    }

    public boolean isCxxModule() {
        return mIsCxxModule;
    }

    public boolean isTurboModule() {
        return mIsTurboModule;
    }
}
