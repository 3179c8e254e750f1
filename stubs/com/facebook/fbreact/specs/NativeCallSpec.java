// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeCallSpec extends ReactContextBaseJavaModule {

    public NativeCallSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void consultWidget(ReadableMap stringifyString);

    public abstract void makeCall(ReadableMap stringifyString);
}
