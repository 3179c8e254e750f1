// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeShareSpec extends ReactContextBaseJavaModule {

    public NativeShareSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void customShare(ReadableMap readableMap, Callback callback);

    public abstract void oneShare(ReadableMap readableMap, Callback callback);
}
