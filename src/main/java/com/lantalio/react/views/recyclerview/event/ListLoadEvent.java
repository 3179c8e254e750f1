/*
 * Event that LoadControl dispatches when a footer load starts, delivered to JavaScript as topLoad
 * with no payload.
 */
package com.lantalio.react.views.recyclerview.event;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ListLoadEvent extends Event<ListLoadEvent> {

    public ListLoadEvent(int viewId) {
        super(viewId);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }

    @Override
    public String getEventName() {
        return "topLoad";
    }
}
