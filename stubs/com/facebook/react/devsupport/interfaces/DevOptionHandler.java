// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport.interfaces;

/** Runs a custom entry of the dev menu. */
public interface DevOptionHandler {
    void onOptionSelected();
}
