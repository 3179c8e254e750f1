// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** Thrown when an assertion of the bridge fails. */
public class AssertionException extends RuntimeException {
    public AssertionException(String detailMessage) {
        super(detailMessage);
    }
}
