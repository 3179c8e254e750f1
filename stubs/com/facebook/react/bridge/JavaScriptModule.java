// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** A JS module whose methods native code calls through a proxy. */
public interface JavaScriptModule {
}
