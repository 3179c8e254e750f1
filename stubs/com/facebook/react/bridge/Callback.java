// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** A JS callback handed to a native module method. */
public interface Callback {
    void invoke(Object... args);

    /** The fork's event hook (overridden by the pay plugins); the stand-in sends nothing by default. */
    default void invokeEvent(String eventName, WritableNativeMap params) {
    }
}
