/*
 * Wraps the outcome of a cache attempt for one React Native view as an event named
 * onVideoPlayerCacheResultCallback, whose payload is a map holding the single boolean
 * isCacheSuccess.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OnVideoPlayerCacheResultCallback extends Event<OnVideoPlayerCacheResultCallback> {
    public static final String EVENT_NAME = "onVideoPlayerCacheResultCallback";
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isCacheSuccess;

    public OnVideoPlayerCacheResultCallback(int viewTag, boolean isSuccess) {
        super(viewTag);
        this.isCacheSuccess = isSuccess;
    }

    @Nullable
    @Override
    public WritableMap getEventData() {
        // If a Robust patch has taken over this method, its map is returned and the default
        // payload below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38110, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap eventData = Arguments.createMap();
        // The key isCacheSuccess is the field name JavaScript receives, so renaming it changes the
        // event contract.
        eventData.putBoolean("isCacheSuccess", isCacheSuccess);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
