// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.views.picker.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** The selection of an item of a JS Picker. */
public class PickerItemSelectEvent extends Event<PickerItemSelectEvent> {

    public static final String EVENT_NAME = "topSelect";

    private final int mPosition;

    public PickerItemSelectEvent(int id, int position) {
        super(id);
        mPosition = position;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("position", mPosition);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
