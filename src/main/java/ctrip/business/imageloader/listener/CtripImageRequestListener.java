/*
 * Records telemetry for image downloads that go through the Fresco image pipeline, by listening to
 * request and producer callbacks. onRequestStart stores three things for each request with a
 * source URI: requestId to URL, URL to an "is from RN" flag, and a per-request data map stamped
 * with a display start time. The producer finish callbacks and onRequestFailure take those entries
 * out, and merge them with the network extras that formatFetchUBTData flattens. sendUBTLog then
 * sends the result as metrics, malfunction, abnormal-host and trace reports. onRequestSuccess and
 * onRequestCancellation only clear the entries, and every callback is synchronized, so the two
 * maps are touched only under the listener's lock.
 */
package ctrip.business.imageloader.listener;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.imageloader.CtripImageRequestExtras;
import ctrip.business.imageloader.AbnormalImageCheck;
import ctrip.business.imageloader.AbnormalImageType;
import ctrip.business.imageloader.util.AVifSupportUtils;
import ctrip.business.imageloader.util.ImageLoaderDemotionUtil;
import ctrip.business.imageloader.util.ImageLoaderUrlTransUtil;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.reporter.HttpTraceReporter;

public class CtripImageRequestListener implements RequestListener {
    /**
     * Each guarded method first passes its arguments to PatchProxy.proxy with this field; when the
     * result reports isSupported, that result is returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CtripImageRequestListener-DOWNLOAD";
    private static final String NETWORK_LIB = "networkLib";
    private static final String NET_JSON = "net_json";
    private static final String IMG_VER = "img-ver";
    private static final String IMG_PROC_ID = "img-proc-id";
    private static final String IMG_REQ_ID = "img-req-id";
    private static final String IMG_BACK_TO_SOURCE = "back-to-source";
    private static final String IMG_TRACE = "img-trace";
    private static final String FETCH_ERROR_CODE = "errorCode";
    private static final String IMG_C_VIA = "c-via";
    private static final String IMG_C_REQUEST_ID = "unique-request-id";
    private static final String IMG_X_CDN_CACHE = "x-cdn-cache";
    private static final String IMG_X_CDN_POP = "x-cdn-pop";
    private static final String IMG_NETWORK_TOTAL_TIME = "network_total_time";
    /**
     * Holds two kinds of entry in one map: requestId to source URL, and source URL to
     * String.valueOf(isFromRN). Callers remove the requestId key first, because its value is the
     * key of the second entry.
     */
    private final Map<String, String> mRequestMap = new HashMap<>();
    /**
     * Per-request extra data keyed by requestId, filled in onRequestStart and removed by whichever
     * callback logs or cleans up that request.
     */
    private final Map<String, Map<String, String>> mUbtData = new HashMap<>();

