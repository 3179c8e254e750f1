// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NativeDeviceSpec extends ReactContextBaseJavaModule {

    public NativeDeviceSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void forceLandscape();

    public abstract void getAppsInstallStatus(ReadableArray array, Callback callback);

    public abstract WritableMap getAppsInstallStatusSync(ReadableArray array);

    public abstract WritableMap getConstantsV2();

    public abstract void getCurrentWifiInfo(Callback callback);

    public abstract WritableMap getCurrentWifiInfoSync();

    public abstract void isRemoteNotificationEnabled(Callback callback);

    public abstract boolean isRemoteNotificationEnabledSync();

    public abstract void logInstalledAppList();

    public abstract void resetOrientation();

    public abstract void setStatusBarStyle(String str);
}
