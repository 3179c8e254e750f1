// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;

public abstract class NativeLoadingSpec extends ReactContextBaseJavaModule {

    public NativeLoadingSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void show(ReadableMap params);

    public abstract void hide();

    public abstract void showMaskLoading(ReadableMap params, Callback cancelCallback);

    public abstract void hideMaskLoading();

    public abstract void showIconicLoading();

    public abstract void hideIconicLoading();

    public abstract void showIconicLoadingV2(ReadableMap params, Callback cancelCallback);

    public abstract void hideIconicLoadingV2();
}
