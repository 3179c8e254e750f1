// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

public abstract class NativePermissionSpec extends ReactContextBaseJavaModule {

    public NativePermissionSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void requestPermissions(ReadableMap options, Callback callback);

    public abstract void gotoSystemSetting(Callback callback);

    public abstract void checkPermissions(ReadableMap options, Callback callback);
}
