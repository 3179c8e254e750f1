// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport;

/** The commands the dev support manager sends to its React instance. */
public interface ReactInstanceDevCommandsHandler {
}
