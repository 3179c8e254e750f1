/*
 * Forwards a JavaScript request, named by module and method, to CRNPluginManager.invokeCallback in
 * one of three forms. The callback form hands the JS callback to the plugin manager. The plain
 * form discards the plugin result and always answers with an empty map. The sync form returns the
 * result converted to a map and logs a timing trace. All three print and swallow any Throwable, so
 * JavaScript never sees an exception from this module. Each method first asks PatchProxy, and when
 * it reports the call as supported, its result replaces the body.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.fbreact.specs.NativeCRNNativeCallSpec;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CRN 标准native调用模块
 *
 */
@ReactModule(name = NativeCRNNativeCallModule.NAME)
public class NativeCRNNativeCallModule extends NativeCRNNativeCallSpec {

  public static final String NAME = "CRNNativeCall";
  public static ChangeQuickRedirect changeQuickRedirect;

  public NativeCRNNativeCallModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void callNativeWithCallback(String module, String method, ReadableMap params, Callback callback) {
    if (PatchProxy.proxy(new Object[]{module, method, params, callback}, this, changeQuickRedirect, false, 25930, new Class[]{String.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
      return;
    }
    try {
      // The last argument false separates this asynchronous path from callNativeSync, which passes
      // true; any reply reaches JavaScript only through the callback handed on here.
      CRNPluginManager.get().invokeCallback(getCurrentActivity(), module, method, params, callback, false);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  @Override
  public WritableMap callNative(String module, String method, ReadableMap params) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{module, method, params}, this, changeQuickRedirect, false, 25931, new Class[]{String.class, String.class, ReadableMap.class});
    if (proxy.isSupported) {
      return (WritableMap) proxy.result;
    }
    try {
      // No callback is given and the return value is dropped, so the caller only learns that the
      // request was dispatched.
      CRNPluginManager.get().invokeCallback(getCurrentActivity(), module, method, params, null, false);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return new WritableNativeMap();
  }

  @Override
  public WritableMap callNativeSync(String module, String method, ReadableMap params) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{module, method, params}, this, changeQuickRedirect, false, 25932, new Class[]{String.class, String.class, ReadableMap.class});
    if (proxy.isSupported) {
      return (WritableMap) proxy.result;
    }
    // Only the plugin call is timed; the cost is in milliseconds, taken from the two
    // currentTimeMillis readings.
    long beginTime = System.currentTimeMillis();
    try {
      Object result = CRNPluginManager.get().invokeCallback(getCurrentActivity(), module, method, params, null, true);
      long endTime = System.currentTimeMillis();
      Activity currentActivity = getCurrentActivity();
      ReactInstanceManager reactInstanceManager = null;
      // The instance info is looked up first through the ReactInstanceManager of either activity
      // base class, then through the catalyst instance of this module's context; if both are
      // missing, the trace carries only module, function and cost.
      if (currentActivity instanceof CRNBaseActivity) {
        reactInstanceManager = ((CRNBaseActivity) currentActivity).getReactInstanceManager();
      } else if (currentActivity instanceof CRNBaseActivityV2) {
        reactInstanceManager = ((CRNBaseActivityV2) currentActivity).getReactInstanceManager();
      }
      ReactContext crnContext = getReactApplicationContext();
      CRNInstanceInfo crnInstanceInfo = null;
      if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
        crnInstanceInfo = reactInstanceManager.getCRNInstanceInfo();
      } else if (crnContext != null && crnContext.getCatalystInstance() != null) {
        crnInstanceInfo = crnContext.getCatalystInstance().getCRNInstanceInfo();
      }
      Map<String, Object> traceMap = new HashMap<>();
      traceMap.put("moduleName", module);
      traceMap.put("functionName", method);
      traceMap.put("cost", (endTime - beginTime));
      if (crnInstanceInfo != null) {
        traceMap.put("instanceID", crnInstanceInfo.instanceID);
        traceMap.put("productName", crnInstanceInfo.inUseProductName);
        traceMap.put("crnurl", crnInstanceInfo.businessURL);
      }
      // The trace is written only when invokeCallback returned normally; a throw skips it and goes
      // straight to the catch.
      UBTLogUtil.logDevTrace("o_crn_call_native_sync_trace", traceMap);

      // Only HashMap results are converted: fastjson turns the map into a JSONObject, which
      // becomes a WritableMap, so a result of {count: 2} arrives in JS as {count: 2}; null,
      // strings or other types fall through to an empty map.
      if (result instanceof HashMap) {
        return ReactNativeJson.convertJsonToMap((JSONObject)
          JSON.toJSON(result));
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return new WritableNativeMap();
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }
}
