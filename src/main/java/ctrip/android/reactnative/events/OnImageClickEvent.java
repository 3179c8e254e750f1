/*
 * Tells the JavaScript side that an image in a native view was clicked, using the event name
 * "onImgClick". The constructor stores the view tag and the image URL string. dispatch calls
 * receiveEvent with that tag, getEventName() and a one-entry map built by serializeEventData.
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
public class OnImageClickEvent extends Event<OnImageClickEvent> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String EVENT_NAME = "onImgClick";
    /**
     * Field name as it stands. Its value is published under the key "imageUrl", not under the
     * field's own spelling.
     */
    private String imgeUrl;

    public OnImageClickEvent(int viewTag, String imgeUrl) {
        super(viewTag);
        this.imgeUrl = imgeUrl;
    }

    private WritableMap serializeEventData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25681, new Class[0]);
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap eventData = Arguments.createMap();
        // The URL string is put into the map exactly as it was given to the constructor.
        eventData.putString("imageUrl", this.imgeUrl);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 25680, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        // The view tag comes from the Event base class, which received it through super(viewTag).
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
