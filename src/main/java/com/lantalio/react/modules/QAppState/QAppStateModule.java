/*
 * Reports to JavaScript whether the app is in the foreground or the background. The module
 * registers itself with ForegroundUtil in initialize and unregisters in onCatalystInstanceDestroy.
 * Each foreground or background callback updates mAppState and emits a "foregroundDidChange" event
 * whose map holds the state under "app_state". getCurrentAppState returns the same map on demand.
 */
package com.lantalio.react.modules.QAppState;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.utils.ForegroundUtil;

@ReactModule(name = QAppStateModule.NAME)
public class QAppStateModule extends ReactContextBaseJavaModule implements ForegroundUtil.Listener {

    protected static final String NAME = "QAppState";
    public static final String APP_STATE_ACTIVE = "active";
    public static final String APP_STATE_BACKGROUND = "background";

    /**
     * Stays "uninitialized" until the first foreground or background callback, so a query made
     * before any transition returns that value.
     */
    private  String mAppState = "uninitialized";

    public QAppStateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        ForegroundUtil.get().addListener(this);
    }

    @ReactMethod
    public void getCurrentAppState(Callback success, Callback error) {
        success.invoke(createAppStateEventMap());
    }

    @Override
    public void onBecameForeground() {
        mAppState = APP_STATE_ACTIVE;
        sendAppStateChangeEvent();
    }

    @Override
    public void onBecameBackground() {
        mAppState = APP_STATE_BACKGROUND;
        sendAppStateChangeEvent();
    }

    private WritableMap createAppStateEventMap() {
        WritableMap appState = Arguments.createMap();
        appState.putString("app_state", mAppState);
        return appState;
    }

    private void sendAppStateChangeEvent() {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("foregroundDidChange", createAppStateEventMap());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Removing the listener stops later transitions from emitting into this module's destroyed
        // React context.
        ForegroundUtil.get().removeListener(this);
    }
    @Override
    public String getName() {
        return NAME;
    }
}
