/*
 * Reports a date value from a native view to the JavaScript side under the event name
 * "onDateChange". The constructor stores the view tag and a long. dispatch calls receiveEvent with
 * that tag, getEventName() and a map from serializeEventData, and the map holds the long under the
 * key "date".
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
public class OnDateChangeEvent extends Event<OnDateChangeEvent> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String EVENT_NAME = "onDateChange";
    /**
     * Raw long passed to the constructor. It is only read when the event is serialized.
     */
    private long date;

    public OnDateChangeEvent(int viewTag, long longTime) {
        super(viewTag);
        this.date = longTime;
    }

    private WritableMap serializeEventData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25679, new Class[0]);
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap eventData = Arguments.createMap();
        // WritableMap has no long setter, so the value is widened to double. Example:
        // 1700000000000L arrives as 1.7E12. Whole values up to 2^53 stay exact, and larger ones
        // may round.
        eventData.putDouble("date", this.date);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25678, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
