// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

/** How a view takes part in touch handling. */
public enum PointerEvents {
    NONE,
    BOX_NONE,
    BOX_ONLY,
    AUTO
}
