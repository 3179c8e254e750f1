// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import org.json.JSONObject;

public abstract class NativePackageSpec extends ReactContextBaseJavaModule {

    public NativePackageSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void getPackageInfo(String packageName, Callback cb);

    public abstract WritableMap getPackageInfoSync(String packageName);
}
