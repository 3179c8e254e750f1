// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

/** A view that decides itself how it takes touches. */
public interface ReactPointerEventsView {
    PointerEvents getPointerEvents();
}
