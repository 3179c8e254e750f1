// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;
import com.facebook.react.bridge.WritableMap;

/** An event of a native view sent to JS through the {@link EventDispatcher}. */
public abstract class Event<T extends Event> {

    private boolean mInitialized;
    private int mViewTag;
    private long mTimestampMs;

    protected Event() {
    }

    protected Event(int viewTag) {
        init(viewTag);
    }

    protected void init(int viewTag) {
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
        mInitialized = true;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public final long getTimestampMs() {
        return mTimestampMs;
    }

    public boolean canCoalesce() {
        return true;
    }

    public T coalesce(T otherEvent) {
        return getTimestampMs() >= otherEvent.getTimestampMs() ? (T) this : otherEvent;
    }

    public short getCoalescingKey() {
        return 0;
    }

    public void onDispose() {
    }

    boolean isInitialized() {
        return mInitialized;
    }

    final void dispose() {
        mInitialized = false;
        onDispose();
    }

    public abstract String getEventName();

    protected WritableMap getEventData() {
        return null;
    }

    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getEventData());
    }
}
