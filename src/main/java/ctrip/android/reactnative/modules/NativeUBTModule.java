/*
 * Gives JS the UBT agent's current page information, through either a callback or a synchronous
 * return. Both paths read UBTMobileAgent.getCurrentPage and run the string map through fastjson,
 * serialising it and parsing it back into a JSONObject. This produces the JSON type that
 * ReactNativeJson.convertJsonToMap needs to build a WritableMap.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.fbreact.specs.NativeUBTSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

import java.util.Map;

@ReactModule(name = NativeUBTModule.NAME)
public class NativeUBTModule extends NativeUBTSpec {

    public static final String NAME = "UBT";

    public NativeUBTModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NativeUBTModule.NAME;
    }

    @Override
    public void getCurrentPageInfo(Callback callback) {
        Map<String, String> map = UBTMobileAgent.getInstance().getCurrentPage();
        // When the agent reports no current page, no callback is made at all, neither success nor
        // failure.
        if (map != null) {
            // The string map is serialised and parsed back only to obtain a fastjson JSONObject
            // for convertJsonToMap.
            String pageInfo = JSON.toJSONString(map);
            JSONObject pageInfoObj = JSON.parseObject(pageInfo);
            WritableMap currentPageMap = ReactNativeJson.convertJsonToMap(pageInfoObj);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), currentPageMap);
        }
    }

    @Override
    public WritableMap getCurrentPageInfoSync() {
        Map<String, String> map = UBTMobileAgent.getInstance().getCurrentPage();
        WritableMap currentPageMap = null;
        // A null page map leaves currentPageMap null, so JS receives null.
        if (map != null) {
            String pageInfo = JSON.toJSONString(map);
            JSONObject pageInfoObj = JSON.parseObject(pageInfo);
            currentPageMap = ReactNativeJson.convertJsonToMap(pageInfoObj);
        }
        return currentPageMap;
    }
}
