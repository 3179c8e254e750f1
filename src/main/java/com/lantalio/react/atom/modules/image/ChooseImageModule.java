/*
 * Exposes chooseImage to JavaScript as module "QRCTChooseImage". Each call wraps the success and
 * error JavaScript callbacks in a ChooseImageCallback and starts a new ChooseImageHelper, which
 * later invokes one of them with a result or error map.
 */
package com.lantalio.react.atom.modules.image;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ChooseImageModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTChooseImage";

    public ChooseImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * options goes to the helper unchanged; actionCallback receives the picked images and
     * errorCallback receives the message and code map.
     */
    @ReactMethod
    public void chooseImage(final ReadableMap options, final Callback actionCallback, final Callback errorCallback) {
        ChooseImageHelper helper = new ChooseImageHelper(options, new ChooseImageCallback() {
            @Override
            public void success(ReadableMap result) {
                actionCallback.invoke(result);
            }

            @Override
            public void error(ReadableMap errorResult) {
                errorCallback.invoke(errorResult);
            }
        });
        // Exceptions thrown synchronously while opening are only printed, and neither JavaScript
        // callback is invoked for them.
        try {
            helper.open(getReactApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
