// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

public abstract class NativeUserSpec extends ReactContextBaseJavaModule {

    public NativeUserSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void getUserInfo(ReadableMap readableMap, Callback callback);

    public abstract WritableMap getUserInfoSync();

    public abstract void userLogin(ReadableMap readableMap, Callback callback);

    public abstract void slideCheck(ReadableMap readableMap, Callback callback);

    public abstract void logOutByLoginCheck(ReadableMap readableMap);

    public abstract void bindWechat(ReadableMap readableMap, Callback callback);

    public abstract void checkRealName(ReadableMap readableMap, Callback callback);

    public abstract void deeplinkWithCallback(ReadableMap readableMap, Callback callback);

    public abstract void finishedLogin(ReadableMap readableMap);

    public abstract WritableMap getClientInfo();

    public abstract WritableMap getOwnershipVerifyInfo(ReadableMap readableMap);

    public abstract void nonMemberUserLogin(ReadableMap readableMap, Callback callback);

    public abstract void writeUserInfo(ReadableMap readableMap);
}
