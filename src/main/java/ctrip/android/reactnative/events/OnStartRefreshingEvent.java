/*
 * Signals a pull-down refresh on a native view. The class is named for starting to refresh, but
 * the event name it sends is "onPullDownToRefresh". dispatch calls receiveEvent with the stored
 * view tag, getEventName() and a map from serializeEventData. Without a PatchProxy result, that
 * map is empty.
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
public class OnStartRefreshingEvent extends Event<OnStartRefreshingEvent> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This string, not the class name, is the name sent to receiveEvent.
     */
    public static final String EVENT_NAME = "onPullDownToRefresh";

    public OnStartRefreshingEvent(int viewTag) {
        super(viewTag);
    }

    private WritableMap serializeEventData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25689, new Class[0]);
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        // The map is returned empty, so only the name and the tag distinguish this event.
        WritableMap eventData = Arguments.createMap();
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25688, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
