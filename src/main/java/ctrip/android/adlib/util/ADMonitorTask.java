/*
 * Turns an ad object and an event name into tracking URLs, fills their placeholders and sends one
 * request per URL, logging each attempt and its outcome as trace events. monitorAction picks the
 * URL list and click flags, either from a MaterialMetaModel (given directly or inside a
 * BannerAdDetailModel) or from a JSON string or list. It packs them into an AdMonitorModel and
 * hands it to monitorLinkAction. That loop reuses the one model for every URL, writing each raw
 * URL into its url field before replaceUrl rewrites it. doOkHttpRequest logs the request, sends it
 * by one of three transports and routes the result to logSuccess or logFailed.
 */
package ctrip.android.adlib.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.ADHttpClient;
import ctrip.android.adlib.http.ADHttpCustomListener;
import ctrip.android.adlib.http.ADHttpListener;
import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.nativead.model.AdMonitorModel;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADMonitorTask {
    /**
     * Static hook read by every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns at once, using the proxy's result where a value is needed.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ADMonitorTask";

    /**
     * Click-type values written over TYPE_H in click URLs; PASS and DETAIL are also the event
     * names matched in monitorAction.
     */
    private final String DETAIL = "detail";
    private final String PASS = "pass";
    private final String BACKGROUND = "background";
    private final String CLOSE = "close";

    /**
     * h参数用此替换
     */
    private final String TYPE_H = "__CM_TYPE__";

    /**
     * 上报埋点
     */
    public static final String MONITOR_REQUEST = "129790";

    /**
     * 上报成功埋点
     */
    public static final String MONITOR_SUCCESS = "129055";

    /**
     * 上报失败埋点
     */
    public static final String MONITOR_FAILED = "129056";

    /**
     * Adds the error text to the request JSON built in doOkHttpRequest and re-serializes it into
     * the map's data entry. Because these are the same instances, the failure trace still carries
     * type, butype, event, trackingId and url. Exceptions are swallowed so logging never reaches
     * the caller.
     */
    private void logFailed(String event, JSONObject jsonObject, Map<String, Object> map, String error, String httpType) {
        if (PatchProxy.proxy(new Object[]{event, jsonObject, map, error, httpType}, this, changeQuickRedirect, false, 6296, new Class[]{String.class, JSONObject.class, Map.class, String.class, String.class}).isSupported) {
            return;
        }

        try {
            jsonObject.put("error", error);
            map.put("data", jsonObject.toString());
            AdLogUtil.logUBTProTrace(MONITOR_FAILED, map);
            AdLogUtil.d(TAG, "" + event + ":doOkHttpRequest " + httpType + " onFailure==" + error);
        } catch (Exception ignored) {

        }
    }

    /**
     * Only HTTP 200 and 302 count as success; any other code, such as 204 or a custom transport's
     * missing code read as 0, is traced as MONITOR_FAILED with that code as the error.
     */
    private void logSuccess(Integer code, String event, JSONObject jsonObject, Map<String, Object> map, String httpType) {
        if (PatchProxy.proxy(new Object[]{code, event, jsonObject, map, httpType}, this, changeQuickRedirect, false, 6295, new Class[]{Integer.class, String.class, JSONObject.class, Map.class, String.class}).isSupported) {
            return;
        }
        try {
            if (code == 200 || code == 302) {
                AdLogUtil.d(TAG, "" + event + ":doOkHttpRequest " + httpType + " onSuccess==");
                jsonObject.put("success", "");
                map.put("data", jsonObject.toString());
                AdLogUtil.logUBTProTrace(MONITOR_SUCCESS, map);
            } else {
                jsonObject.put("error", code);
                map.put("data", jsonObject.toString());
                AdLogUtil.logUBTProTrace(MONITOR_FAILED, map);
                AdLogUtil.d(TAG, "" + event + ":doOkHttpRequest " + httpType + " onFailed==" + code);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Rewrites adMonitorModel.url in place and returns it; a null result means the URL must not be
     * sent. The steps run in a fixed order: click type, timestamp, touch coordinates, splash show
     * time or exposure type, banner flag, first-impression flag, click id, feed index. An
     * exception stops the rewriting and returns the url as far as it was changed.
     */
    private String replaceUrl(AdMonitorModel adMonitorModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adMonitorModel}, this, changeQuickRedirect, false, 6298, new Class[]{AdMonitorModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            //  If ad url is empty, do not monitor
            if (AdStringUtil.emptyOrNull(adMonitorModel.url)) {
                // An empty url comes back unchanged, and the caller's isNotEmpty check then skips
                // sending it.
                return adMonitorModel.url;
            } else {
                //  H parameter requires conversion
                if (adMonitorModel.url.contains(TYPE_H)) {

                    // Only click events fill the type placeholder; an impression URL keeps
                    // __CM_TYPE__ literally. Example: clickType close with clickEffective false
                    // turns "h=__CM_TYPE__" into "h=close&clickEffective=0".
                    if (adMonitorModel.isClick) {
                        adMonitorModel.url = adMonitorModel.url.replace(TYPE_H, adMonitorModel.clickType);
                        adMonitorModel.url = adMonitorModel.url + "&clickEffective=" + (adMonitorModel.clickEffective ? "1" : "0");
                    }
                } else {
                    //  Non h parameter, not clickable, no monitoring
                    if (!adMonitorModel.clickEffective && adMonitorModel.isClick) {
                        // Close and pass land here whenever their URL lacks the type placeholder,
                        // because monitorAction always sets clickEffective false for them.
                        return null;
                    }
                }
                //  TS parameter needs replacement
                long time = System.currentTimeMillis();
                // Only one timestamp style is replaced: if __TS__ is present, any {{TS}} stays as
                // it is. The SHOWTIME and EXPOSURETYPE steps below follow the same rule.
                if (adMonitorModel.url.contains("__TS__")) {
                    adMonitorModel.url = adMonitorModel.url.replace("__TS__", "" + time);
                } else if (adMonitorModel.url.contains("{{TS}}")) {
                    adMonitorModel.url = adMonitorModel.url.replace("{{TS}}", "" + time);
                }
                //  Whether the parameters with (DOWN_X, DOWN_Y, UP_X, UP_Y) need to be replaced
                if (adMonitorModel.isReplaceXY && adMonitorModel.isClick) {
                    // Reads coordinates from materialMetaModel, which monitorAction only sets
                    // isReplaceXY alongside, inside its non-null material branch.
                    adMonitorModel.url = replaceClickUrl(adMonitorModel.url, adMonitorModel.materialMetaModel.downX, adMonitorModel.materialMetaModel.downY, adMonitorModel.materialMetaModel.upX, adMonitorModel.materialMetaModel.upY);
                }
                //  Whether this is the StartUp part requires replacement of the SHOWTIME variable
                if (adMonitorModel.buType.equalsIgnoreCase("splash") && (adMonitorModel.time > 0)) {
                    if (adMonitorModel.url.contains("__SHOWTIME__")) {
                        adMonitorModel.url = adMonitorModel.url.replace("__SHOWTIME__", "" + adMonitorModel.time);
                    } else if (adMonitorModel.url.contains("{{SHOWTIME}}")) {
                        adMonitorModel.url = adMonitorModel.url.replace("{{SHOWTIME}}", "" + adMonitorModel.time);
                    }
                } else if (adMonitorModel.exposeType > 0) {
                    if (adMonitorModel.url.contains("__EXPOSURETYPE__")) {
                        adMonitorModel.url = adMonitorModel.url.replace("__EXPOSURETYPE__", String.valueOf(adMonitorModel.exposeType));
                    } else if (adMonitorModel.url.contains("{{EXPOSURETYPE}}")) {
                        adMonitorModel.url = adMonitorModel.url.replace("{{EXPOSURETYPE}}", String.valueOf(adMonitorModel.exposeType));
                    }
                }
                //  If it is a banner ad, add an isConnectAd=1 parameter to the monitoring URL.
                if (adMonitorModel.isBannerLink) {
                    adMonitorModel.url += "&isConnectAd=1";
                }
                // If it is the Product's first exposure, include the firstImp=1 parameter in the monitoring URL.
                if (adMonitorModel.materialMetaModel != null) {
                    // Only non-click events get firstImp. The flag is cleared on the shared
                    // material after first use, so with two impression URLs the first carries
                    // firstImp=1 and the second firstImp=0.
                    if (!adMonitorModel.isClick) {
                        adMonitorModel.url = adMonitorModel.url + "&firstImp=" + (adMonitorModel.materialMetaModel.isFirstImp ? "1" : "0");
                        if (adMonitorModel.materialMetaModel.isFirstImp) {
                            adMonitorModel.materialMetaModel.isFirstImp = false;
                        }
                    }
                }
                //  Set click id
                if (AdStringUtil.isNotEmpty(adMonitorModel.clickId)) {
                    // Replaces every __CLICK_ID__ occurrence; it is reached only with a non-empty
                    // id.
                    adMonitorModel.url = replaceApqUrl(adMonitorModel.url, adMonitorModel.clickId);
                }
                //  Set index
                if (AdStringUtil.isNotEmpty(adMonitorModel.feedIndex) && adMonitorModel.url.contains("__INDEX__")) {
                    // feedIndex is set only when monitorAction received a BannerAdDetailModel.
                    adMonitorModel.url = adMonitorModel.url.replace("__INDEX__", adMonitorModel.feedIndex);
                }
            }
        } catch (Exception ignored) {

        }
        return adMonitorModel.url;
    }

    /**
     * The JSON payload and map built here are captured by every callback below, so the outcome
     * traces repeat the request fields. The transport is chosen in order: type 2 with a listener
     * uses jsonObjectRequest and forwards the result; otherwise a configured custom HTTP handler;
     * otherwise adMonitorRequest. monitorLinkAction always passes type 0 and no listener, so it
     * takes one of the last two paths.
     */
    public void doOkHttpRequest(String url, String event, String buType, String trackingId, int type, ADHttpListener<JSONObject> listener) {

        if (PatchProxy.proxy(new Object[]{url, event, buType, trackingId, type, listener}, this, changeQuickRedirect, false, 6294, new Class[]{String.class, String.class, String.class, String.class, int.class, ADHttpListener.class}).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, url);

        JSONObject jsonObject = new JSONObject();
        Map<String, Object> map = new HashMap<>();
        try {
            jsonObject.put("type", "ANDROID");
            jsonObject.put("butype", buType);
            jsonObject.put("event", event);
            jsonObject.put("trackingId", trackingId);
            jsonObject.put("url", url);

            map.put("data", jsonObject.toString());

            //  Monitoring request
            AdLogUtil.logUBTProTrace(MONITOR_REQUEST, map);

        } catch (Exception ignored) {

        }


        // These headers reach only the adMonitorRequest path; the other two calls do not take
        // them.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AdAppConfigUtil.getAppUserAgent());

        String contentType = "application/json; charset=utf-8";

        headers.put("content-type", contentType);

        if (type == 2 && listener != null) {
            ADHttpClient.getInstance().jsonObjectRequest(true, 0, url, null, new ADHttpListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 6303, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    // Reported as 200 regardless of the real status, since this callback receives
                    // only the parsed body.
                    logSuccess(200, event, jsonObject, map, "defaultHttp");

                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(VolleyError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 6304, new Class[]{VolleyError.class}).isSupported) {
                        return;
                    }
                    logFailed(event, jsonObject, map, error == null ? "" : error.toString(), "defaultHttp");
                    if (listener != null) {
                        listener.onFailed(error);
                    }
                }
            });
            return;
        }

        if (ADContextHolder.isCustomHttp && ADContextHolder.config != null) {
            ADContextHolder.config.customHttp(url, null, new ADHttpCustomListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 6306, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    if (response != null) {
                        // Success is judged by the code field of the custom handler's JSON body;
                        // optInt gives 0 when it is absent, which logSuccess logs as a failure.
                        logSuccess(response.optInt("code"), event, jsonObject, map, "customHttp");
                    } else {
                        logFailed(event, jsonObject, map, "response null", "customHttp");
                    }
                }

                @Override
                public void onFailed(String error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 6307, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    logFailed(event, jsonObject, map, "response null", "customHttp");
                }
            });
            return;
        }

        ADHttpClient.getInstance().adMonitorRequest(url, new ADHttpListener<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 6309, new Class[]{Integer.class}).isSupported) {
                    return;
                }
                // adMonitorRequest reports the HTTP status code, which logSuccess then classifies.
                logSuccess(response, event, jsonObject, map, "defaultHttp");
            }

            @Override
            public void onFailed(VolleyError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 6310, new Class[]{VolleyError.class}).isSupported) {
                    return;
                }
                logFailed(event, jsonObject, map, error == null ? "" : error.toString(), "defaultHttp");
            }
        }, headers);
    }

    /**
     * Get monitor URL
     */
    public List<String> getMoniterLinks(String urlTmp) {
        List<String> list = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlTmp}, this, changeQuickRedirect, false, 6297, new Class[]{String.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        // Null or empty input returns null rather than an empty list; monitorLinkAction treats
        // both alike. A parse error returns whatever was collected before it.
        if (TextUtils.isEmpty(urlTmp)) {
            return list;
        }

        list = new ArrayList();
        try {

            JSONArray jsonArray = new JSONArray(urlTmp);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // For '[{"url":"a"},{"url":"b"}]' this yields [a, b]; an object without url
                    // adds "", which monitorLinkAction skips.
                    list.add(jsonObject.optString("url"));
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Reports the tracking links of an ad object for the given event.
     */
    public void monitorAction(final Object objectOriginal, final String buType, final String eventOriginal, final double time, final String trackingIdOriginal, final String clickId) {


        if (PatchProxy.proxy(new Object[]{objectOriginal, buType, eventOriginal, time, trackingIdOriginal, clickId}, this, changeQuickRedirect, false, 6292, new Class[]{Object.class, String.class, String.class, Double.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        if (objectOriginal == null) {
            return;
        }
        try {
            Object object = objectOriginal;
            List<String> urls = null;
            MaterialMetaModel materialMetaModel = null;

            boolean isBannerLink = false;
            String event = eventOriginal;
            String trackingId = trackingIdOriginal;
            String feedIndex = null;

            // A JSON string or a list supplies URLs directly, while a banner or material model
            // leaves the choice to the event below. Any other type leaves urls null, so nothing is
            // sent.
            if (object instanceof String) {
                urls = getMoniterLinks((String) object);
            } else if (object instanceof List) {
                urls = (List) object;
            } else if (object instanceof BannerAdDetailModel) {
                BannerAdDetailModel adDetailModel = (BannerAdDetailModel) object;
                materialMetaModel = adDetailModel.creativeMaterial;
                isBannerLink = adDetailModel.isLinkBanner;
                feedIndex = adDetailModel.feedIndex;
            } else if (object instanceof MaterialMetaModel) {
                materialMetaModel = (MaterialMetaModel) object;
            }
            int exposeType = 0;
            boolean clickEffective = false;
            boolean isClick = false;
            String clickType = BACKGROUND;
            boolean isReplaceXY = false;

            // A material model replaces the trackingId argument and selects URLs by
            // case-insensitive event name; an unmatched event leaves urls null.
            if (materialMetaModel != null) {
                trackingId = materialMetaModel.trackingId;
                if (eventOriginal.equalsIgnoreCase("show")) {
                    urls = materialMetaModel.impTrackUrl;
                    exposeType = materialMetaModel.exposureType;
                } else if (eventOriginal.equalsIgnoreCase("background")) {
                    urls = materialMetaModel.clickTrackUrl;
                    clickEffective = true;
                    clickType = BACKGROUND;
                    isClick = true;
                    isReplaceXY = true;
                    //  For splash ads and ad type 2, a background click only counts when slid or clickable
                    if (buType.equalsIgnoreCase("splash") || materialMetaModel.adType == 2) {
                        if (!materialMetaModel.isSlide && !materialMetaModel.clickabled) {
                            clickEffective = false;
                        }
                    }
                } else if (eventOriginal.equalsIgnoreCase("close")) {
                    // Close and pass reuse clickTrackUrl with clickEffective false, so replaceUrl
                    // writes clickEffective=0 or drops URLs that have no type placeholder.
                    urls = materialMetaModel.clickTrackUrl;
                    clickEffective = false;
                    clickType = CLOSE;
                    isClick = true;
                } else if (eventOriginal.equalsIgnoreCase("componentClick")) {
                    // This and the awaken, download and install events keep isClick false, so
                    // replaceUrl also appends firstImp to their URLs and may clear the material's
                    // first-impression flag.
                    urls = materialMetaModel.insertComponentClick;
                } else if (eventOriginal.equalsIgnoreCase(PASS)) {
                    urls = materialMetaModel.clickTrackUrl;
                    clickEffective = false;
                    clickType = PASS;
                    isClick = true;
                } else if (eventOriginal.equalsIgnoreCase(DETAIL)) {
                    urls = materialMetaModel.clickTrackUrl;
                    clickType = DETAIL;
                    isClick = true;
                    clickEffective = true;
                    isReplaceXY = true;
                } else if (eventOriginal.equalsIgnoreCase("awakenStart")) {
                    urls = materialMetaModel.awakenStart;
                } else if (eventOriginal.equalsIgnoreCase("awakenSuccess")) {
                    urls = materialMetaModel.awakenSuccess;
                } else if (eventOriginal.equalsIgnoreCase("awakenFailure")) {
                    urls = materialMetaModel.awakenFailure;
                } else if (eventOriginal.equalsIgnoreCase("downloadStart")) {
                    urls = materialMetaModel.downloadStart;
                } else if (eventOriginal.equalsIgnoreCase("downloadEnd")) {
                    urls = materialMetaModel.downloadEnd;
                } else if (eventOriginal.equalsIgnoreCase("installComplete")) {
                    urls = materialMetaModel.installComplete;
                } else if (eventOriginal.equalsIgnoreCase("installed")) {
                    urls = materialMetaModel.installed;
                } else if (eventOriginal.equalsIgnoreCase("uninstalled")) {
                    urls = materialMetaModel.uninstalled;
                }
            }

            // A fresh model per call, so settings never leak between monitorAction calls, only
            // between URLs of the same call.
            AdMonitorModel adMonitorModel = new AdMonitorModel();
            adMonitorModel.urList = urls;
            adMonitorModel.event = event;
            adMonitorModel.buType = buType;
            adMonitorModel.time = time;
            adMonitorModel.exposeType = exposeType;
            adMonitorModel.isBannerLink = isBannerLink;
            adMonitorModel.trackingId = trackingId;
            adMonitorModel.isReplaceXY = isReplaceXY;
            adMonitorModel.clickEffective = clickEffective;
            adMonitorModel.isClick = isClick;
            adMonitorModel.clickType = clickType;
            adMonitorModel.clickId = clickId;
            adMonitorModel.materialMetaModel = materialMetaModel;
            adMonitorModel.feedIndex = feedIndex;

            monitorLinkAction(adMonitorModel);
        } catch (Exception ignored) {
        }
    }

    /**
     * Monitoring request
     */
    public void monitorLinkAction(AdMonitorModel adMonitorModel) {
        if (PatchProxy.proxy(new Object[]{adMonitorModel}, this, changeQuickRedirect, false, 6293, new Class[]{AdMonitorModel.class}).isSupported) {
            return;
        }
        // Each non-empty URL is written into the shared model, rewritten by replaceUrl and sent
        // with type 0 and no listener. A null or empty result skips only that URL. State that
        // replaceUrl changes, such as isFirstImp, carries on to the next URL.
        List<String> urls = adMonitorModel.urList;
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (String urlStr : adMonitorModel.urList) {
            if (AdStringUtil.emptyOrNull(urlStr)) {
                continue;
            }
            AdLogUtil.d("monitorLinkAction", urlStr);
            adMonitorModel.url = urlStr;
            String replacedUrl = replaceUrl(adMonitorModel);
            if (AdStringUtil.isNotEmpty(replacedUrl)) {
                doOkHttpRequest(replacedUrl, adMonitorModel.event, adMonitorModel.buType, adMonitorModel.trackingId, 0, null);
            }
        }
    }

    /**
     * URL replacement of the click id parameter
     */
    public String replaceApqUrl(final String linkString, String clickId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{linkString, clickId}, this, changeQuickRedirect, false, 6300, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // linkString must be non-null; every occurrence of the placeholder is replaced.
        if (linkString.contains("__CLICK_ID__")) {
            return linkString.replace("__CLICK_ID__", clickId);
        } else {
            return linkString;
        }
    }


    /**
     * URL replacement of click parameters and up parameters
     */
    public String replaceClickUrl(final String linkString, int downX, int downY, int upX, int upY) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{linkString, downX, downY, upX, upY}, this, changeQuickRedirect, false, 6299, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Each placeholder is handled on its own, so a URL may carry any subset. For example,
        // downX 120 turns "dx=__DOWN_X__" into "dx=120"; placeholders that are absent are ignored.
        String returnLinkString = linkString;
        if (returnLinkString.contains("__DOWN_X__")) {
            returnLinkString = returnLinkString.replace("__DOWN_X__", "" + downX);
        }
        if (returnLinkString.contains("__DOWN_Y__")) {
            returnLinkString = returnLinkString.replace("__DOWN_Y__", "" + downY);
        }
        if (returnLinkString.contains("__UP_X__")) {
            returnLinkString = returnLinkString.replace("__UP_X__", "" + upX);
        }
        if (returnLinkString.contains("__UP_Y__")) {
            returnLinkString = returnLinkString.replace("__UP_Y__", "" + upY);
        }
        return returnLinkString;
    }
}
