/*
 * Reports to JavaScript the version number of a hybrid package, looked up by id in the
 * HybridManager singleton. On success both methods answer with a map holding only an int
 * "version", and on failure with an empty map. getQpInfo first tries an Android-specific id and
 * falls back to the plain id, while getOriginQpInfo looks up only the id it is given.
 */
package com.lantalio.react.modules.qpversion;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;

public class QPModule extends ReactContextBaseJavaModule {
    public QPModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getQpInfo(String qid, final Callback success, final Callback failure) {
        // A null or empty id fails at once with an empty map, before any lookup.
        if (TextUtils.isEmpty(qid)) {
            failure.invoke(Arguments.createMap());
            return;
        }
        // The platform-suffixed id is tried first. For qid "home" the lookup key is
        // "home_android", and "home" itself is tried only if that key is not registered.
        String qidSuffix = qid + "_android";
        HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(qidSuffix);
        if (hybridInfo == null) {
            hybridInfo = HybridManager.getInstance().getHybridInfoById(qid);
            if(hybridInfo == null) {
                failure.invoke(Arguments.createMap());
                return;
            }
        }
        WritableMap result = Arguments.createMap();
        result.putInt("version", hybridInfo.version);
        success.invoke(result);
    }

    @ReactMethod
    public void getOriginQpInfo(String qid, final Callback success, final Callback failure) {
        if (TextUtils.isEmpty(qid)) {
            failure.invoke(Arguments.createMap());
            return;
        }
        // Unlike getQpInfo, no "_android" variant is tried, so this returns the entry registered
        // under the exact id.
        HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(qid);
        if (hybridInfo == null) {
            failure.invoke(Arguments.createMap());
            return;
        }
        WritableMap result = Arguments.createMap();
        result.putInt("version", hybridInfo.version);
        success.invoke(result);
    }

    @Override
    public String getName() {
        return "QRCTQpInfoManager";
    }
}
