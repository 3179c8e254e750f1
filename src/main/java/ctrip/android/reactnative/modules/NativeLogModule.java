/*
 * Carries JavaScript logging calls over to native UBT tracking. Most log methods turn the incoming
 * ReadableMap into a HashMap and pass it through appendProductName, which adds the current
 * package's name and package id. Where the method has one, a product-name block check comes next;
 * the map then goes to a UBT utility, and the call is mirrored as a JSON message to
 * CRNLogClient.wsUBTLog. The product name and id come first from the React instance manager tied
 * to the current activity, and otherwise from the catalyst instance of this module's context.
 * logPageRenderFinished installs or removes a render listener that emits CRNPageRenderSuccess to
 * JS. logMetric also records load steps on the activity's UI watch entry.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.fbreact.specs.NativeLogSpec;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.crn.CRNUIEventListener;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered under the JS module name Log. It holds no per-call state apart from the static
 * redirect field, so each call reads the current activity and context afresh.
 */
@ReactModule(name = NativeLogModule.NAME)
public class NativeLogModule extends NativeLogSpec {
  public static final String NAME = "Log";
  /**
   * Static handle passed to every PatchProxy.proxy guard in this class, including the one in the
   * anonymous render listener.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public NativeLogModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @Override
  public void wsLog(String msg) {

  }

  @Override
  public void logPageRenderFinished(final boolean isStarted) {
    // Each method here starts with a guard like this one. When the proxy result reports
    // isSupported, the body below is skipped. Methods with a return value hand back the proxy's
    // result instead.
    if (PatchProxy.proxy(new Object[]{new Byte(isStarted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
        26014, new Class[]{Boolean.TYPE}).isSupported) {
      return;
    }
    CRNUIEventListener crnuiEventListener = null;
    final CatalystInstance catalystInstance;
    try {
      // A null context or a null catalyst instance ends the call early, so in that case no
      // listener is set or cleared.
      catalystInstance = getReactApplicationContext() != null ? getReactApplicationContext().getCatalystInstance() :
              null;
      if (catalystInstance == null) {
        return;
      }
      // Only a start builds a listener. With isStarted false the listener stays null, and the
      // later call passes null together with false.
      if (isStarted) {
        crnuiEventListener = new CRNUIEventListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onViewUpdated() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26030,
                new Class[0]).isSupported) {
              return;
            }
            try {
              // Nothing is emitted until the instance info exists and is marked rendered.
              if (catalystInstance.getCRNInstanceInfo() == null ||
                  !catalystInstance.getCRNInstanceInfo().isRendered) return;
              WritableMap params = Arguments.createMap();
              // time is the elapsed milliseconds since enterViewTime. For example, entering at
              // 1000 and updating at 1450 gives 450.
              params.putDouble("time",
                  System.currentTimeMillis() - catalystInstance.getCRNInstanceInfo().enterViewTime);
              getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                  .emit("CRNPageRenderSuccess", params);
            } catch (Exception e) {
              // Failures inside the listener are logged and never reach the UI manager that
              // invoked it.
              LogUtil.e("error when setLogPageRenderFinished", e);
            }
          }
        };
      }
    } catch (Exception e) {
      LogUtil.e("error when setLogPageRenderFinished", e);
      // This return is needed because catalystInstance may be unassigned after a failure, and the
      // registration step below reads it.
      return;
    }
    try {
      // Any throwable here is ignored, including one from a missing UIManagerModule, so the JS
      // caller never sees an exception.
      catalystInstance.getNativeModule(UIManagerModule.class)
          .setUIRenderEventListener(crnuiEventListener, isStarted);
    } catch (Throwable ignore) {
    }
  }

  /**
   * Returns a new HashMap that copies map (a null map gives an empty copy) and adds __product_name
   * and __pkg_id. Each key is written only when a non-empty value is found, so an existing key of
   * that name in map is replaced only then.
   */
  private Map<String, Object> appendProductName(Activity activity, Map<String, ?> map) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, map}, this, changeQuickRedirect, false, 26025,
            new Class[]{Activity.class, Map.class});
    if (result.isSupported) {
      return (Map) result.result;
    }
    HashMap hashMap = new HashMap();
    if (map != null) {
      hashMap.putAll(map);
    }
    String productName = null;
    String productPkgId = null;
    ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
    // The activity's instance manager is the first source for both values.
    if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
      productName = reactInstanceManager.getCRNInstanceInfo().inUseProductName;
      productPkgId = reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId;
    }
    if (TextUtils.isEmpty(productName)) {
      try {
        // If this fallback fails at any step (no context, no instance or no info), the failure is
        // ignored and the name stays empty.
        productName = getReactApplicationContext().getCatalystInstance()
          .getCRNInstanceInfo().inUseProductName;
      } catch (Throwable ignore) {
      }
    }
    if (!TextUtils.isEmpty(productName)) {
      hashMap.put("__product_name", productName);
    }
    // Name and id fall back independently. A manager with a name but an empty id gives the name
    // from the manager and the id from the catalyst instance info.
    String pkgId = productPkgId;
    if (TextUtils.isEmpty(pkgId)) {
      try {
        pkgId = getReactApplicationContext().getCatalystInstance()
          .getCRNInstanceInfo().inUseProductPkgId;
      } catch (Throwable ignore) {
      }
    }
    if (!TextUtils.isEmpty(pkgId)) {
      hashMap.put("__pkg_id", pkgId);
    }
    return hashMap;
  }

  @Override
  public void logPage(final String pageName, ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{pageName, pb}, this, changeQuickRedirect, false, 26013,
            new Class[]{String.class, ReadableMap.class}).isSupported) {
      return;
    }
    // The product name here comes from CRNContainerUtil.getProductName rather than the instance
    // manager. The catalyst instance info is still the fallback.
    Activity activity = this.getCurrentActivity();
    String productName = CRNContainerUtil.getProductName(activity);
    if (TextUtils.isEmpty(productName)) {
      try {
        productName = getReactApplicationContext().getCatalystInstance()
          .getCRNInstanceInfo().inUseProductName;
      } catch (Throwable ignore) {
      }
    }
    if (!TextUtils.isEmpty(productName)) {
      try {
        // needReportUsage is cleared before reporting, so the same instance info triggers
        // reportPackageUsage at most once across logPage calls. The flag passed on is therefore
        // true.
        boolean needReportUsage = getReactApplicationContext().getCatalystInstance()
          .getCRNInstanceInfo().needReportUsage;
        if (needReportUsage) {
          getReactApplicationContext().getCatalystInstance()
            .getCRNInstanceInfo().needReportUsage = false;
          PackageManager.reportPackageUsage(productName, needReportUsage);
        }
      } catch (Throwable ignore) {
      }
    }
    Map<String, Object> extra = new HashMap<String, Object>();
    // The error user info goes in first. Keys from pb, and the name and id added by
    // appendProductName, then override any key that clashes with it.
    extra.putAll(UBTLogUtil.wrapErrorUserInfo(productName/*包名*/, -1));
    extra.putAll(appendProductName(activity, ReactNativeJson.toHashMap(pb)));
    UBTLogUtil.logPageView(pageName, extra);

    // The raw pb is mirrored rather than the enriched map, so the product keys do not appear in
    // the JSON.
    JSONObject root = new JSONObject();
    root.put("page", pageName);
    root.put("info", ReactNativeJson.convertMapToFastJson(pb));
    CRNLogClient.wsUBTLog("logPage", JSON.toJSONString(root));
  }

  /**
   * [UBT]
   *
   * @param code UBT code
   * @param pb   参数
   */
  @Override
  public void trackJSLog(final String code, ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{code, pb}, this, changeQuickRedirect, false, 26022,
            new Class[]{String.class, ReadableMap.class}).isSupported) {
      return;
    }
    // When blockUBTLogByProductName is true for the enriched map, nothing is sent, not even the
    // log client mirror.
    Map<String, Object> extra = appendProductName(this.getCurrentActivity(), ReactNativeJson.toHashMap(pb));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(extra)) {
      return;
    }
    UBTLogPrivateUtil.trackJSLog(code, extra);

    JSONObject root = new JSONObject();
    root.put("code", code);
    root.put("info", ReactNativeJson.convertMapToFastJson(pb));
    CRNLogClient.wsUBTLog("trackJSLog", JSON.toJSONString(root));
  }

  /**
   * [UBT] 曝光
   *
   * @param code UBT code
   * @param pb   参数
   */
  @Override
  public void logCustomExpose(final String code, ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{code, pb}, this, changeQuickRedirect, false, 26028,
            new Class[]{String.class, ReadableMap.class}).isSupported) {
      return;
    }
    Map<String, Object> extra = appendProductName(this.getCurrentActivity(), ReactNativeJson.toHashMap(pb));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(extra)) {
      return;
    }
    // A non-empty map is sent as its JSON string with count 1. An empty or null map sends an empty
    // string. This method sends no log client mirror.
    if (extra != null && !extra.isEmpty()) {
      UBTLogPrivateUtil.logExposure(code, 1, JSON.toJSONString(extra),
              (Map<String, String>) null);
    } else {
      UBTLogPrivateUtil.logExposure(code, 1, "",
              (Map<String, String>) null);
    }
  }

  /**
   * [UBT] 点击
   *
   * @param code UBT code
   * @param pb   参数
   */
  @Override
  public void logCode(final String code, ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{code, pb}, this, changeQuickRedirect, false, 26015,
            new Class[]{String.class, ReadableMap.class}).isSupported) {
      return;
    }
    Map<String, Object> extra = appendProductName(this.getCurrentActivity(), ReactNativeJson.toHashMap(pb));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(extra)) {
      return;
    }
    // The enriched map is logged as a click action under code.
    UBTLogUtil.logAction(code, extra);

    JSONObject root = new JSONObject();
    root.put("code", code);
    root.put("info", ReactNativeJson.convertMapToFastJson(pb));
    CRNLogClient.wsUBTLog("logCode", JSON.toJSONString(root));
  }

  /**
   * [UBT] 监控
   *
   * @param monitorName ubt code
   * @param monitorValue value
   * @param map   参数
   */
  @Override
  public void logMonitor(final String monitorName, final double monitorValue, ReadableMap map) {
    if (PatchProxy.proxy(new Object[]{monitorName, new Double(monitorValue), map}, this,
            changeQuickRedirect, false, 26020,
            new Class[]{String.class, Double.TYPE, ReadableMap.class}).isSupported) {
      return;
    }
    // Uses the string-valued conversion of map, whereas trackJSLog, logCode and logTrace use
    // toHashMap.
    Map<String, Object> extra = appendProductName(this.getCurrentActivity(), ReactNativeJson.toStringHashMap(map));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(extra)) {
      return;
    }
    UBTLogPrivateUtil.logMonitor(monitorName, monitorValue, extra);

    JSONObject root = new JSONObject();
    root.put("monitorName", monitorName);
    // The value is boxed so the JSON mirror holds it as a number.
    root.put("monitorValue", Double.valueOf(monitorValue));
    root.put("info", ReactNativeJson.convertMapToFastJson(map));
    CRNLogClient.wsUBTLog("logMonitor", JSON.toJSONString(root));
  }

  /**
   * [UBT] 性能
   *
   * @param ubtCode ubt code
   * @param product product
   * @param map      参数
   */
  @Override
  public void logMarketPagePerformance(final String ubtCode, final String product, ReadableMap map) {
    if (PatchProxy.proxy(new Object[]{ubtCode, product, map}, this, changeQuickRedirect,
            false, 26023, new Class[]{String.class, String.class, ReadableMap.class}).isSupported) {
      return;
    }
    // The string map goes straight to the context config, without appendProductName or the block
    // check. Any exception is printed and swallowed.
    try {
      HashMap<String, String> extra = ReactNativeJson.toStringHashMap(map);
      CRNConfig.getContextConfig().logMarketPagePerformance(ubtCode, product, extra);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * [UBT] Trace
   *
   * @param type ubt type
   * @param pb   参数
   * @param ref  refer
   */
  @Override
  public void logTrace(final String type, ReadableMap pb, final String ref) {
    if (PatchProxy.proxy(new Object[]{type, pb, ref}, this, changeQuickRedirect,
            false, 26016, new Class[]{String.class, ReadableMap.class, String.class})
            .isSupported) {
      return;
    }
    Map<String, Object> extra = appendProductName(this.getCurrentActivity(), ReactNativeJson.toHashMap(pb));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(extra)) {
      return;
    }
    if (extra != null) {
      // ref is forwarded as given, and the mirror below repeats it under refer.
      UBTLogUtil.logTraceWithRefer(type, extra, ref);
    } else {
      UBTLogUtil.logTraceWithRefer(type, null, ref);
    }

    JSONObject root = new JSONObject();
    root.put("traceName", type);
    root.put("refer", ref);
    root.put("info", ReactNativeJson.convertMapToFastJson(pb));
    CRNLogClient.wsUBTLog("logTrace", JSON.toJSONString(root));
  }

  /**
   * [UBT] Dev Trace
   *
   * @param type ubt code
   * @param pb   参数
   */
  @Override
  public void logDevTrace(final String type, ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{type, pb}, this, changeQuickRedirect,
            false, 26024, new Class[]{String.class, ReadableMap.class}).isSupported) {
      return;
    }
    Map<String, Object> extra = appendProductName(this.getCurrentActivity(), ReactNativeJson.toHashMap(pb));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(extra)) {
      return;
    }
    if (extra != null) {
      UBTLogUtil.logDevTrace(type, extra);
    } else {
      UBTLogUtil.logDevTrace(type, null);
    }

    JSONObject root = new JSONObject();
    root.put("traceName", type);
    // This mirror stores pb under extData rather than info.
    root.put("extData", ReactNativeJson.convertMapToFastJson(pb));
    CRNLogClient.wsUBTLog("logDevTrace", JSON.toJSONString(root));
  }

  @Override
  public void logPromiseError(final String reason, ReadableArray stack) {
    if (PatchProxy.proxy(new Object[]{reason, stack}, this, changeQuickRedirect,
            false, 26027, new Class[]{String.class, ReadableArray.class}).isSupported) {
      return;
    }
    ReactInstanceManager instanceManager = null;
    // The instance manager comes only from a CRN base activity of either version whose plugin
    // activity is not empty. Any other current activity, including null, drops the error.
    if (this.getCurrentActivity() instanceof CRNBaseActivity &&
            !((CRNBaseActivity) this.getCurrentActivity()).isPluginActivityIsEmpty()) {
      instanceManager = ((CRNBaseActivity) this.getCurrentActivity()).getReactInstanceManager();
    } else if (this.getCurrentActivity() instanceof CRNBaseActivityV2 &&
            !((CRNBaseActivityV2) this.getCurrentActivity()).isPluginActivityIsEmpty()) {
      instanceManager = ((CRNBaseActivityV2) this.getCurrentActivity()).getReactInstanceManager();
    }
    if (instanceManager == null) {
      return;
    }
    // The JS stack array is passed unchanged to the error handler together with the instance
    // manager.
    CRNErrorHandler.logRNErrorMessageByJSStack(instanceManager, reason, stack);
  }

  /**
   * [UBT] 错误
   *
   * @param title     title
   * @param desc      subtitle
   * @param errorCode organization id
   * @param pb        参数
   */
  @Override
  public void logError(final String title, final String desc, final String errorCode,
                       ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{title, desc, errorCode, pb}, this, changeQuickRedirect,
            false, 26026, new Class[]{String.class, String.class, String.class, ReadableMap.class})
            .isSupported) {
      return;
    }
    // errorCode goes in the organization id position, and the fourth argument is an empty string.
    // No block check applies to errors.
    UBTLogUtil.logCustomError(title, desc, errorCode, "", appendProductName(this.getCurrentActivity(),
      ReactNativeJson.toHashMap(pb)));

    JSONObject root = new JSONObject();
    root.put("title", title);
    root.put("subTitle", desc);
    root.put("organizationId", errorCode);
    root.put("info", ReactNativeJson.convertMapToFastJson(pb));
    CRNLogClient.wsUBTLog("logError", JSON.toJSONString(root));
  }

  @Override
  public void logOrder(final String orderType, final String orderId, ReadableMap pb) {
    if (PatchProxy.proxy(new Object[]{orderType, orderId, pb}, this, changeQuickRedirect,
            false, 26021, new Class[]{String.class, String.class, ReadableMap.class}).isSupported) {
      return;
    }
    // Order logs are enriched with the product name but are neither checked against the block rule
    // nor mirrored to the log client.
    UBTLogUtil.logOrder(orderType, orderId, appendProductName(this.getCurrentActivity(),
      ReactNativeJson.toHashMap(pb)));
  }

  @Override
  public void logMetric(String metricName, double metricValue, ReadableMap map) {
    if (PatchProxy.proxy(new Object[]{metricName, new Double(metricValue), map}, this, changeQuickRedirect,
            false, 26017, new Class[]{String.class, Double.TYPE, ReadableMap.class}).isSupported) {
      return;
    }
    Activity activity = this.getCurrentActivity();
    // extra is a separate map, so the from tag and instanceUnionID are added after the block
    // check. The check sees only the enriched map.
    HashMap<String,Object> extra = new HashMap<String,Object>();
    Map<String,Object> dataMap = appendProductName(activity, ReactNativeJson.toStringHashMap(map));
    if (CRNConfig.getContextConfig().blockUBTLogByProductName(dataMap)) {
      return;
    }
    if (dataMap != null) {
      extra.putAll(dataMap);
    }

    WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
    if (watchEntry != null) {
      // Records which preload version the watch entry reports. The key is absent when the activity
      // has no watch entry.
      extra.put("from",
              watchEntry.isCRNPreloadVersion2() ? "CRNBaseFragmentV2" : "CRNBaseFragmentV1");
    }
    // Order matters here: the union ID must be in extra before logMetric sends it, and the TTI
    // step is recorded after sending.
    appendInstanceUnionID(activity, metricName, extra);
    UBTLogUtil.logMetric(metricName, Double.valueOf(metricValue), extra);
    logCRNTTIInfo(activity, metricName);

    JSONObject root = new JSONObject();
    root.put("metricName", metricName);
    root.put("metricValue", Double.valueOf(metricValue));
    root.put("info", ReactNativeJson.convertMapToFastJson(map));
    CRNLogClient.wsUBTLog("logMetric", JSON.toJSONString(root));
  }

  /**
   * Adds instanceUnionID only for o_crn_require_bu_page and o_crn_page_show, and only when
   * context, catalyst instance and instance info all exist. Otherwise extra is left unchanged.
   */
  private void appendInstanceUnionID(Activity activity, String metricName, HashMap<String, Object> extra) {
    if (PatchProxy.proxy(new Object[]{activity, metricName, extra}, this, changeQuickRedirect,
            false, 26018, new Class[]{Activity.class, String.class, HashMap.class}).isSupported) {
      return;
    }
    if (("o_crn_require_bu_page".equals(metricName) ||
            "o_crn_page_show".equals(metricName)) &&
            getReactApplicationContext() != null &&
            getReactApplicationContext().getCatalystInstance() != null) {
      CRNInstanceInfo info =
              getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
      if (info != null) {
        extra.put("instanceUnionID", info.instanceUnionID);
      }
    }
  }

  /**
   * Records a load step on the activity's watch entry. o_crn_require_bu_page sets
   * crn_require_bu_page. o_crn_page_show copies fetchFailCount and sets crn_page_show.
   */
  private void logCRNTTIInfo(Activity activity, String metricName) {
    if (PatchProxy.proxy(new Object[]{activity, metricName}, this, changeQuickRedirect,
            false, 26019, new Class[]{Activity.class, String.class}).isSupported) {
      return;
    }
    if (activity == null) return;
    WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
    if (watchEntry == null) return;
    String crnLoadStep = "";
    if ("o_crn_require_bu_page".equals(metricName)) {
      crnLoadStep = "crn_require_bu_page";
    } else if ("o_crn_page_show".equals(metricName)) {
      ReactInstanceManager instanceManager =
              CRNContainerUtil.getReactInstanceManager(activity);
      if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
        watchEntry.setCrnFetchFailCount(instanceManager.getCRNInstanceInfo().fetchFailCount);
      }
      crnLoadStep = "crn_page_show";
    }
    // Any other metric leaves crnLoadStep empty, so the watch entry is not touched.
    if (!TextUtils.isEmpty(crnLoadStep)) {
      watchEntry.setCrnLoadStep(crnLoadStep);
    }
  }
}
