// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge.queue;

/** The threads of a React instance: UI, native modules and JS. */
public interface ReactQueueConfiguration {
    MessageQueueThread getUIQueueThread();

    MessageQueueThread getNativeModulesQueueThread();

    MessageQueueThread getJSQueueThread();

    void destroy();
}
