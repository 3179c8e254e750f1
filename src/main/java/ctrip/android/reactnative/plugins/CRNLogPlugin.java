/*
 * Forwards logging calls from React Native pages, under the plugin name "Log", to the UBT logging
 * utilities, one handler per action name. Several handlers share one path: convert the "info" map,
 * copy it with the current React instance's product name and package id added by
 * appendProductName, ask the context config whether UBT logging is blocked for that map, emit the
 * event, then mirror the raw params as JSON through CRNLogClient.wsUBTLog. logMetric also updates
 * page-load tracking on the activity's WatchEntry. logPageRenderFinished registers a UI listener
 * that sends a render-success event back to JS.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.crn.CRNUIEventListener;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.pagemeta.CTPageMeta;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CRNLogPlugin implements CRNPlugin {
    /**
     * Shared patch hook for this class and its helpers; when PatchProxy reports a handler as
     * supported, the method returns early, or returns the proxy's result where one is expected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Adds the React instance's instanceUnionID to metricInfo in place, but only for the two
     * page-load metrics "o_crn_require_bu_page" and "o_crn_page_show". Any other name, a null
     * activity, or a missing manager or instance info leaves the map unchanged.
     */
    private void appendInstanceUnionID(Activity activity, String metricName, HashMap<String, Object> metricInfo) {
        if (PatchProxy.proxy(new Object[]{activity, metricName, metricInfo}, this, changeQuickRedirect, false, 26208, new Class[]{Activity.class, String.class, HashMap.class}).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        if ("o_crn_require_bu_page".equals(metricName) || "o_crn_page_show".equals(metricName)) {
            ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
            if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null) {
                return;
            }
            metricInfo.put("instanceUnionID", reactInstanceManager.getCRNInstanceInfo().instanceUnionID);
        }
    }

    /**
     * Returns a new HashMap holding every entry of info (none if info is null), plus
     * "__product_name" and "__pkg_id" taken from the activity's React instance info when both the
     * manager and its info exist. The caller's map is never modified, and any "__product_name" or
     * "__pkg_id" already in info is overwritten. Outside the patch path the result is never null,
     * so callers can putAll it directly.
     */
    private Map<String, Object> appendProductName(Activity activity, Map<String, ?> info) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, info}, this, changeQuickRedirect, false, 26195, new Class[]{Activity.class, Map.class});
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        Map<String, Object> newInfo = new HashMap<>();
        if (info != null) {
            newInfo.putAll(info);
        }
        ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
        if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
            newInfo.put("__product_name", reactInstanceManager.getCRNInstanceInfo().inUseProductName);
            newInfo.put("__pkg_id", reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId);
        }
        return newInfo;
    }

    /**
     * Records the page-load step on the activity's WatchEntry. "o_crn_require_bu_page" sets step
     * "crn_require_bu_page". "o_crn_page_show" sets "crn_page_show" and first copies the
     * instance's fetchFailCount into the entry. Any other metric name leaves ttiStep empty, so no
     * step is written.
     */
    private void logCRNTTIInfo(Activity activity, String metricName) {
        if (PatchProxy.proxy(new Object[]{activity, metricName}, this, changeQuickRedirect, false, 26207, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
        if (watchEntry == null) {
            return;
        }
        String ttiStep = "";
        if ("o_crn_require_bu_page".equals(metricName)) {
            ttiStep = "crn_require_bu_page";
        } else if ("o_crn_page_show".equals(metricName)) {
            ttiStep = "crn_page_show";
            ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
            if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
                watchEntry.setCrnFetchFailCount(reactInstanceManager.getCRNInstanceInfo().fetchFailCount);
            }
        }
        if (!TextUtils.isEmpty(ttiStep)) {
            watchEntry.setCrnLoadStep(ttiStep);
        }
    }

    /**
     * Registered under "*". It answers with a failure map carrying code -1 and the message "unknow
     * action for Log", whatever the action is.
     */
    @CRNPluginMethod("*")
    public void allElseEntry(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26205, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, action, "unknow action for Log"));
    }

    @Override
    public String getPluginName() {
        return "Log";
    }

    /**
     * Logs a UBT action named by the "code" param. It returns silently, without invoking the
     * callback, when param is null or the product is blocked, and it never calls the callback on
     * success either.
     */
    @CRNPluginMethod("logCode")
    public void logCode(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26200, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        Map<String, Object> info = ReactNativeJson.toHashMap(param.getMap("info"));
        info = appendProductName(activity, info);
        // The block check runs on the enriched map, so it sees the product name and package id
        // added just above.
        boolean disableUBT = CRNConfig.getContextConfig().blockUBTLogByProductName(info);
        if (disableUBT) {
            return;
        }
        String code = CRNPluginManager.checkValidString(param, "code");
        UBTLogUtil.logAction(code, info);
        // The mirror serializes the whole param map, not just info, and is skipped when the
        // conversion yields null.
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logCode", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Follows the same flow as logCode, but emits a dev trace named by the "traceName" param.
     */
    @CRNPluginMethod("logDevTrace")
    public void logDevTrace(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26196, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        Map<String, Object> info = ReactNativeJson.toHashMap(param.getMap("info"));
        info = appendProductName(activity, info);
        boolean disableUBT = CRNConfig.getContextConfig().blockUBTLogByProductName(info);
        if (disableUBT) {
            return;
        }
        String traceName = CRNPluginManager.checkValidString(param, "traceName");
        if (info != null) {
            UBTLogUtil.logDevTrace(traceName, info);
        } else {
            UBTLogUtil.logDevTrace(traceName, null);
        }
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logDevTrace", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Logs a custom error with title, subTitle and organizationId read from the params, and passes
     * an empty string as the fourth argument. Unlike logCode, it has no product block check, so it
     * logs whatever blockUBTLogByProductName would say.
     */
    @CRNPluginMethod("logError")
    public void logError(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26198, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        Map<String, Object> info = ReactNativeJson.toHashMap(param.getMap("info"));
        info = appendProductName(activity, info);
        UBTLogUtil.logCustomError(CRNPluginManager.checkValidString(param, "title"), CRNPluginManager.checkValidString(param, "subTitle"), CRNPluginManager.checkValidString(param, "organizationId"), "", info);
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logError", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Hands buType, pageCode and an optional string map to the context config. A null param or a
     * missing key throws inside the try and is only printed. The callback is never invoked.
     */
    @CRNPluginMethod("logMarketPagePerformance")
    public void logMarketPagePerformance(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26206, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            String buType = param.getString("buType");
            String pageCode = param.getString("pageCode");
            HashMap<String, String> extData = null;
            // extData is used only when the key exists and holds a map; otherwise null is passed
            // on.
            if (param.hasKey("extData") && param.getType("extData") == ReadableType.Map) {
                extData = ReactNativeJson.toStringHashMap(param.getMap("extData"));
            }
            CRNConfig.getContextConfig().logMarketPagePerformance(buType, pageCode, extData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a numeric metric and, for the page-load metrics, updates load tracking. Info is
     * converted with toStringHashMap, enriched, checked against the block rule, and then copied
     * into a fresh HashMap, because appendInstanceUnionID needs a HashMap to add to.
     */
    @CRNPluginMethod("logMetric")
    public void logMetric(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26199, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        ReadableMap infoM = param.getMap("info");
        HashMap<String, Object> info = new HashMap<>();
        Map<String, Object> t = appendProductName(activity, ReactNativeJson.toStringHashMap(infoM));
        boolean disableUBT = CRNConfig.getContextConfig().blockUBTLogByProductName(t);
        if (disableUBT) {
            return;
        }
        if (t != null) {
            info.putAll(t);
        }
        // "from" records which container version hosts the page, based on the activity's
        // WatchEntry; the key is absent when no entry exists.
        WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(activity);
        if (entry != null) {
            info.put("from", entry.isCRNPreloadVersion2() ? "CRNBaseFragmentV2" : "CRNBaseFragmentV1");
        }
        String metricName = CRNPluginManager.checkValidString(param, "metricName");
        Number metricValue = CRNPluginManager.checkValidDouble(param, "metricValue");
        // The union ID is added before logMetric, so it ships with the metric; the TTI step is
        // written to the WatchEntry only after the metric is logged.
        appendInstanceUnionID(activity, metricName, info);
        UBTLogUtil.logMetric(metricName, metricValue, info);
        logCRNTTIInfo(activity, metricName);
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logMetric", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Follows the same flow as logCode, but through UBTLogPrivateUtil.logMonitor, with the name
     * from "monitorName" and the value from "monitorValue"; info values are converted with
     * toStringHashMap.
     */
    @CRNPluginMethod("logMonitor")
    public void logMonitor(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26201, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        Map<String, Object> info = appendProductName(activity, ReactNativeJson.toStringHashMap(param.getMap("info")));
        boolean disableUBT = CRNConfig.getContextConfig().blockUBTLogByProductName(info);
        if (disableUBT) {
            return;
        }
        String monitorName = CRNPluginManager.checkValidString(param, "monitorName");
        Number monitorValue = CRNPluginManager.checkValidDouble(param, "monitorValue");
        UBTLogPrivateUtil.logMonitor(monitorName, monitorValue, info);
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logMonitor", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Logs an order event with the "orderID" and "pageName" values and the enriched info. There is
     * no block check and no mirror to wsUBTLog.
     */
    @CRNPluginMethod("logOrder")
    public void logOrder(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26204, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        ReadableMap infoM = param.getMap("info");
        String orderId = param.getString("orderID");
        String page = param.getString("pageName");
        Map<String, Object> info = ReactNativeJson.toHashMap(infoM);
        info = appendProductName(activity, info);
        UBTLogUtil.logOrder(orderId, page, info);
    }

    /**
     * Sends a page view and records the page id in CTPageMeta. There is no block check here.
     */
    @CRNPluginMethod("logPage")
    public void logPage(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26202, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        String pn = CRNContainerUtil.getProductName(activity);
        Map<String, Object> wrapError = new HashMap<>();
        // The base payload is the error user info that UBTLogUtil builds for the activity's
        // product name and -1.
        wrapError.putAll(UBTLogUtil.wrapErrorUserInfo(pn, -1));
        Map<String, Object> info = ReactNativeJson.toHashMap(param.getMap("info"));
        info = appendProductName(activity, info);
        String page = CRNPluginManager.checkValidString(param, "page");
        // The enriched info is laid over the base payload, so on a key clash the value supplied
        // from JS wins.
        wrapError.putAll(info);
        UBTLogUtil.logPageView(page, wrapError);
        CTPageMeta.getInstance().setPageId(page);
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logPage", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Reports a JS promise rejection, with its message and stack, through CRNErrorHandler. The
     * React instance is taken only from a CRNBaseActivity or CRNBaseActivityV2 whose plugin
     * activity is not empty; for any other activity the method returns without a callback. The
     * success callback fires only after the error is logged.
     */
    @CRNPluginMethod("logPromiseError")
    public void logPromiseError(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26193, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        String errorMessage = param.getString("message");
        ReadableArray jsStack = param.getArray("stack");
        ReactInstanceManager reactInstanceManager = null;
        if (activity instanceof CRNBaseActivity && !((CRNBaseActivity) activity).isPluginActivityIsEmpty()) {
            reactInstanceManager = ((CRNBaseActivity) activity).getReactInstanceManager();
        } else if (activity instanceof CRNBaseActivityV2 && !((CRNBaseActivityV2) activity).isPluginActivityIsEmpty()) {
            reactInstanceManager = ((CRNBaseActivityV2) activity).getReactInstanceManager();
        }
        if (reactInstanceManager == null) {
            return;
        }
        CRNErrorHandler.logRNErrorMessageByJSStack(reactInstanceManager, errorMessage, jsStack);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(action));
    }

    /**
     * Follows the same flow as logCode, but emits a trace named by "traceName" and passes the
     * "refer" param along with it.
     */
    @CRNPluginMethod("logTrace")
    public void logTrace(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26197, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        Map<String, Object> info = ReactNativeJson.toHashMap(param.getMap("info"));
        info = appendProductName(activity, info);
        boolean disableUBT = CRNConfig.getContextConfig().blockUBTLogByProductName(info);
        if (disableUBT) {
            return;
        }
        String traceName = CRNPluginManager.checkValidString(param, "traceName");
        String refer = CRNPluginManager.checkValidString(param, "refer");
        if (info != null) {
            UBTLogUtil.logTraceWithRefer(traceName, info, refer);
        } else {
            UBTLogUtil.logTraceWithRefer(traceName, null, refer);
        }
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("logTrace", JSON.toJSONString(jsonObject));
        }
    }

    /**
     * Turns render-finished reporting on or off with the boolean "flag" param. When it is true, a
     * listener is registered. When it is false, null is registered together with the false flag.
     * Any exception is caught and logged.
     */
    @CRNPluginMethod("logPageRenderFinished")
    public void setLogPageRenderFinished(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26194, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            ReactInstanceManager manager = CRNContainerUtil.getReactInstanceManager(activity);
            if (manager == null) {
                return;
            }
            boolean logPageRenderFinished = param.getBoolean("flag");
            CRNUIEventListener listener = null;
            if (logPageRenderFinished) {
                // On every onViewUpdated call while the instance is marked rendered, the listener
                // emits "CRNPageRenderSuccess" with the time elapsed since enterViewTime. For
                // example, enterViewTime 1000 and a current time of 1850 send time 850.
                listener = new CRNUIEventListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onViewUpdated() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26209, new Class[0]).isSupported) {
                            return;
                        }
                        try {
                            if (manager.getCRNInstanceInfo().isRendered) {
                                WritableMap writableMap = Arguments.createMap();
                                long timeSpent = System.currentTimeMillis() - manager.getCRNInstanceInfo().enterViewTime;
                                writableMap.putDouble("time", timeSpent);
                                CRNInstanceManager.emitDeviceEventMessage(manager, "CRNPageRenderSuccess", writableMap);
                            }
                        } catch (Exception e) {
                            LogUtil.e("error when setLogPageRenderFinished", e);
                        }
                    }
                };
            }
            // Without a current React context nothing is registered, and the call has no effect.
            if (manager.getCurrentReactContext() != null) {
                UIManagerModule uiManager = manager.getCurrentReactContext().getCatalystInstance().getNativeModule(UIManagerModule.class);
                uiManager.setUIRenderEventListener(listener, logPageRenderFinished);
            }
        } catch (Exception e) {
            LogUtil.e("error when setLogPageRenderFinished", e);
        }
    }

    /**
     * Follows the same flow as logCode, but goes through UBTLogPrivateUtil.trackJSLog. It reads
     * "code" with getString rather than checkValidString.
     */
    @CRNPluginMethod("trackJSLog")
    public void trackJSLog(Activity activity, String action, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, action, param, callback}, this, changeQuickRedirect, false, 26203, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        if (param == null) {
            return;
        }
        ReadableMap infoM = param.getMap("info");
        String code = param.getString("code");
        Map<String, Object> info = ReactNativeJson.toHashMap(infoM);
        info = appendProductName(activity, info);
        boolean disableUBT = CRNConfig.getContextConfig().blockUBTLogByProductName(info);
        if (disableUBT) {
            return;
        }
        UBTLogPrivateUtil.trackJSLog(code, info);
        JSONObject jsonObject = ReactNativeJson.convertMapToFastJson(param);
        if (jsonObject != null) {
            CRNLogClient.wsUBTLog("trackJSLog", JSON.toJSONString(jsonObject));
        }
    }
}
