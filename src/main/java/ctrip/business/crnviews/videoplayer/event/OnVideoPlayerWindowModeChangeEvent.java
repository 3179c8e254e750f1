/*
 * Publishes a window mode change of one view to JavaScript as onWindowModeChangedEvent, so the
 * event name differs from the class name. The mode name string is kept unchecked and sent under
 * videoPlayerWindowMode in a map built at dispatch.
 */
package ctrip.business.crnviews.videoplayer.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OnVideoPlayerWindowModeChangeEvent extends Event<OnVideoPlayerWindowModeChangeEvent> {
    public static final String EVENT_NAME = "onWindowModeChangedEvent";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Any string is passed through; no list of modes is checked here.
     */
    private String modeName;

    public OnVideoPlayerWindowModeChangeEvent(int viewTag, String modeName) {
        super(viewTag);
        this.modeName = modeName;
    }

    private WritableMap serializeEventData() {
        // A Robust patch of serialization returns its own map instead.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38121, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap eventData = Arguments.createMap();
        eventData.putString("videoPlayerWindowMode", modeName);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // When a patch handles dispatch, the early return skips sending.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38120,
                new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
