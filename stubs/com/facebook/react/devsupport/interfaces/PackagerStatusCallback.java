// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport.interfaces;

/** Told whether the packager is running. */
public interface PackagerStatusCallback {
    void onPackagerStatusFetched(boolean packagerIsRunning);
}
