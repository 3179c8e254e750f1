/*
 * Reports a view's measured text size to JavaScript under the "onTextLayout" name. The constructor
 * keeps the width and height in pixels. dispatch sends the view tag, the event name and the map
 * built by serializeEventData to the emitter, and that map holds both sizes divided by the screen
 * density.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class OnTextLayoutEvent extends Event<OnTextLayoutEvent> {

    public static final String EVENT_NAME = "onTextLayout";

    private float width, height;

    public OnTextLayoutEvent(int viewTag, int width, int height) {
        super(viewTag);
        this.width = width;
        this.height = height;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // When PatchProxy reports the call as supported, the proxied handling stands in for this
        // method and the default dispatch is skipped.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25694, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25695, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap event = Arguments.createMap();
        // Dividing by the density turns pixels into density-independent units: a width of 300 at
        // density 3.0 becomes 100.0.
        float dp = FoundationContextHolder.getApplication().getResources().getDisplayMetrics().density;
        event.putDouble("width", width / dp);
        event.putDouble("height", height / dp);
        return event;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
