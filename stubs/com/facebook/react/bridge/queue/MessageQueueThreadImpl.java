// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** A {@link MessageQueueThread} on an Android looper (the main one or a new HandlerThread). */
public class MessageQueueThreadImpl implements MessageQueueThread {

    private final Looper mLooper;
    private final Handler mHandler;

    private MessageQueueThreadImpl(Looper looper) {
        mLooper = looper;
        mHandler = new Handler(looper);
    }

    public static MessageQueueThreadImpl create(String name) {
        if ("main".equals(name)) {
            return new MessageQueueThreadImpl(Looper.getMainLooper());
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new MessageQueueThreadImpl(thread.getLooper());
    }

    @Override
    public void runOnQueue(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public boolean isOnThread() {
        return mLooper.getThread() == Thread.currentThread();
    }

    @Override
    public void assertIsOnThread() {
        if (!isOnThread()) {
            throw new IllegalStateException("Expected to be on thread " + mLooper.getThread().getName());
        }
    }

    @Override
    public void quitSynchronous() {
        if (mLooper != Looper.getMainLooper()) {
            mLooper.quit();
        }
    }
}
