/*
 * Exposes user-account operations to React Native JavaScript under the module name "User". Login
 * and asynchronous user-info requests go to one shared CRNUserPlugin along with the current
 * activity. Synchronous user info, slide verification and logout go through the Bus, addressed by
 * string routes. Apart from getName, each method that has a body first lets PatchProxy handle the
 * call and returns early when it reports support.
 */
package com.elvalio.atom.crn.module;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.crn.plugin.CRNUserPlugin;
import com.facebook.fbreact.specs.NativeUserSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

@ReactModule(name = NativeUserModule.NAME)
public class NativeUserModule extends NativeUserSpec {
    private static final String TAG = "NativeUserModule";
    public static final String NAME = "User";
    /**
     * PatchProxy receives this static field on each guarded call; when the returned result reports
     * isSupported, the method skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so one plugin instance serves every NativeUserModule created in the process, even
     * across React instance reloads.
     */
    private static final CRNUserPlugin mUserPlugin = new CRNUserPlugin();

    public NativeUserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Same guard as in the other methods: a supported proxy result replaces the whole method,
        // including the super call.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 424, new Class[0]).isSupported) {
            return;
        }
        super.onCatalystInstanceDestroy();
    }

    @Override
    public void getUserInfo(ReadableMap readableMap, Callback callback) {
        if (PatchProxy.proxy(new Object[]{readableMap, callback}, this, changeQuickRedirect, false, 419, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (mUserPlugin != null) {
            // The plugin gets the current activity and the method name string, and it is
            // responsible for invoking the JS callback.
            mUserPlugin.getUserInfo(getCurrentActivity(), "getUserInfo", readableMap, callback);
        }
    }

    @Override
    public WritableMap getUserInfoSync() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 420, new Class[0]);
        if (proxy.isSupported) {
            // A patched implementation supplies the map directly through proxy.result, which is
            // cast to WritableMap.
            return (WritableMap) proxy.result;
        }
        // Delegates to the private getUserInfo, whose WritableNativeMap result is also a
        // WritableMap.
        return getUserInfo();
    }

    @Override
    public void userLogin(ReadableMap readableMap, Callback callback) {
        if (PatchProxy.proxy(new Object[]{readableMap, callback}, this, changeQuickRedirect, false, 418, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (mUserPlugin != null) {
            mUserPlugin.userLogin(getCurrentActivity(), "userLogin", readableMap, callback);
        }
    }

    private WritableNativeMap getUserInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 421, new Class[0]);
        if (proxy.isSupported) {
            return (WritableNativeMap) proxy.result;
        }
        // The Bus reply is cast to a fastjson JSONObject, so the route must answer with that type
        // or the cast throws.
        JSONObject json = (JSONObject) Bus.callData(getCurrentActivity(), "userCenter/GET_USER_INFO");
        if (json != null) {
            return ReactNativeJson.convertJsonToMap(json);
        }
        // A null reply yields an empty map rather than null, so JS still receives an object.
        return new WritableNativeMap();
    }

    @Override
    public void slideCheck(ReadableMap readableMap, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{readableMap, callback}, this, changeQuickRedirect, false, 422, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Loading defaults to false, and appid and businessSite default to null when those keys
        // are absent from readableMap.
        Bus.asyncCallData(getCurrentActivity(), "login/slideCheck", new BusObject.AsyncCallResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void asyncCallResult(String s, Object... o) {
                if (PatchProxy.proxy(new Object[]{s, o}, this, changeQuickRedirect, false, 425, new Class[]{String.class, Object[].class}).isSupported) {
                    return;
                }
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("result", s);
                    // Example: s = "ok" and o = {"tk", "r9"} give
                    // {"result":"ok","token":"tk","rid":"r9"}. With no extra values only "result"
                    // is set, and values after the second are ignored.
                    if (o.length > 0) jsonObject.put("token", o[0]);
                    if (o.length > 1) jsonObject.put("rid", o[1]);
                } catch (Exception e) {
                    // A failed put is only logged, and whatever was already filled is still sent
                    // to JS.
                    LogUtil.e("error when put data", e);
                }

                // The success map is sent every time, so the outcome of the check reaches JS only
                // through the "result" field.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObject));
            }
        },
                //默认不弹出Loading
                readableMap.hasKey("isShowLoading") ? readableMap.getBoolean("isShowLoading") : false,
                readableMap.hasKey("appid") ? readableMap.getString("appid") : null,
                readableMap.hasKey("businessSite") ? readableMap.getString("businessSite") : null);
    }

    @Override
    public void logOutByLoginCheck(ReadableMap readableMap) {
        if (PatchProxy.proxy(new Object[]{readableMap}, this, changeQuickRedirect, false, 423, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // Does not wait for completion: readableMap is ignored, the fixed argument "crnlogout" is
        // passed, and the Bus return value is dropped.
        Bus.callData(getCurrentActivity(), "login/logOutByLoginCheck", "crnlogout");
    }

    @Override
    public void bindWechat(@NonNull ReadableMap readableMap, Callback callback) {

    }

    @Override
    public void checkRealName(@NonNull ReadableMap readableMap, Callback callback) {

    }

    @Override
    public void deeplinkWithCallback(@NonNull ReadableMap readableMap, Callback callback) {

    }

    @Override
    public void finishedLogin(@NonNull ReadableMap readableMap) {

    }

    @Override
    public WritableMap getClientInfo() {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        // Must match the name in the @ReactModule annotation, which reads the same NAME constant.
        return NAME;
    }

    @Override
    public WritableMap getOwnershipVerifyInfo(@NonNull ReadableMap readableMap) {
        return null;
    }

    @Override
    public void nonMemberUserLogin(@NonNull ReadableMap readableMap, Callback callback) {

    }

    @Override
    public void writeUserInfo(@NonNull ReadableMap readableMap) {

    }
}
