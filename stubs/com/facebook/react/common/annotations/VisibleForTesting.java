// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.common.annotations;

/** Marks a member made visible only for tests. */
public @interface VisibleForTesting {
}
