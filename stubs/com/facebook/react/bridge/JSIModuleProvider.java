// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** Makes a JSI module. */
public interface JSIModuleProvider<T extends JSIModule> {
    T get();
}
