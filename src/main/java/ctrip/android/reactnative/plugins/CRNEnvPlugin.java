/*
 * Answers environment queries from React Native pages under the plugin name "Env". Each handler
 * builds a success status map and a data map and passes both to the caller's callback: getEnv
 * reports which deployment environment the app runs in, and getNetworkType reports the current
 * network type string.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONObject;

public class CRNEnvPlugin implements CRNPlugin {

    /**
     * Shared patch hook for this class; when PatchProxy reports a handler as supported, the method
     * returns before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @CRNPluginMethod("getEnv")
    public void getEnv(Activity activity, String action, ReadableMap param, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26191, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        WritableNativeMap statusMap = CRNPluginManager.buildSuccessMap("getEnv");
        WritableNativeMap resMap = null;
        try {
            JSONObject result = new JSONObject();
            // The checks run in order, so the first true flag wins: FAT gives "fat", else UAT
            // gives "uat", else Baolei gives "battle", and anything else gives "prd".
            result.put("envType", Env.isFAT() ? "fat" : Env.isUAT() ? "uat" : Env.isBaolei() ? "battle" : "prd");
            resMap = ReactNativeJson.convertJsonToMap(result);
        } catch (Exception e) {
            // If the conversion fails, resMap stays null, yet the callback below still receives
            // the success status with a null data map.
            LogUtil.e("error when convertJsonToMap", e);
        }
        if (callback != null) {
            callback.invoke(statusMap, resMap);
        }
    }

    @CRNPluginMethod("getNetworkType")
    public void getNetworkType(Activity activity, String action, ReadableMap param, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26192, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        WritableMap data = Arguments.createMap();
        data.putString("networkType", NetworkStateUtil.getNetworkTypeInfo());
        // Here the status map is keyed by the incoming action name, while getEnv always passes the
        // literal "getEnv".
        callback.invoke(CRNPluginManager.buildSuccessMap(action), data);
    }

    @Override
    public String getPluginName() {
        return "Env";
    }
}
