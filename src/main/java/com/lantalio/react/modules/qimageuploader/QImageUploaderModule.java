package com.lantalio.react.modules.qimageuploader;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.react.modules.fileupload.FileUpload;

public class QImageUploaderModule extends ReactContextBaseJavaModule {
    private static final String NAME = "QRCTImageUploader";
    private static final String MEDIA_TYPE_MARKDOWN = "image/*";
    private ReactApplicationContext mReactContext;

    public QImageUploaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void uploadImage(String url, ReadableMap formData, final Callback success, final Callback failure) {
        // A new FileUpload is made on every call, so this module keeps no upload object between
        // calls.
        FileUpload fileUpload = new FileUpload(mReactContext);
        fileUpload.upload(MEDIA_TYPE_MARKDOWN, url, formData, success, failure);
    }
}
