/*
 * Sends a changed position from a native view to JavaScript as an "onValueChange" event. The
 * constructor fixes the view tag and the position. dispatch emits them with the map from
 * serializeEventData, which stores the position as an integer under "position".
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
public class OnValueChangeEvent extends Event<OnValueChangeEvent> {

    public static final String EVENT_NAME = "onValueChange";

    /**
     * Final, so the position sent is always the one given at construction.
     */
    private final int mPosition;

    public OnValueChangeEvent(int viewTag, int position) {
        super(viewTag);
        mPosition = position;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }


    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // If PatchProxy reports the call as supported, its handling replaces this dispatch and the
        // default emit does not run.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25698, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25699, new Class[0]);
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("position", mPosition);
        return eventData;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

}
