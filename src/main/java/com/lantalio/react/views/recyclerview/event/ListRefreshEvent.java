/*
 * React Native event for the view whose tag it is given, delivered to JavaScript as topRefresh
 * with no payload.
 */
package com.lantalio.react.views.recyclerview.event;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ListRefreshEvent extends Event<ListRefreshEvent> {

    public ListRefreshEvent(int viewId) {
        super(viewId);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }

    @Override
    public String getEventName() {
        return "topRefresh";
    }
}
