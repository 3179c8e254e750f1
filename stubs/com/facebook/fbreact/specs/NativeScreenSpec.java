// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

public abstract class NativeScreenSpec extends ReactContextBaseJavaModule {

    public NativeScreenSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract double getScreenBrightnessSync();

    public abstract void getScreenBrightness(Callback callback);

    public abstract void setScreenBrightness(double brightness, Callback callback);

    public abstract void resetScreenBrightness();

    public abstract void adjustScreenBrightnessForQRCode();
}
