// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;

/** A touch on a React view. */
public class TouchEvent extends Event<TouchEvent> {

    private MotionEvent mMotionEvent;
    private String mEventName;
    private short mCoalescingKey;
    private float mViewX;
    private float mViewY;

    public static TouchEvent obtain(int viewTag, String eventName, MotionEvent motionEventToCopy, float viewX, float viewY, short coalescingKey) {
        TouchEvent event = new TouchEvent();
        event.init(viewTag);
        event.mEventName = eventName;
        event.mMotionEvent = MotionEvent.obtain(motionEventToCopy);
        event.mViewX = viewX;
        event.mViewY = viewY;
        event.mCoalescingKey = coalescingKey;
        return event;
    }

    @Override
    public void onDispose() {
        if (mMotionEvent != null) {
            mMotionEvent.recycle();
            mMotionEvent = null;
        }
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public short getCoalescingKey() {
        return mCoalescingKey;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // React Native sends touches through receiveTouches with the pointer data; this stub calls
        // receiveEvent with null data.
        rctEventEmitter.receiveEvent(getViewTag(), mEventName, null);
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public float getViewX() {
        return mViewX;
    }

    public float getViewY() {
        return mViewY;
    }
}
