// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeResourceSpec extends ReactContextBaseJavaModule {

    public NativeResourceSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract WritableMap getConstantsV2(ReadableMap readableMap);
}
