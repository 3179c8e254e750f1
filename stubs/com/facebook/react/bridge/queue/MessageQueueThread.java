// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge.queue;

/** A thread with a message queue that bridge work is posted to. */
public interface MessageQueueThread {
    void runOnQueue(Runnable runnable);

    boolean isOnThread();

    void assertIsOnThread();

    void quitSynchronous();
}
