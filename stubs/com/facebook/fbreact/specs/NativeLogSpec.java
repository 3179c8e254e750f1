// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeLogSpec extends ReactContextBaseJavaModule {

    public NativeLogSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void wsLog(String msg);

    public abstract void logPageRenderFinished(boolean isStarted);

    public abstract void logPage(String pageName, ReadableMap pb);

    public abstract void trackJSLog(String code, ReadableMap pb);

    public abstract void logCustomExpose(String code, ReadableMap pb);

    public abstract void logCode(String code, ReadableMap pb);

    public abstract void logMonitor(String monitorName, double monitorValue, ReadableMap map);

    public abstract void logMarketPagePerformance(String ubtCode, String product, ReadableMap map);

    public abstract void logTrace(String type, ReadableMap pb, String ref);

    public abstract void logDevTrace(String type, ReadableMap pb);

    public abstract void logPromiseError(String reason, ReadableArray stack);

    public abstract void logError(String title, String desc, String errorCode, ReadableMap pb);

    public abstract void logOrder(String orderType, String orderId, ReadableMap pb);

    public abstract void logMetric(String metricName, double metricValue, ReadableMap map);
}
