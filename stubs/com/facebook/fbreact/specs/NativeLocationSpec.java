// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

public abstract class NativeLocationSpec extends ReactContextBaseJavaModule {

    public NativeLocationSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void locate(ReadableMap param, Callback callback);

    public abstract void showMapNavigation(ReadableMap param, Callback callback);

    public abstract void showMapPoi(ReadableMap param, Callback callback);

    public abstract void getCachedLocationData(Callback callback);

    public abstract WritableMap getCachedLocationDataSync();

    public abstract void bdlocate(Callback callback);

    public abstract void hasLocationPermission(Callback callback);
}
