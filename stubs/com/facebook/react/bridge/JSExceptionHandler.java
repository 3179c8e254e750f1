// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** Handles exceptions thrown while running JS or native module calls. */
public interface JSExceptionHandler {
    void handleException(Exception e);

    /** The fork tells the handler which instance it serves once the instance is made; handlers that keep none ignore it. */
    default void attachReactInstanceManager(com.facebook.react.ReactInstanceManager manager) {
    }

    default void detachReactInstanceManager(com.facebook.react.ReactInstanceManager manager) {
    }
}
