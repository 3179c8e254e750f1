// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeABTestSpec extends ReactContextBaseJavaModule {

    public NativeABTestSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void doManualABTestExpr(String str, String str2, Callback callback);

    public abstract void getABTestingInfo(String str, ReadableMap readableMap, Callback callback);

    public abstract WritableMap getABTestingInfoSync(String str, ReadableMap readableMap);

    public abstract void getMultiABTestingInfo(ReadableArray readableArray, Callback callback);

    public abstract WritableMap getMultiABTestingInfoSync(ReadableArray readableArray);
}
