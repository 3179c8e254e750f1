// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.ArrayList;
import java.util.List;

public abstract class NativeSOTPCookieSpec extends ReactContextBaseJavaModule {

    public NativeSOTPCookieSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void getSOTPCookie(Callback cb);

    public abstract WritableMap getSOTPCookieSync();

    public abstract void setSOTPCookie(ReadableMap param, Callback cb);

    public abstract void setSOTPCookieForServiceCodeList(ReadableMap param, Callback cb);

    public abstract void setSOTPCookieForServiceCodeListSync(ReadableMap param);

    public abstract void setSOTPCookieForDomainList(ReadableMap param, Callback cb);

    public abstract void setSOTPCookieForDomainListSync(ReadableMap param);
}
