// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.deviceinfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import android.util.DisplayMetrics;

/** Gives JS the screen and window dimensions and tells it when they change. */
public class DeviceInfoModule extends ReactContextBaseJavaModule {

    public static final String NAME = "DeviceInfo";

    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static WritableMap toMap(DisplayMetrics metrics) {
        WritableMap map = Arguments.createMap();
        map.putInt("width", metrics.widthPixels);
        map.putInt("height", metrics.heightPixels);
        map.putDouble("scale", metrics.density);
        // fontScale here is scaledDensity divided by density, e.g. 3.15 / 2.625 = 1.2, while React
        // Native reads fontScale from the resources' configuration.
        map.putDouble("fontScale", metrics.scaledDensity / metrics.density);
        map.putDouble("densityDpi", metrics.densityDpi);
        return map;
    }

    public void emitUpdateDimensionsEvent() {
        ReactApplicationContext context = getReactApplicationContext();
        if (!context.hasActiveCatalystInstance()) {
            return;
        }
        WritableMap dimensions = Arguments.createMap();
        dimensions.putMap("windowPhysicalPixels", toMap(DisplayMetricsHolder.getWindowDisplayMetrics()));
        dimensions.putMap("screenPhysicalPixels", toMap(DisplayMetricsHolder.getScreenDisplayMetrics()));
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("didUpdateDimensions", dimensions);
    }
}
