package com.lantalio.react.modules.nativevent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 描述：
 * 原生消息接收模块
 */
public class NativeEventModule extends ReactContextBaseJavaModule {

    public NativeEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        // JS looks this module up by the returned name, so changing it breaks every existing JS
        // caller.
        return "QRCTNativeCallbackManager";
    }



    @ReactMethod
    public void sendNativeEvents(String traceId, ReadableMap readableMap) {
        // Hands the payload to whichever listener was registered under traceId; an unknown traceId
        // is silently dropped.
        QNativeEventManager.getInstance().onNativeEventReceived(traceId, readableMap);
    }
}
