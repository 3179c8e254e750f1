package com.lantalio.react.views.picker;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;

/**
 * Replays touches that JavaScript sends to a native picker on the picker's wheels.
 *
 * @param <V> the wheel view type the events are delivered to
 */
public interface ITouchable<V> {

    /** Delivers one event to the wheel; false when there is no wheel. */
    boolean disPatchOnTouchEvent(MotionEvent event, V view);

    /** Reads the "touchEvent" of the props and replays it on the wheel of the group it hits. */
    boolean onTouch(ViewGroup viewGroup, ReadableMap readableMap);
}
