/*
 * Forwards a function-button click from a native view to JavaScript as onFuncButtonClickCallback,
 * sending a map built by the caller as the payload without adding or changing keys.
 */
package ctrip.business.crnviews.videoplayer.event;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OnVideoPlayerFuncButtonClickEvent extends Event<OnVideoPlayerFuncButtonClickEvent> {
    public static final String EVENT_NAME = "onFuncButtonClickCallback";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored by reference and sent as is, so changes the caller makes to this map before dispatch
     * show up in the event.
     */
    private WritableMap eventData;

    public OnVideoPlayerFuncButtonClickEvent(int viewTag, WritableMap weChatParams) {
        super(viewTag);
        this.eventData = weChatParams;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A Robust patch that handles dispatch replaces the send below.
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38111,
                new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
