// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeCRNNativeCallSpec extends ReactContextBaseJavaModule {

    public NativeCRNNativeCallSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void callNativeWithCallback(String module, String method, ReadableMap params, Callback callback);

    public abstract WritableMap callNative(String module, String method, ReadableMap params);

    public abstract WritableMap callNativeSync(String module, String method, ReadableMap params);
}
