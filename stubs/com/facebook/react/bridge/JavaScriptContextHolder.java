// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** Holds the address of the JS runtime (0 when there is none). */
public class JavaScriptContextHolder {

    private long mContext;

    public JavaScriptContextHolder(long context) {
        mContext = context;
    }

    public long get() {
        return mContext;
    }

    public synchronized void clear() {
        mContext = 0;
    }
}
