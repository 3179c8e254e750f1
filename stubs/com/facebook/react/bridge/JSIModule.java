// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** A module that lives on the JS runtime directly (JSI). */
public interface JSIModule {
    void initialize();

    void onCatalystInstanceDestroy();
}
