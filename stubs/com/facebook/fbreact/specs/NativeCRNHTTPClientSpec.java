// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public abstract class NativeCRNHTTPClientSpec extends ReactContextBaseJavaModule {

    public NativeCRNHTTPClientSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void sendPBRequest(String url, ReadableMap header, ReadableMap body, Promise promise);

    public abstract void fetch(String url, ReadableMap requestMap, Promise promise);

    public abstract void getPBCacheResponse(ReadableMap config, Promise promise);

    public abstract WritableMap getRequestHeader();

    public abstract WritableMap getCacheResponse(ReadableMap requestMap);

    public abstract String getCacheResponseString(ReadableMap requestMap);

    public abstract boolean isSameRequestOnRoad(ReadableMap requestMap);

    public abstract void cancelFetch(String from, ReadableMap httpParams);

    public abstract void removeCache(ReadableMap requestMap);
}
