// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeDialogSpec extends ReactContextBaseJavaModule {

    public NativeDialogSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void showDialogWithEdit(ReadableMap params, Callback callback);

    public abstract void showDialogWithMutilChoice(ReadableMap params, Callback callback);

    public abstract void showDialogWithSingleChoice(ReadableMap params, Callback callback);

    public abstract void showDialogWithText(ReadableMap params, Callback callback);
}
