// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

/** Touch event helpers; the CRN fork adds a logger that sees every dispatched touch. */
public class TouchesHelper {

    /** Told of each touch event before it is sent to JS. */
    public interface TouchEventLogger {
        void onDispatchTouchEvent(TouchEvent touchEvent, ReactContext reactContext);
    }

    private static volatile TouchEventLogger sTouchEventLogger;

    public static void setTouchEventLogger(TouchEventLogger touchEventLogger) {
        sTouchEventLogger = touchEventLogger;
    }

    static void logTouchEvent(TouchEvent touchEvent, ReactContext reactContext) {
        TouchEventLogger logger = sTouchEventLogger;
        if (logger != null) {
            logger.onDispatchTouchEvent(touchEvent, reactContext);
        }
    }
}
