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
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeBusinessSpec extends ReactContextBaseJavaModule {

    public NativeBusinessSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void checkPackageFeature(ReadableMap param, Callback callback);

    public abstract void checkUpdate(Callback callback);

    public abstract void openAlipay(ReadableMap param, Callback callback);

    public abstract void doBusinessJob(ReadableMap param, Callback callback) throws JSONException;

    public abstract void chooseRegion(ReadableMap options, Callback callback);

    public abstract void getCurrentCityMapping(ReadableMap param, Callback callback);

    public abstract void getCurrentServerTime(Callback callback);

    public abstract WritableMap getCurrentCityMappingSync(ReadableMap param);

    public abstract void getWakeUpData(Callback callback);

    public abstract WritableMap getWakeUpDataSync();

    public abstract void setCityMapping(ReadableMap path);

    public abstract void showAccountBindAlertIfNeed(ReadableMap jsonObject, Callback callback);

    public abstract void showRateView(ReadableMap isPassiveCancel);

    public abstract void logGoogleRemarking(ReadableMap options);

    public abstract void pullMessageBoxUnreadMessage(ReadableMap options);

    public abstract void doFeedback(ReadableMap options);

    public abstract void preDownloadPackage(ReadableMap options);

    /**
     * Codegen marks methods that return a value as blocking synchronous. Here
     * getCurrentCityMappingSync, getWakeUpDataSync and this method carry no such mark.
     */
    public abstract String preloadRunCRNApplication(String cachedRequestId, ReadableMap initialProps);
}
