package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Callback;

/**
 * Posted when a page opened through the URL module returns, so the module answers the JS callback
 * that opened it.
 */
public class ToggleUrlCallbackEvent {

    public Callback openURLCallback;

    public ToggleUrlCallbackEvent(Callback openURLCallback) {
        this.openURLCallback = openURLCallback;
    }
}
