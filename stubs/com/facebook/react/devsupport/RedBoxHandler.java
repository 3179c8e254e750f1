// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport;

/** Reports the errors a red box shows. */
public interface RedBoxHandler {
}
