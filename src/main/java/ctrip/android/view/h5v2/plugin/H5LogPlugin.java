/*
 * Bridges logging calls from an H5 page into UBT logging. Each JavaScript-exposed method checks
 * permissionIsGranted for its own name, wraps the raw JSON in an H5URLCommand and posts the work
 * to mHandler, so parsing and logging happen later on that handler's thread rather than on the
 * bridge thread. Inside the posted task, the argument dictionary is read and its "info" object
 * becomes a map. appendProductName then adds the loaded page's hybrid module name, and for every
 * method except logError the business config may drop the log by product name before it reaches
 * UBTLogUtil.
 */
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5LogPlugin extends H5Plugin {
    /**
     * Set by the Robust hotfix library when a patch is loaded. While it is null, every
     * PatchProxy.proxy guard in this class reports unsupported and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passed with each method name to permissionIsGranted, so changing it changes which permission
     * entry is checked.
     */
    public String TAG = "Log_a";
    /**
     * Keeps the generic Map<String, Object> type for fastjson's parseObject, which a bare
     * Map.class cannot express. It is used by logCode and logPage, whose info values keep their
     * parsed JSON types, unlike the String-valued maps that JsonUtils.toSimpleMap gives the other
     * methods.
     */
    private static TypeReference<Map<String, Object>> typeReferenceForSimpleMapObject = new TypeReference<Map<String,Object>>(){};

    /**
     * Always returns a new map, so the caller's map is never modified, and a null input yields a
     * map holding at most the product name. The __product_name key is added only when the fragment
     * and its load URL both exist, and it overwrites a same-named key sent in info. Example: info
     * {"a":"1"} on a page whose URL maps to module M gives {"a":"1","__product_name":"M"}.
     */
    private Map<String, Object> appendProductName(Map<String, ? extends Object> maps) {
        // If an installed patch handles this call, its result is returned and the body below is
        // skipped; the same guard opens every method and Runnable in this file.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{maps}, this, changeQuickRedirect, false, 29803, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String,Object> extMap = new HashMap<>();
        if (maps != null) {
            extMap.putAll(maps);
        }
        if (this.h5Fragment != null && this.h5Fragment.getLoadURL() != null) {
            extMap.put("__product_name",
                    PackageUtil.getHybridModuleNameByURL(this.h5Fragment.getLoadURL()));
        }
        return extMap;
    }

    /**
     * <p>
     * 日志记录接口（通用化埋点记录）。
     *
     * "args": [
     * "code": String// 埋点代码
     * "info": Object// 自定义内容
     * ]
     * <p>
     * Api注册说明
     * <p>
     * methodName - logCode
     */
    @JavascriptInterface
    public void logCode(String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29808, new Class[]{String.class}).isSupported) {
            return;
        }
        // Denied calls are dropped silently and nothing is sent back to the page.
        if (!permissionIsGranted(TAG, "logCode")) {
            return;
        }

        // The command is built on the bridge thread, but its arguments are read only inside the
        // posted task.
        final H5URLCommand cmd = new H5URLCommand(postJSON);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29815, new Class[0]).isSupported) {
                    return;
                }
                JSONObject d = cmd.getArgumentsDict();
                // A null argument dictionary means nothing is logged.
                if (d != null) {
                    // optString yields an empty string when code is absent, and logAction is still
                    // called with that empty code.
                    String code = d.optString("code");
                    // A missing or non-object info becomes an empty object, which parses to an
                    // empty map, so appendProductName receives a map here.
                    JSONObject jsonObject = d.optJSONObject("info") != null ? d.optJSONObject("info") : new JSONObject();
                    Map<String, Object> simpleMap = JSON.parseObject(jsonObject.toString(), typeReferenceForSimpleMapObject);
                    Map<String, Object> extMap = appendProductName(simpleMap);
                    // The block check sees the map after __product_name is added, so the config
                    // can filter on the page's module.
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(extMap)) {
                        return;
                    }
                    UBTLogUtil.logAction(code, extMap);
                }
            }
        });

    }

    /**
     * <p>
     * 日志记录接口（调试数据记录）。
     *
     * "args": [
     * "traceName": String,// 自定义log名称
     * "info": Object// 自定义内容
     * ]
     * <p>
     * Api注册说明
     * <p>
     * methodName - logDevTrace
     */
    @JavascriptInterface
    public void logDevTrace(String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29806, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "logDevTrace")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(postJSON);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29813, new Class[0]).isSupported) {
                    return;
                }
                JSONObject d = cmd.getArgumentsDict();
                if (d != null) {
                    String traceName = d.optString("traceName");
                    // Here info is turned back into text, with "{}" when it is absent, and
                    // JsonUtils.toSimpleMap builds a String-valued map from that text.
                    String infoStr = d.optJSONObject("info") != null ? d.optJSONObject("info").toString() : "{}";
                    Map<String, String> baseExtension = JsonUtils.toSimpleMap(infoStr);
                    // The String values are copied into an Object-valued map before the product
                    // name is added.
                    final Map<String, Object> copy = new HashMap<>();
                    copy.putAll(baseExtension);
                    final Map<String, Object> extMap = appendProductName(copy);
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(extMap)) {
                        return;
                    }
                    UBTLogUtil.logDevTrace(traceName, extMap);
                }
            }
        });

    }

    /**
     * <p>
     * 日志记录接口（错误日志记录）。
     *
     * "args": [
     * "title": String,// 错误内容title
     * "subTitle": String,// 错误内容subtitle
     * "organizationId": String,// 组织ID
     * "info": Object// 自定义内容
     * ]
     * <p>
     * Api注册说明
     * <p>
     * methodName - logError
     */
    @JavascriptInterface
    public void logError(String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29807, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "logError")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(postJSON);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29814, new Class[0]).isSupported) {
                    return;
                }
                JSONObject d = cmd.getArgumentsDict();
                if (d != null) {
                    // Each field becomes an empty string when absent, as optString does.
                    String title = d.optString("title");
                    String subTitle = d.optString("subTitle");
                    String organizationId = d.optString("organizationId");
                    String infoStr = d.optJSONObject("info") != null ? d.optJSONObject("info").toString() : "{}";
                    Map<String, String> baseExtension = JsonUtils.toSimpleMap(infoStr);
                    final Map<String, Object> copy = new HashMap<>();
                    copy.putAll(baseExtension);
                    // No block check follows, so error logs are sent whatever the product name.
                    // The empty string fills logCustomError's fourth argument.
                    final Map<String, Object> extMap = appendProductName(copy);
                    UBTLogUtil.logCustomError(title, subTitle, organizationId, "", extMap);
                }
            }
        });

    }

    /**
     * <p>
     * 日志记录接口（指标数据记录）。
     *
     * "args": [
     * "metricName": String,// 指标名称
     * "metricValue": number// 指标值
     * "info": Object// 自定义内容
     * ]
     * <p>
     * Api注册说明
     * <p>
     * methodName - logMetric
     */
    @JavascriptInterface
    public void logMetric(String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29804, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "logMetric")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(postJSON);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29811, new Class[0]).isSupported) {
                    return;
                }
                JSONObject d = cmd.getArgumentsDict();
                if (d != null) {
                    String metricName = d.optString("metricName");
                    // optDouble returns NaN when metricValue is missing or not numeric, and that
                    // NaN is boxed and passed on as is.
                    Double metricValue = d.optDouble("metricValue");
                    String infoStr = d.optJSONObject("info") != null ? d.optJSONObject("info").toString() : "{}";
                    Map<String, String> baseExtension = JsonUtils.toSimpleMap(infoStr);
                    final Map<String, Object> copy = new HashMap<>();
                    copy.putAll(baseExtension);
                    final Map<String, Object> extMap = appendProductName(copy);
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(extMap)) {
                        return;
                    }
                    UBTLogUtil.logMetric(metricName, metricValue, extMap);
                }
            }
        });

    }


    /**
     * <p>
     * 日志记录接口（页面埋点记录）。
     *
     * "args": [
     * "page": String// 埋点代码
     * "info": Object// 自定义内容
     * ]
     * <p>
     * Api注册说明
     * <p>
     * methodName - logPage
     */
    @JavascriptInterface
    public void logPage(String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29809, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "logPage")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(postJSON);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29816, new Class[0]).isSupported) {
                    return;
                }
                JSONObject d = cmd.getArgumentsDict();
                if (d != null) {
                    // Parsed the same way as logCode, with page in place of code. The result also
                    // goes to logAction, so page records travel through the action call.
                    String page = d.optString("page");
                    JSONObject jsonObject = d.optJSONObject("info") != null ? d.optJSONObject("info") : new JSONObject();
                    Map<String, Object> simpleMap = JSON.parseObject(jsonObject.toString(), typeReferenceForSimpleMapObject);
                    Map<String, Object> extMap = appendProductName(simpleMap);
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(extMap)) {
                        return;
                    }
                    UBTLogUtil.logAction(page, extMap);
                }
            }
        });

    }

    /**
     * <p>
     * 日志记录接口（trace记录）。
     *
     * "args": [
     * "traceName": String,// 自定义log名称
     * "info": Object// 自定义内容
     * ]
     * <p>
     * Api注册说明
     * <p>
     * methodName - logTrace
     */
    @JavascriptInterface
    public void logTrace(String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29805, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "logTrace")) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(postJSON);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29812, new Class[0]).isSupported) {
                    return;
                }
                JSONObject d = cmd.getArgumentsDict();
                if (d != null) {
                    // Parsing matches logDevTrace; only the final call differs, going to
                    // UBTLogUtil.logTrace.
                    String traceName = d.optString("traceName");
                    String infoStr = d.optJSONObject("info") != null ? d.optJSONObject("info").toString() : "{}";
                    Map<String, String> baseExtension = JsonUtils.toSimpleMap(infoStr);
                    final Map<String, Object> copy = new HashMap<>();
                    copy.putAll(baseExtension);
                    final Map<String, Object> extMap = appendProductName(copy);
                    if (HybridConfigV2.getHybridBusinessConfig().blockUBTLogByProductName(extMap)) {
                        return;
                    }
                    UBTLogUtil.logTrace(traceName, extMap);
                }
            }
        });

    }

}
