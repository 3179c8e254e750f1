// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.config;

/** Switches of React Native features. */
public class ReactFeatureFlags {
    public static volatile boolean useTurboModules = false;
}
