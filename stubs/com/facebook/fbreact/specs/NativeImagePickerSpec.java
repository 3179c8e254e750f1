// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeImagePickerSpec extends ReactContextBaseJavaModule {

    public NativeImagePickerSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void combinePreviewImageUrl(ReadableMap params, Callback callback);

    public abstract void imageToBase64(ReadableMap param, Callback callback);

    public abstract void uploadImages(ReadableArray images, ReadableMap options, Callback callback);

    public abstract void uploadVideos(ReadableArray videos, ReadableMap options, Callback callback);

    public abstract void savePhoto(ReadableMap params, Callback callback);

    public abstract void selectImages(ReadableMap params, Callback callback);

    public abstract void selectAndUploadImages(ReadableMap params, Callback callback);
}
