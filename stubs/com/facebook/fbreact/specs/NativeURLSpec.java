// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.HashMap;

public abstract class NativeURLSpec extends ReactContextBaseJavaModule {

    public NativeURLSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void openURLWithDefaultBrowser(String url);

    public abstract void openURL(String url, String extraInfo);

    public abstract void openURLWithCallback(String url, String extraInfo, Callback callback);

    public abstract void canOpenURL(String url, Callback callback);

    public abstract void openURLWithExtend(String url, ReadableMap readableMap);

    public abstract void openURLWithPreloadKey(String url, String instanceKey, String preloadKey);
}
