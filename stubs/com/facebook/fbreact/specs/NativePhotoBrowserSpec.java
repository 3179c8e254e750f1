// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativePhotoBrowserSpec extends ReactContextBaseJavaModule {

    public NativePhotoBrowserSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void addPhotos(ReadableMap images);

    public abstract void closePhotoBrowser(ReadableMap param);

    public abstract void insertFrontPhotos(ReadableArray data, ReadableArray param);

    public abstract void show(ReadableArray data, ReadableArray shareData, double index, ReadableMap meta);

    public abstract void showNewGalleryBrowser(ReadableMap param);

    public abstract void showWithScrollCallback(ReadableArray data, ReadableArray shareData, double index, ReadableMap meta);
}
