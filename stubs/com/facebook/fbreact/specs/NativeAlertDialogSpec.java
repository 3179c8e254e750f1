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
import org.json.JSONObject;

public abstract class NativeAlertDialogSpec extends ReactContextBaseJavaModule {

    public NativeAlertDialogSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void checkLocationAccuracy(ReadableMap options, Callback callback);

    public abstract void checkLocationPermission(ReadableMap options, Callback callback);

    public abstract void checkLocationPermissionTimeRestrict(ReadableMap options, Callback callback);

    public abstract void checkLocationPermissionIsAccuracy(ReadableMap options, Callback callback);

    public abstract void showSwitchCityDialogIfNeeded(ReadableMap map, Callback callback);
}
