/*
 * Publishes a player state change of one view to JavaScript as onVideoPlayerStateChangedEvent. The
 * state arrives as a string, is held without checks, and is placed under videoPlayerState in the
 * map built at dispatch.
 */
package ctrip.business.crnviews.videoplayer.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OnVideoPlayerStateChangedEvent extends Event<OnVideoPlayerStateChangedEvent> {
    public static final String EVENT_NAME = "onVideoPlayerStateChangedEvent";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Any string is accepted; this class defines no set of valid states.
     */
    private String stateCode;

    public OnVideoPlayerStateChangedEvent(int viewTag, String stateCode) {
        super(viewTag);
        this.stateCode = stateCode;
    }

    private WritableMap serializeEventData() {
        // A Robust patch for this method supplies the payload itself and the default map is
        // skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38119, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap eventData = Arguments.createMap();
        eventData.putString("videoPlayerState", stateCode);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38118,
                new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        // The map is built only when dispatch runs, not when the event is created.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
