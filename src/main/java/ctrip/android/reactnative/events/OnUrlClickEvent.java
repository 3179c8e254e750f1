/*
 * Sends a URL click from a native view to JavaScript as an "onUrlClick" event. dispatch hands the
 * emitter the view tag, the event name and a map from serializeEventData that holds the URL under
 * the key "url".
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
public class OnUrlClickEvent extends Event<OnUrlClickEvent> {

    public static final String EVENT_NAME = "onUrlClick";

    private String url;

    public OnUrlClickEvent(int viewTag, String url) {
        super(viewTag);
        this.url = url;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }


    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A supported PatchProxy result replaces the whole method, so in that case nothing is
        // emitted from here.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25696, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        // A proxied map is returned as it is; otherwise a new map is built on each call.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25697, new Class[0]);
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        WritableMap eventData = Arguments.createMap();
        eventData.putString("url", url);
        return eventData;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