    /**
     * Builds the network part of a download record from a producer's extra map; a null or empty
     * map gives an empty result. Headers that are missing are stored as null values, which HashMap
     * accepts. Keys from the net_json object are put after the header keys, so they can replace
     * them, and the c-via, cdn and network_total_time entries written afterwards replace any
     * net_json key of the same name.
     */
    private Map<String, String> formatFetchUBTData(Map<String, String> extraMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extraMap}, this, changeQuickRedirect, false, 38780, new Class[]{Map.class});
        if (proxyResult.isSupported)
            return (Map<String, String>) proxyResult.result;
        Map<String, String> ubtData = new HashMap<>();
        if (extraMap != null && !extraMap.isEmpty()) {
            if (extraMap.containsKey("network_type")) {
                ubtData.put("networkLib", extraMap.get("network_type"));
            }
            if (!StringUtil.emptyOrNull(extraMap.get("protocol_type"))) {
                ubtData.put("protocol", extraMap.get("protocol_type"));
            }
            String imgReqId = extraMap.get(IMG_REQ_ID);
            String imgProcId = formatIMGHeader(extraMap.get(IMG_PROC_ID));
            ubtData.put(IMG_REQ_ID, imgReqId);
            ubtData.put(IMG_VER, formatIMGHeader(extraMap.get(IMG_VER)));
            ubtData.put(IMG_PROC_ID, imgProcId);
            // Example: img-req-id "abc" and img-proc-id "[abc]" become "abc" and "abc" after
            // bracket stripping, so back-to-source is "1"; a missing img-req-id always gives "0".
            ubtData.put(IMG_BACK_TO_SOURCE, (imgReqId != null && imgReqId.equals(imgProcId)) ? "1" : "0");
            ubtData.put(IMG_TRACE, formatIMGHeader(extraMap.get(IMG_TRACE)));
            if (extraMap.containsKey(FETCH_ERROR_CODE)) {
                ubtData.put(FETCH_ERROR_CODE, extraMap.get(FETCH_ERROR_CODE));
            }
            if (extraMap.containsKey(NET_JSON)) {
                // A net_json value that cannot be parsed is logged, and only its entries are
                // dropped; the rest of the record is still built.
                try {
                    String netJsonStr = extraMap.get(NET_JSON);
                    JSONObject jsonObject = new JSONObject(netJsonStr);
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        ubtData.put(key, jsonObject.optString(key));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
            ubtData.put(IMG_C_VIA, extraMap.get(IMG_C_VIA));
            ubtData.put(IMG_C_REQUEST_ID, extraMap.get(IMG_C_REQUEST_ID));
            ubtData.put(IMG_X_CDN_CACHE, extraMap.get(IMG_X_CDN_CACHE));
            // Unlike the other header keys, the cdn pop key is skipped when it is empty, so no
            // empty value is stored for it.
            if (extraMap.containsKey(IMG_X_CDN_POP) && !TextUtils.isEmpty(extraMap.get(IMG_X_CDN_POP))) {
                ubtData.put(IMG_X_CDN_POP, extraMap.get(IMG_X_CDN_POP));
            }
            ubtData.put(IMG_NETWORK_TOTAL_TIME, extraMap.get(IMG_NETWORK_TOTAL_TIME));
        }
        return ubtData;
    }

    /**
     * Strips one outer pair of square brackets: "[v1]" gives "v1", "[]" gives "", and "[a][b]"
     * gives "a][b". Null or empty input is returned unchanged, and a value lacking either bracket
     * is kept as is.
     */
    private String formatIMGHeader(String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 38781, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Reads "totalTime" from the merged record; that key is present only when request data or
     * net_json supplied it. A missing key, or a value that does not parse as a long (including a
     * null value, which becomes "null"), yields 0.
     */
    private long getTotallyTimeForImgFail(Map<String, Object> dataMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dataMap}, this, changeQuickRedirect, false, 38786, new Class[]{Map.class});
        if (proxyResult.isSupported)
            return ((Long) proxyResult.result).longValue();
        long t = 0;
        try {
            if (dataMap != null && !dataMap.isEmpty() && dataMap.containsKey("totalTime")) {
                t = Long.parseLong(String.valueOf(dataMap.get("totalTime")));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Returns "" for empty input or when parsing throws; Uri.getHost can still return null, for
     * example for a relative URL, and that null is passed on.
     */
    private String getUrlHost(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38779, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        String host = "";
        if (TextUtils.isEmpty(url)) {
            return host;
        }
        try {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
        } catch (Exception e) {
        }
        return host;
    }

    private boolean httpUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38782, new Class[]{String.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Treats the size as a byte count and flags anything above 400 KB: "409600" is exactly 400.0
     * KB and returns false, while "409601" returns true. Empty or non-numeric input returns false.
     */
    private boolean imageOverSize(String size) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 38785, new Class[]{String.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (TextUtils.isEmpty(size)) {
            return false;
        }
        boolean overSize = false;
        try {
            long imageSize = Long.parseLong(size);
            double imageSizeKB = imageSize / 1024.0;
            if (imageSizeKB > 400) {
                overSize = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overSize;
    }

    /**
     * When the URL has a path, only the last path segment counts: its name up to the first dot
     * must contain an underscore, and the proc query parameter is ignored.
     * "/img/abc_R_100_100.jpg" gives true, "/a_b/c.jpg" gives false, and a name with no dot gives
     * false. Only a URL with an empty path falls back to whether proc is non-empty.
     */
    private boolean isCuttingImg(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38787, new Class[]{String.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isCutting = false;
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return isCutting;
            }
            String proc = uri.getQueryParameter("proc");
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("_")) {
                    int index = path.lastIndexOf("/");
                    if (index >= 0) {
                        String real = path.substring(index + 1);
                        if (!TextUtils.isEmpty(real)) {
                            int dotIndex = real.indexOf(".");
                            if (dotIndex != -1) {
                                String tempName = real.substring(0, dotIndex);
                                if (!TextUtils.isEmpty(tempName) && tempName.contains("_")) {
                                    isCutting = true;
                                }
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(proc)) {
                    isCutting = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCutting;
    }

    /**
     * Reads the "enable" flag from the "o_pic_exception" mobile config category; a missing model
     * or config JSON counts as disabled.
     */
    private boolean openPicDownloadFailLog() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38784, new Class[0]);
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("o_pic_exception");
        if (model != null) {
            JSONObject configJson = model.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enable", false);
            }
        }
        return false;
    }

    /**
     * Returns the digits of the first " code=<digits>," match, or "" when there is none. Example:
     * "Response failed, code=404, message=x" gives "404". The leading space and the trailing comma
     * are both required, so "code=404" at the very start of the message does not match.
     */
    private String pickErrorCodeFromErrorMsg(String errorMsg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 38783, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        if (TextUtils.isEmpty(errorMsg)) {
            return "";
        }
        String errorCode = "";
        try {
            String matchExp = " code=(\\d+),";
            Pattern pattern = Pattern.compile(matchExp);
            Matcher matcher = pattern.matcher(errorMsg);
            while (matcher.find()) {
                errorCode = matcher.group(1);
                break;
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "pickErrorCodeFromErrorMsg exception.", t);
        }
        return errorCode;
    }

    /**
     * Sends one download record for an http or https URL. Any other URL, or a call with
     * fromExtraMap false, returns without logging; every call shown here passes true.
     */
    private void sendUBTLog(String url, String requestSize,
                            long totalTime, boolean isSuccess,
                            String errorMsg, Map<String, String> originUbtData,
                            String isFromRN, Map<String, String> netData,
                            boolean fromExtraMap, String requestID) {
        if (PatchProxy.proxy(new Object[]{url, requestSize, totalTime, isSuccess ? Byte.valueOf((byte) 1) : Byte.valueOf((byte) 0), errorMsg, originUbtData, isFromRN, netData, fromExtraMap ? Byte.valueOf((byte) 1) : Byte.valueOf((byte) 0), requestID}, this, changeQuickRedirect, false, 38778, new Class[]{String.class, String.class, Long.TYPE, Boolean.TYPE, String.class, Map.class, String.class, Map.class, Boolean.TYPE, String.class}).isSupported)
            return;
        //只统计网络http请求
        if (StringUtil.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        // Entries are written in a fixed order, so later sources win on key collisions: base
        // fields first, then the request's own data, then the network data, and isCutting last.
        if (fromExtraMap) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("imageLoader", "FrescoImageLoader");
            // "w" is chosen only when the URL contains "_.webp"; any other URL is typed "c".
            dataMap.put("type", url.contains("_.webp") ? "w" : "c");
            dataMap.put("url", url);
            // A null size is stored as the text "null".
            dataMap.put("size", String.valueOf(requestSize));
            dataMap.put("success", isSuccess ? "1" : "0");
            if (!isSuccess) {
                dataMap.put("errorMessage", errorMsg);
            }
            dataMap.put("isNetwork", "1");
            dataMap.put("isFromRN", isFromRN);
            String host = getUrlHost(url);
            dataMap.put("host", host);
            dataMap.put("suffix", ImageLoaderUrlTransUtil.getSuffixFromUrl(url));
            dataMap.put("configAbCode", AVifSupportUtils.getConfigAbCode());
            if (NqeManger.getInstance().isReady()) {
                dataMap.put("qualityType", String.valueOf(NqeManger.getInstance().getLastQuality()));
            }
            if (originUbtData != null && !originUbtData.isEmpty()) {
                for (String key : originUbtData.keySet()) {
                    dataMap.put(key, originUbtData.get(key));
                }
            }
            if (netData != null && !netData.isEmpty()) {
                dataMap.putAll(netData);
            }
            dataMap.put("isCutting", isCuttingImg(url) ? "1" : "0");
            LogUtil.d(TAG, dataMap.toString());
            // The metric value is taken before the failure branch replaces totalTime, so failures,
            // which are passed 0, report 0.0, while a success with total_time 1500 reports 1.5.
            double costTime = totalTime / 1000.0;
            if (!isSuccess) {
                // On failure, totalTime is used only for the 1000 threshold below, and is read
                // from the merged record instead of the argument.
                totalTime = getTotallyTimeForImgFail((Map) dataMap);
                CTMalfunctionCenter center = CTMalfunctionCenter.INSTANCE;
                if (center.isEnable()) {
                    Map<String, String> tag = new HashMap<>();
                    tag.put("subtype", "download");
                    center.collect("o_pic_download", costTime, "ImageError", tag, dataMap);
                }
            }
            // With the config flag on, the abnormal metric is also sent for any failure, for a
            // totalTime of at least 1000, or for a size above 400 KB.
            if (openPicDownloadFailLog() && (!isSuccess || totalTime >= 1000 || imageOverSize(requestSize))) {
                UBTLogUtil.logMetric("o_pic_download_abnormal", costTime, dataMap);
            }
            UBTLogUtil.logMetric("o_pic_download", costTime, dataMap);

            //log abnormal image
            if (AbnormalImageCheck.getInstance().imageHostIsMixed(host)) {
                String originUrl = dataMap.containsKey("__origin_url") ? String.valueOf(dataMap.get("__origin_url")) : "";
                String pageid = dataMap.containsKey("_ubt_start_pageid") ? String.valueOf(dataMap.get("_ubt_start_pageid")) : "";
                Map<String, Object> data = new HashMap<>();
                data.put("origin_url", originUrl);
                data.put("ubt_start_pageid", pageid);
                AbnormalImageCheck.getInstance().logAbnormalImage(AbnormalImageType.mixed, url, data);
            }
            // The trace reports status 200 for success and -120 for failure, and marks the
            // response as not from cache.
            if (FlipperBusinessUtil.isTripToolsEnable() && httpUrl(url)) {
                Map<String, String> tag = new HashMap<>();
                tag.put("contentType", "image/*");
                HashMap<String, String> traceExtra = new HashMap<>(dataMap);
                traceExtra.put("isFromCache", "0");
                HttpTraceReporter.reportResponse(requestID, "HTTP", url, System.currentTimeMillis(), isSuccess ? 200 : -120, traceExtra, tag, null, null);
            }
        }
    }


    @Override
    public synchronized void onProducerEvent(String requestId, String producerName, String eventName) {

    }

    @Override
    public synchronized void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {

    }

    /**
     * A non-null extra map means a producer ran and failed, so the request is logged as a network
     * failure; a null map is traced as a cache hit.
     */
    @Override
    public synchronized void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, Map<String, String> extraMap) {
        if (PatchProxy.proxy(new Object[]{requestId, producerName, throwable, extraMap}, this, changeQuickRedirect, false, 38777, new Class[]{String.class, String.class, Throwable.class, Map.class}).isSupported)
            return;
        if (extraMap != null) {//返回数据有可能为空
            try {
                // Removing the requestId entry here means a later onRequestFailure for the same
                // request falls back to the data stored on the ImageRequest, and finds no RN flag.
                String url = mRequestMap.remove(requestId);
                // The cause's message is preferred; the throwable's own message is used only when
                // the cause gives nothing.
                String errorMsg = throwable != null && throwable.getCause() != null ? throwable.getCause().getMessage() : "";
                Map<String, String> ubtData = formatFetchUBTData(extraMap);
                errorMsg = StringUtil.emptyOrNull(errorMsg) && throwable != null ? throwable.getMessage() : errorMsg;
                // mRequestMap.remove(url) both fetches and clears the RN flag; a null url just
                // returns null. Any exception inside is swallowed, so a failure here never reaches
                // the pipeline.
                sendUBTLog(url, "", 0, false, errorMsg, mUbtData.remove(requestId), mRequestMap.remove(url), ubtData, true, requestId);
            } catch (Exception ex) {
            }
            LogUtil.d(TAG, "onProducerFinishWithFailure " + extraMap.toString());
        } else {
            //信息为空也许是获取缓存了
            String url = mRequestMap.get(requestId);
            if (FlipperBusinessUtil.isTripToolsEnable() && httpUrl(url)) {
                Map<String, String> tag = new HashMap<>();
                tag.put("contentType", "image/*");
                Map<String, String> traceExtra = new HashMap<>();
                traceExtra.put("isFromCache", "1");
                HttpTraceReporter.reportResponse(requestId, "HTTP", url, System.currentTimeMillis(), 200, traceExtra, tag, null, null);
            }
            LogUtil.d(TAG, "onProducerFinishWithFailure map is null." + requestId + ";" + producerName);
        }
    }

    @Override
    public synchronized void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        if (PatchProxy.proxy(new Object[]{requestId, producerName, extraMap}, this, changeQuickRedirect, false, 38776, new Class[]{String.class, String.class, Map.class}).isSupported)
            return;
        // Only extras containing "fetch_time" are treated as a network fetch; other producers fall
        // through to the cache-hit trace.
        if (extraMap != null && extraMap.containsKey("fetch_time")) {
            try {
                String url = mRequestMap.remove(requestId);
                Map<String, String> fetchMap = formatFetchUBTData(extraMap);
                // A missing or non-numeric total_time makes Long.valueOf throw before sendUBTLog
                // runs, so nothing is logged, and the exception is swallowed after the requestId
                // entry has already been removed.
                sendUBTLog(url, extraMap.get("image_size"), Long.valueOf(extraMap.get("total_time")), true, "", mUbtData.remove(requestId), mRequestMap.remove(url), fetchMap, true, requestId);
            } catch (Exception e) {
            }
        } else {
            //信息为空也许是获取缓存了
            String url = mRequestMap.get(requestId);
            if (FlipperBusinessUtil.isTripToolsEnable() && httpUrl(url)) {
                Map<String, String> tag = new HashMap<>();
                tag.put("contentType", "image/*");
                // Producer extras are copied into the trace when present, so the isFromCache flag
                // is added to the copy and not to the pipeline's own map.
                HashMap<String, String> traceExtra = extraMap != null ? new HashMap<>(extraMap) : new HashMap<>();
                traceExtra.put("isFromCache", "1");
                HttpTraceReporter.reportResponse(requestId, "HTTP", url, System.currentTimeMillis(), 200, traceExtra, tag, null, null);
            }
        }
        if (extraMap != null) {
            LogUtil.d(TAG, "onProducerFinishWithSuccess " + extraMap.toString());
        }
    }

    @Override
    public synchronized void onProducerStart(String requestId, String producerName) {

    }

    /**
     * Returning true asks producers to supply the extra maps that the finish callbacks read for
     * every request.
     */
    @Override
    public synchronized boolean requiresExtraMap(String requestId) {
        return true;
    }

    /**
     * Drops all three entries for the request without logging anything.
     */
    @Override
    public synchronized void onRequestCancellation(String requestId) {
        String url = mRequestMap.remove(requestId);
        mRequestMap.remove(url);
        mUbtData.remove(requestId);

    }

    /**
     * Logs a request-level failure. The URL is taken from the request itself, not from the map, so
     * it is found even after a producer callback has removed the map entry.
     */
    @Override
    public synchronized void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        if (PatchProxy.proxy(new Object[]{request, requestId, throwable, isPrefetch ? Byte.valueOf((byte) 1) : Byte.valueOf((byte) 0)}, this, changeQuickRedirect, false, 38775, new Class[]{ImageRequest.class, String.class, Throwable.class, Boolean.TYPE}).isSupported)
            return;
        String errorMsg = "";
        // With no source URI the URL is "", and sendUBTLog then returns without logging, but the
        // demotion call below still runs.
        String url = (request != null && request.getSourceUri() != null) ? request.getSourceUri().toString() : errorMsg;
        if (throwable != null && throwable.getCause() != null) {
            errorMsg = throwable.getCause().getMessage();
        }
        if (StringUtil.emptyOrNull(errorMsg) && throwable != null) {
            errorMsg = throwable.getMessage();
        }
        mRequestMap.remove(requestId);
        // Falls back to the data stored on the request when the map entry was already removed, for
        // example by onProducerFinishWithFailure.
        Map<String, String> ubtData = mUbtData.remove(requestId);
        if (ubtData == null && request != null) {
            ubtData = CtripImageRequestExtras.getUbtData(request);
        }
        String errorCode = pickErrorCodeFromErrorMsg(errorMsg);
        // Passed as the network data, so innerErrorFrom and any parsed errorCode override
        // same-named keys from the request data.
        Map<String, String> other = new HashMap<>();
        other.put("innerErrorFrom", "onRequestFailure");
        if (!TextUtils.isEmpty(errorCode)) {
            other.put("errorCode", errorCode);
        }
        // The demotion utility is told about every failed URL, whether or not a record was logged.
        sendUBTLog(url, "", 0, false, errorMsg, ubtData, mRequestMap.remove(url), other, true, requestId);
        ImageLoaderDemotionUtil.whenLoadFailUrl(throwable, url);
    }

    @Override
    public synchronized void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        if (PatchProxy.proxy(new Object[]{request, callerContext, requestId, isPrefetch ? Byte.valueOf((byte) 1) : Byte.valueOf((byte) 0)}, this, changeQuickRedirect, false, 38774, new Class[]{ImageRequest.class, Object.class, String.class, Boolean.TYPE}).isSupported)
            return;

        // Requests without a source URI store nothing, so their later callbacks find no URL and
        // log nothing from the maps.
        if (request != null && request.getSourceUri() != null) {
            LogUtil.d(TAG, "onRequestStart " + request.getSourceUri().toString());
            String url = request.getSourceUri().toString();
            mRequestMap.put(requestId, url);
            mRequestMap.put(url, CtripImageRequestExtras.isFromRN(request) + "");
            Map<String, String> localUbtData = CtripImageRequestExtras.getUbtData(request);
            try {
                if (localUbtData == null) {
                    localUbtData = new HashMap<>();
                }
                //时间戳，衡量图片展示的开始时间
                localUbtData.put("__display_start", String.valueOf(System.currentTimeMillis()));
                localUbtData.put("frescoRequestId", requestId);
                CtripImageRequestExtras.setUbtData(request, localUbtData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored even when the try block threw, so the later callbacks still find the
            // request's data.
            mUbtData.put(requestId, localUbtData);
            if (FlipperBusinessUtil.isTripToolsEnable() && httpUrl(url)) {
                Map<String, String> tag = new HashMap<>();
                tag.put("contentType", "image/*");
                // The start trace uses the same requestId as the response traces, so the two can
                // be paired.
                HttpTraceReporter.reportRequest(requestId, "HTTP", url, System.currentTimeMillis(), tag, null, url, null);
            }
        }
    }

    /**
     * Success metrics are sent from onProducerFinishWithSuccess; this only drops whatever entries
     * remain for the request.
     */
    @Override
    public synchronized void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        String url = mRequestMap.remove(requestId);
        mRequestMap.remove(url);
        mUbtData.remove(requestId);

    }

    /**
     * Not used; reaching the final producer changes no state here.
     */
    @Override
    public synchronized void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
    }

}
