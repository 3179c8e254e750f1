// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** The renderer of a React instance. */
public interface UIManager extends JSIModule {
}
