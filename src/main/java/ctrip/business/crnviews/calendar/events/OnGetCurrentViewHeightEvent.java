/*
 * Reports a view height to JavaScript as the "onGetCurrentViewHeight" event. Unlike the calendar
 * events that carry a ready payload, it stores only the number and builds the map at dispatch
 * time. Each dispatch therefore sends a new map with the single key "viewHeight".
 */
package ctrip.business.crnviews.calendar.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

/**
 * 日历事件的回调，带View高度
 */
@ProguardKeep
public class OnGetCurrentViewHeightEvent extends Event<OnGetCurrentViewHeightEvent> {

    private int viewHeight;
    public static final String EVENT_NAME = "onGetCurrentViewHeight";

    /**
     * The height is stored as given, with no unit conversion, so a value of 300 reaches JavaScript
     * as viewHeight 300.
     */
    public OnGetCurrentViewHeightEvent(int viewId, int height) {
        super(viewId);
        this.viewHeight = height;
    }

    private WritableMap serializeEventData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38092, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        // 构造eventData
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("viewHeight", viewHeight);

        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (PatchProxy.proxy(new Object[]{rctEventEmitter}, this, changeQuickRedirect, false, 38091, new Class[]{RCTEventEmitter.class}).isSupported) {
            return;
        }
        // The payload comes from serializeEventData, so a hot patch on that method also changes
        // what is sent here.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public static ChangeQuickRedirect changeQuickRedirect;


}
