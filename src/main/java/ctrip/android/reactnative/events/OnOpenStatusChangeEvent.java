/*
 * Reports a change in a native view's open state to the JavaScript side as "onOpenStatusChange".
 * The constructor stores the view tag and the boolean state. dispatch calls receiveEvent with that
 * tag, getEventName() and a map from serializeEventData, which puts the state under "isOpen".
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class OnOpenStatusChangeEvent extends Event<OnOpenStatusChangeEvent> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String EVENT_NAME = "onOpenStatusChange";
    /**
     * State captured when the event is created. A later change in the view does not alter an event
     * that already exists.
     */
    private boolean isOpen;

    public OnOpenStatusChangeEvent(int viewTag, boolean isOpen) {
        super(viewTag);
        this.isOpen = isOpen;
    }

    private WritableMap serializeEventData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25685, new Class[0]);
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap eventData = Arguments.createMap();
        // Example: an event built with true reaches the JavaScript side as a map whose "isOpen"
        // entry is true.
        eventData.putBoolean("isOpen", this.isOpen);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25684, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        // The view tag is the one handed to super(viewTag) in the constructor.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
