// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public abstract class NativeCalendarSpec extends ReactContextBaseJavaModule {

    public NativeCalendarSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void abroadHolidaysRequest(ReadableMap data, Callback callback);

    public abstract void removeEvent(ReadableMap params, Callback callback);

    public abstract void isEventExist(ReadableMap params, Callback callback);

    public abstract void addEvent(ReadableMap params, Callback callback);

    public abstract void updateEvent(ReadableMap params, Callback callback);

    public abstract void coverCalendarPageAction(ReadableMap data, Callback callback);

    public abstract void refreshCalendarWithParas(ReadableMap data, Callback callback);

    public abstract void showCalendar(ReadableMap data, Callback callback);

    public abstract void showSelectTips(ReadableMap data, Callback callback);

    public abstract void updateConfirmTopInfo(ReadableMap data, Callback callback);

    public abstract void updateTimeSelectInfo(ReadableMap data, Callback callback);

    public abstract void updateConfirmDescribeInfo(ReadableMap data, Callback callback);

    public abstract void dismissCalendar(ReadableMap data, Callback callback);
}
