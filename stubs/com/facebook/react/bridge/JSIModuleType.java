// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

public enum JSIModuleType {
    TurboModuleManager,
    UIManager
}
