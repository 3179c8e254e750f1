// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

/** Sends view events to JS. */
public class EventDispatcher {

    private final ReactContext mReactContext;

    public EventDispatcher(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(final Event event) {
        if (!event.isInitialized()) {
            throw new IllegalStateException("Dispatched event hasn't been initialized");
        }
        if (event instanceof TouchEvent) {
            TouchesHelper.logTouchEvent((TouchEvent) event, mReactContext);
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
                event.dispose();
            }
        });
    }
}
