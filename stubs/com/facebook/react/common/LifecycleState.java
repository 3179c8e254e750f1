// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.common;

/** Where the host activity of a React instance is in its lifecycle. */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
