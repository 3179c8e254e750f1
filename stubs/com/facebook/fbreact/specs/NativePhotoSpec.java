// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativePhotoSpec extends ReactContextBaseJavaModule {

    public NativePhotoSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void performTakePhoto(ReadableMap options, Callback cb);

    public abstract void imageMultiEdit(ReadableMap options, Callback resultCallback);

    public abstract void videoRecord(ReadableMap options, Callback resultCallback);

    public abstract void selectImage(ReadableMap options, Callback cb);

    public abstract void selectVideo(ReadableMap options, Callback cb);

    public abstract void selectImageAndVideo(ReadableMap options, Callback cb);
}
