/*
 * Carries a payload built by the caller to JavaScript as the "onActionCallback" event for the view
 * id given at construction; the class adds no data of its own.
 */
package ctrip.business.crnviews.calendar.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.ProguardKeep;

/**
 * 日历事件的回调
 */
@ProguardKeep
public class OnCalendarActioEvent extends Event<OnCalendarActioEvent> {

    private WritableMap eventData;
    /**
     * getEventName returns this constant, so it is the name dispatch sends the payload under.
     */
    public static final String EVENT_NAME = "onActionCallback";

    public OnCalendarActioEvent(int viewId, WritableMap eventData) {
        super(viewId);
        this.eventData = eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A hot patch that handles this call through changeQuickRedirect replaces the emit below.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38089, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
