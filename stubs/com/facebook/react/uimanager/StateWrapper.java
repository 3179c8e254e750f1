// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

/** The Fabric state of a view. */
public interface StateWrapper {
}
