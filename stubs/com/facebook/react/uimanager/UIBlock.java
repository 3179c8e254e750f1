// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

/** Work run on the UI thread with the native view hierarchy. */
public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
