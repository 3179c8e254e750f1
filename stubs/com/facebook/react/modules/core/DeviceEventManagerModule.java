// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

/** Sends device events (back button, keyboard...) to JS and takes JS's back-press answer. */
public class DeviceEventManagerModule extends ReactContextBaseJavaModule {

    /** The JS module device events are emitted to. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    public static final String NAME = "DeviceEventManager";

    private final Runnable mInvokeDefaultBackPressRunnable;

    public DeviceEventManagerModule(ReactApplicationContext reactContext, final DefaultHardwareBackBtnHandler backBtnHandler) {
        super(reactContext);
        mInvokeDefaultBackPressRunnable = new Runnable() {
            @Override
            public void run() {
                UiThreadUtil.assertOnUiThread();
                backBtnHandler.invokeDefaultOnBackPressed();
            }
        };
    }

    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }

    public void invokeDefaultBackPressHandler() {
        getReactApplicationContext().runOnUiQueueThread(mInvokeDefaultBackPressRunnable);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
