// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import javax.annotation.Nonnull;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NativeTripTimeSpec extends ReactContextBaseJavaModule {

    public NativeTripTimeSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract double getTimeStampSync(String serverTime);
}
