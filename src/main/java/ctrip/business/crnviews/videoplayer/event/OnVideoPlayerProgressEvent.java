/*
 * Sends playback progress of one view to JavaScript as onPlayProgressClickCallback. The
 * constructor's position and duration are kept as doubles and copied unchanged into a two-entry
 * map each time dispatch runs.
 */
package ctrip.business.crnviews.videoplayer.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OnVideoPlayerProgressEvent extends Event<OnVideoPlayerProgressEvent> {
    public static final String EVENT_NAME = "onPlayProgressClickCallback";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * No unit or range is enforced here; whatever the caller passes is sent as is.
     */
    private double currentTime;
    private double totalTime;

    public OnVideoPlayerProgressEvent(int viewTag, double position, double duration) {
        super(viewTag);
        this.currentTime = position;
        this.totalTime = duration;
    }

    private WritableMap serializeEventData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38117, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap eventData = Arguments.createMap();
        // For position 12.5 and duration 60.0 the payload is currentTime 12.5 and totalTime 60.0,
        // with no rounding or ratio computed.
        eventData.putDouble("currentTime", currentTime);
        eventData.putDouble("totalTime", totalTime);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38116,
                new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        // The view tag from the constructor routes the event to the matching JavaScript component.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
