/*
 * Registers as QRCTMeasureText and forwards each heights request from JavaScript, together with
 * its promise, to a helper.
 */
package com.lantalio.react.modules.measuretext;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class QMeasureTextModule extends ReactContextBaseJavaModule {
    /**
     * One helper instance per module serves every call. The helper, not this module, resolves or
     * rejects the promise.
     */
    private IQRCTMeasureTextHelper mMeasureHelper = new QRCTMeasureTextHelperImpl();

    public QMeasureTextModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void heights(ReadableMap readableMap, Promise promise) {
        this.mMeasureHelper.heights(readableMap, promise);
    }

    @Override
    public String getName() {
        return "QRCTMeasureText";
    }
}
