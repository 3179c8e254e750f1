// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

/** Names of the common view props. */
public class ViewProps {
    public static final String REMOVE_CLIPPED_SUBVIEWS = "removeClippedSubviews";
}
