// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeSOTPSpec extends ReactContextBaseJavaModule {

    public NativeSOTPSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void cancel(String sequenceId, Callback onSeccess, Promise promise);

    public abstract WritableMap getCacheResponse(ReadableMap requestParam);

    public abstract void removeCache(ReadableMap requestParam);

    public abstract void send(ReadableMap requestParam, Promise promise);
}
