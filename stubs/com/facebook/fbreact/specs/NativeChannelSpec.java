// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

public abstract class NativeChannelSpec extends ReactContextBaseJavaModule {

    public NativeChannelSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract WritableMap getConstantsV2();
}
