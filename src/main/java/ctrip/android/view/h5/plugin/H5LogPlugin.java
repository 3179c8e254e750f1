/*
 * Exposes JavaScript bridge methods that let pages in the hybrid web container send metric, trace,
 * action, page and error logs to UBTLogUtil. Each method wraps the posted message in an
 * H5URLCommand, then posts a Runnable to mHandler that reads the arguments dictionary and turns
 * its optional "info" object into a map. That map goes through appendProductName, which tags it
 * with the module name derived from the fragment's loaded URL. Every path except logError then
 * asks the hybrid business config whether logs for that product are blocked before reporting. Each
 * public method and each Runnable first asks the Robust PatchProxy whether a patch handles the
 * call, and skips its own body when it does.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5LogPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Log_a";

    /**
     * Shared fastjson type token: the anonymous subclass keeps the generic type Map<String,
     * Object>, so JSON.parseObject returns a map whose values keep their JSON types (numbers,
     * nested objects) rather than plain strings.
     */
    private static TypeReference<Map<String, Object>> typeReferenceForSimpleMapObject = new TypeReference<Map<String, Object>>() {
    };

    /**
     * Returns a new map holding every entry of params plus "__product_name", so the caller's map
     * is never changed; with null params and no loaded URL the result is an empty map.
     */
    private Map<String, Object> appendProductName(Map<String, ?> params) {
        // Robust patch hook: when a patch handles this call, its result is returned and the rest
        // of the method is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 28895, new Class[]{Map.class});
        if (proxy.isSupported) {
            return (Map<String, Object>) proxy.result;
        }

        Map<String, Object> paramCopy = new HashMap<>();
        if (params != null) {
            paramCopy.putAll(params);
        }
        // The product name is added only when a fragment with a load URL is attached; otherwise
        // the map goes on untagged, and the block check later sees no product name.
        if (h5Fragment != null && h5Fragment.getLoadURL() != null) {
            paramCopy.put("__product_name", PackageUtil.getHybridModuleNameByURL(h5Fragment.getLoadURL()));// 添加产品名
        }
        return paramCopy;
    }

    /**
     * metric上报
     */
    @JavascriptInterface
    public void logMetric(String postMessage) {
        // The same Robust check guards the bridge method; the work itself runs later on mHandler
        // rather than on the JavaScript bridge thread that calls this method.
        if (!PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28896, new Class[]{String.class}).isSupported) {
            final H5URLCommand cmd = new H5URLCommand(postMessage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28903, new Class[0]).isSupported) {
                        // An unreadable argument dictionary drops the log silently; nothing is
                        // reported back to the page.
                        JSONObject dict = cmd.getArgumentsDict();
                        if (dict != null) {
                            String metricName = dict.optString("metricName");
                            // org.json optDouble yields NaN when "metricValue" is missing or not
                            // numeric, and that NaN is passed on to the metric call unchanged.
                            Double metricValue = dict.optDouble("metricValue");
                            // A missing or non-object "info" becomes an empty object, so the map
                            // below is empty and may end up holding only the product name.
                            JSONObject info = dict.optJSONObject("info") != null ? dict.optJSONObject("info") : new JSONObject();
                            // JsonUtils.toSimpleMap yields a String-to-String map; it is copied
                            // into a raw HashMap before appendProductName, which copies it once
                            // more.
                            Map<String, String> finalMap = JsonUtils.toSimpleMap(info.toString());
                            Map copy = new HashMap();
                            copy.putAll(finalMap);
                            Map<String, Object> appendMap = appendProductName(copy);
                            // The business config decides from the tagged map, including
                            // "__product_name", whether this product's logs are suppressed; when
                            // it answers true nothing is sent.
                            if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(appendMap)) {
                                UBTLogUtil.logMetric(metricName, metricValue, appendMap);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * trace日志上报
     */
    @JavascriptInterface
    public void logDevTrace(String postMessage) {
        if (!PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28898, new Class[]{String.class}).isSupported) {
            final H5URLCommand cmd = new H5URLCommand(postMessage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28905, new Class[0]).isSupported) {
                        JSONObject dict = cmd.getArgumentsDict();
                        if (dict != null) {
                            // optString returns an empty string when "traceName" is absent, so a
                            // trace with an empty name is still reported.
                            String traceName = dict.optString("traceName");
                            JSONObject info = dict.optJSONObject("info") != null ? dict.optJSONObject("info") : new JSONObject();
                            Map<String, String> finalMap = JsonUtils.toSimpleMap(info.toString());
                            Map copy = new HashMap();
                            copy.putAll(finalMap);
                            Map<String, Object> appendMap = appendProductName(copy);
                            if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(appendMap)) {
                                // Apart from this call to logDevTrace, the steps are the same as
                                // in logTrace.
                                UBTLogUtil.logDevTrace(traceName, appendMap);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * action 日志上报
     */
    @JavascriptInterface
    public void logCode(String postMessage) {
        if (!PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28900, new Class[]{String.class}).isSupported) {
            final H5URLCommand cmd = new H5URLCommand(postMessage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28907, new Class[0]).isSupported) {
                        JSONObject dict = cmd.getArgumentsDict();
                        if (dict != null) {
                            // The action code comes from the "code" field; an absent field gives
                            // an empty code.
                            String code = dict.optString("code");
                            JSONObject info = dict.optJSONObject("info") != null ? dict.optJSONObject("info") : new JSONObject();
                            // Unlike the metric and trace paths, this uses fastjson with the
                            // shared type token, so nested values in "info" are kept as objects
                            // instead of strings.
                            Map<String, Object> finalMap = JSON.parseObject(info.toString(), typeReferenceForSimpleMapObject);
                            Map<String, Object> appendMap = appendProductName(finalMap);
                            if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(appendMap)) {
                                UBTLogUtil.logAction(code, appendMap);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * trace日志上报
     */
    @JavascriptInterface
    public void logTrace(String postMessage) {
        if (!PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28897, new Class[]{String.class}).isSupported) {
            final H5URLCommand cmd = new H5URLCommand(postMessage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28904, new Class[0]).isSupported) {
                        JSONObject dict = cmd.getArgumentsDict();
                        if (dict != null) {
                            String traceName = dict.optString("traceName");
                            JSONObject info = dict.optJSONObject("info") != null ? dict.optJSONObject("info") : new JSONObject();
                            Map<String, String> finalMap = JsonUtils.toSimpleMap(info.toString());
                            Map copy = new HashMap();
                            copy.putAll(finalMap);
                            Map<String, Object> appendMap = appendProductName(copy);
                            if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(appendMap)) {
                                // Same flow as logDevTrace, reported through UBTLogUtil.logTrace
                                // instead.
                                UBTLogUtil.logTrace(traceName, appendMap);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 页面日志上报
     */
    @JavascriptInterface
    public void logPage(String postMessage) {
        if (!PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28901, new Class[]{String.class}).isSupported) {
            final H5URLCommand cmd = new H5URLCommand(postMessage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28908, new Class[0]).isSupported) {
                        JSONObject dict = cmd.getArgumentsDict();
                        if (dict != null) {
                            // The "page" field serves as the action code; the page log is sent
                            // through logAction just like logCode.
                            String pCode = dict.optString("page");
                            JSONObject info = dict.optJSONObject("info") != null ? dict.optJSONObject("info") : new JSONObject();
                            Map<String, Object> finalMap = JSON.parseObject(info.toString(), typeReferenceForSimpleMapObject);
                            Map<String, Object> appendMap = appendProductName(finalMap);
                            if (!HybridConfig.getHybridBusinessConfig().blockUBTLogByProductName(appendMap)) {
                                UBTLogUtil.logAction(pCode, appendMap);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * h5上报的监控数据用于上报h5数据的异常
     */
    @JavascriptInterface
    public void logError(String postMessage) {
        if (!PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28899, new Class[]{String.class}).isSupported) {
            final H5URLCommand cmd = new H5URLCommand(postMessage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28906, new Class[0]).isSupported) {
                        JSONObject dict = cmd.getArgumentsDict();
                        if (dict != null) {
                            // Field mapping for the error report: "title" is the title, "subTitle"
                            // the cause, and "organizationId" the error code; each is empty when
                            // absent.
                            String title = dict.optString("title");
                            String causeBy = dict.optString("subTitle");
                            String errorCode = dict.optString("organizationId");

                            JSONObject info = dict.optJSONObject("info") != null ? dict.optJSONObject("info") : new JSONObject();
                            Map<String, String> finalMap = JsonUtils.toSimpleMap(info.toString());
                            Map copy = new HashMap();
                            copy.putAll(finalMap);
                            Map<String, Object> appendMap = appendProductName(copy);
                            // This path has no block check, so error reports are sent whatever the
                            // product-name config says; the fourth argument is always an empty
                            // string.
                            UBTLogUtil.logCustomError(title, causeBy, errorCode, "", appendMap);
                        }
                    }
                }
            });
        }
    }
}
