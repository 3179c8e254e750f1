/*
 * Exposes an A/B test lookup to JavaScript as the QRCTABTest native module. abTest runs
 * ABTestLoader for a test id and reports the chosen type and its data through exactly one of two
 * callbacks.
 */
package com.lantalio.react.atom.modules.abtest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.framework.abtest.ABTestAction;
import com.lantalio.framework.abtest.ABTestLoader;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.UELog;

import java.util.Map;

public class ABTestModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTABTest";

    public ABTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void abTest(String ubtTestId, String defaultType, final Callback resolveCallback, final Callback errorCallback) {
        // An empty or null test id fails at once with an empty map, before any loader work.
        if (TextUtils.isEmpty(ubtTestId)) {
            errorCallback.invoke(Arguments.createMap());
            return;
        }

        UELog engine = new UELog(getReactApplicationContext());
        ABTestLoader.test(ubtTestId, engine, defaultType, new ABTestAction() {
            @Override
            public void action(String type, Map<String, Object> achieve) {
                // Round-trips the achieve map through fastjson so nested values become JSON
                // objects and arrays, which ArgumentsExtend can convert into a bridge map.
                JSONObject jsonObject = (JSONObject) JSON.parse(JSONObject.toJSONString(achieve));
                WritableMap achieveMap = ArgumentsExtend.fromJsonToMap(jsonObject);

                WritableMap params = Arguments.createMap();
                params.putString("ab_type", type);
                params.putMap("ab_achieve", achieveMap);
                resolveCallback.invoke(params);
            }

            @Override
            public void defaultAction() {
                errorCallback.invoke(Arguments.createMap());
            }
        });

    }
}
