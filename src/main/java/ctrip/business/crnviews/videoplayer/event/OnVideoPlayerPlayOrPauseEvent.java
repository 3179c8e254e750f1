/*
 * Tells JavaScript that the play or pause control of one view was clicked, under
 * onPlayOrPauseClickCallback. The constructor fixes the isPlay flag, and dispatch turns it into a
 * one-entry map through serializeEventData.
 */
package ctrip.business.crnviews.videoplayer.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OnVideoPlayerPlayOrPauseEvent extends Event<OnVideoPlayerPlayOrPauseEvent> {
    public static final String EVENT_NAME = "onPlayOrPauseClickCallback";
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isPlay;

    public OnVideoPlayerPlayOrPauseEvent(int viewTag, boolean isPlay) {
        super(viewTag);
        this.isPlay = isPlay;
    }

    private WritableMap serializeEventData() {
        // When a Robust patch covers serialization, its map is sent in place of the one built
        // below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38115, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap eventData = Arguments.createMap();
        // The map has exactly one entry, isPlay, copied from the constructor flag.
        eventData.putBoolean("isPlay", isPlay);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A patched dispatch returns early, so nothing is sent from the body below.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38114,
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
