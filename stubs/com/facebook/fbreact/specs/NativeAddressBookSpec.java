// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeAddressBookSpec extends ReactContextBaseJavaModule {

    public NativeAddressBookSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void selectContact(Callback callback);
}
