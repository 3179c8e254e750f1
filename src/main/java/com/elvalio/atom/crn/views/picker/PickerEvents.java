/*
 * Holds the wheel picker's event types. ItemSelectedEvent stores a row index at construction and,
 * when dispatched, sends it to JS as {position} under the view tag it was created with.
 */
package com.elvalio.atom.crn.views.picker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The events the CRN wheel picker sends JS.
 */
public final class PickerEvents {

    /**
     * Never instantiated; the class only groups the nested event types.
     */
    private PickerEvents() {
    }

    /** "topSelect" with the zero-based index of the row the wheel settled on ({position}). */
    public static class ItemSelectedEvent extends Event<ItemSelectedEvent> {

        public static final String EVENT_NAME = "topSelect";

        private final int position;

        public ItemSelectedEvent(int viewTag, int position) {
            super(viewTag);
            this.position = position;
        }

        @Override
        public String getEventName() {
            return EVENT_NAME;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap eventData = Arguments.createMap();
            eventData.putInt("position", position);
            // Sent under the tag passed at construction, so JS receives it on that picker's
            // onSelect handler.
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
        }
    }
}
