/*
 * Registers the QRCTFileUploadManager bridge module, whose upload method hands each call to a new
 * FileUpload, so separate uploads keep separate state.
 */
package com.lantalio.react.modules.fileupload;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class QFileUploadModule extends ReactContextBaseJavaModule {
    private static final String NAME = "QRCTFileUploadManager";
    private ReactApplicationContext mReactContext;

    public QFileUploadModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @ReactMethod
    public void uploadFile(String uri, ReadableMap params, Callback successCallBack, Callback failCallBack) {
        // No type is passed, so the options map must contain fileType, or the call fails with code
        // 10003.
        String fileType = null;
        new FileUpload(this.mReactContext).upload(fileType, uri, params, successCallBack, failCallBack);
    }


    @Override
    public String getName() {
        return NAME;
    }
}
