/*
 * Bridges JavaScript to HotdogConductor.buildCVwithParams as the QRCTCVParam module. getCVParam
 * flattens a bridge map into string pairs, builds a c/v parameter string, and returns its two
 * values as cParam and vParam. An unsupported value type, an empty build result, or a string that
 * does not split as expected each end in the error callback with an empty map.
 */
package com.lantalio.react.atom.modules.cvparam;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.libtask.HotdogConductor;
import com.cyvabex.core.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class CVParamModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTCVParam";

    public CVParamModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getCVParam(ReadableMap params, Callback resolveCallback, Callback errorCallback) {
        Map<String, String> cvParamMap = new HashMap<>();
        ReadableMapKeySetIterator iterator = params.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = params.getType(key);
            // Booleans become "true" or "false". Numbers go through getDouble, so 3 becomes "3.0".
            // Null becomes an empty string. A nested map or array aborts the whole call.
            switch (type) {
                case Boolean:
                    cvParamMap.put(key, String.valueOf(params.getBoolean(key)));
                    break;
                case String:
                    cvParamMap.put(key, params.getString(key));
                    break;
                case Map:
                    errorCallback.invoke(Arguments.createMap());
                    return;
                case Number:
                    cvParamMap.put(key, String.valueOf(params.getDouble(key)));
                    break;
                case Array:
                    errorCallback.invoke(Arguments.createMap());
                    return;
                case Null:
                    cvParamMap.put(key, "");
                    break;
            }
        }

        String cvParam = "";
        // A throwing builder is only logged; cvParam stays empty, and the check below turns that
        // into an error.
        try {
            cvParam = HotdogConductor.buildCVwithParams(getReactApplicationContext(), cvParamMap);
        } catch (Exception e) {
            Timber.d(e);
        }

        if (TextUtils.isEmpty(cvParam)) {
            errorCallback.invoke(Arguments.createMap());
            return;
        }

        String cParam;
        String vParam;
        try {
            // Expects at least two '&'-separated pieces, each containing '='. For example,
            // "c=abc&v=xyz" gives cParam "abc" and vParam "xyz". A piece without '=' throws
            // ArrayIndexOutOfBoundsException, which is caught and reported as an error. Only the
            // text between a piece's first and second '=' is kept.
            String[] split = cvParam.split("&");
            cParam = split[0].split("=")[1];
            vParam = split[1].split("=")[1];
        } catch (Exception e) {
            errorCallback.invoke(Arguments.createMap());
            return;
        }

        WritableMap result = Arguments.createMap();
        result.putString("cParam", cParam);
        result.putString("vParam", vParam);
        resolveCallback.invoke(result);
    }
}
