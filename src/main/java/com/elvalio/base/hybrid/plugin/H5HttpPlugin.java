/*
 * Lets WebView JavaScript call fetch, which turns a JSON request description into a native HTTP
 * request and returns the response or error to the page by callback tag. fetch parses the string
 * into HttpParams and normalizes the timeout. It lets an optional process-wide interceptor rewrite
 * the URL, fills in the request head and headers, and sends through the shared CTHTTPClient with
 * an anonymous callback. A request that carries a sequenceId is kept in mRequestTagMap under that
 * id until one of its callbacks removes it.
 */
package com.elvalio.base.hybrid.plugin;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.CTSOAReponseBean;
import ctrip.android.httpv2.SOAACKException;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hybrid http 请求接口消息转发
 */

public class H5HttpPlugin extends H5Plugin {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "HyHttp_a";
    /**
     * Static, so one interceptor set through setH5HttpInterceptor applies to every plugin
     * instance; when it is null, URLs are sent unchanged.
     */
    private static H5HTTPInterceptor sH5httpInterceptor;
    /**
     * Maps a page-supplied sequenceId to its in-flight CTHTTPRequest. Entries are added after
     * sending and removed in either callback, and a repeated id replaces the earlier entry.
     */
    private HashMap<String, Object> mRequestTagMap = new HashMap<>();

    public interface H5HTTPInterceptor {

        /**
         * Receives the URL after the from value has been appended, and returns the URL that is
         * actually requested.
         */
        String onInterceptUrl(String url);
    }

    public static void setH5HttpInterceptor(H5HTTPInterceptor sH5httpInterceptor) {
        H5HttpPlugin.sH5httpInterceptor = sH5httpInterceptor;
    }


    /**
     * H5 方式出发
     */
    @JavascriptInterface
    public void fetch(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 4050, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        try {
            // Any exception from here on, including a parse failure, lands in the final catch and
            // is only printed, so the page gets no callback.
            final HttpParams httpParams = JSON.parseObject(param, HttpParams.class);

            final long start = System.currentTimeMillis();
            // Accepts seconds or milliseconds. A value above 1000 is taken as milliseconds and
            // truncated to whole seconds, then multiplied back: 15000 becomes 15 then 15000, 2500
            // becomes 2 then 2000, and 20 becomes 20000 before formatTimeout. A negative value is
            // made positive first.
            int timeout = Math.abs(httpParams.timeout);
            if (timeout > 1000) {
                timeout = timeout / 1000;
            }
            httpParams.timeout = SOAHTTPUtil.formatTimeout(timeout * 1000);
            // appendFrom attaches the from value before the interceptor sees the URL.
            String url = SOAHTTPUtil.appendFrom(httpParams.url, httpParams.from);
            final String finalOriginUrl;
            if (sH5httpInterceptor != null) {
                url = sH5httpInterceptor.onInterceptUrl(url);
            }
            // Kept final so the callbacks can log the URL that was actually sent.
            finalOriginUrl = url;
            boolean useCommonHead = false;
            // There are three cases. A missing body gets an empty map and no head. A body without
            // head gets a head built here and marks the request as using the common head. A body
            // that already has head is sent untouched.
            if (httpParams.body == null) {
                httpParams.body = new HashMap<>();
            } else if (!httpParams.body.containsKey("head")) {
                useCommonHead = true;
                JSONObject head = new JSONObject();
                // A non-SOA2 request gets an empty head object, which still receives the extension
                // list when one is given.
                if (httpParams.isSOA2) {
                    head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);
                }
                if (httpParams.extension != null) {
                    head.put("extension", JSON.toJSON(httpParams.extension));
                }
                httpParams.body.put("head", head);
            }

            if (httpParams.headers == null) {
                httpParams.headers = new HashMap<>();
            }
            // Every SOA2 request carries the device user agent, which replaces any page-supplied
            // entry under the same user-agent key.
            if (httpParams.isSOA2) {
                httpParams.headers.put("user-agent", CFDeviceUtil.getUserAgent());
            }
            final String cancelSequenceId = httpParams.sequenceId;
            CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResponse(CTHTTPResponse<JSONObject> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4051, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    // The tracking entry is dropped as soon as the request answers.
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                    LogUtil.d("H5HttpPlugin", "success:" + finalOriginUrl + ", cost:" + (System.currentTimeMillis() - start));
                    JSONObject result = new JSONObject();
                    // originData is decoded with the platform default charset and parsed by
                    // fastjson before the result is built.
                    result.put("data", JSON.parseObject(new String(response.originData)));
                    result.put("header", response.headers);
                    result.put("statusCode", response.statusCode);
                    // The page receives data, header and statusCode together as one JSON string
                    // under its callback tag.
                    callBackToH5(httpParams.callback_tagname, result.toString());
                }

                @Override
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 4052, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    Throwable throwable = error.exception;
                    // A placeholder exception keeps the message and the log call non-null when the
                    // error carries no exception.
                    if (throwable == null) {
                        throwable = new Exception("H5HttpPlugin fetch failed");
                    }
                    JSONObject failJson = new JSONObject();
                    // For error code -9002 caused by a SOAACKException, the page gets the first
                    // SOA error entry's Message, ErrorCode, SeverityCode and ErrorClassification;
                    // an empty Errors list leaves failJson empty.
                    if (error.exception != null && error.exception.errorCode == -9002 && error.exception.getCause() != null && error.exception.getCause() instanceof SOAACKException) {
                        CTSOAReponseBean bean = ((SOAACKException) error.exception.getCause()).responseStatus;
                        if (bean.Errors != null && bean.Errors.size() > 0) {
                            CTSOAReponseBean.SOAReponseErrors reponseError = bean.Errors.get(0);
                            if (reponseError != null) {
                                failJson.put("Message", reponseError.Message);
                                failJson.put("ErrorCode", reponseError.ErrorCode);
                                failJson.put("SeverityCode", reponseError.SeverityCode);
                                failJson.put("ErrorClassification", reponseError.ErrorClassification);
                            }
                        }
                    } else {
                        // Every other error reports only the exception message, plus its errorCode
                        // when the throwable is a CTHTTPException.
                        failJson.put("Message", throwable.getMessage());
                        if (throwable instanceof CTHTTPException) {
                            failJson.put("ErrorCode", ((CTHTTPException) throwable).errorCode);
                        }
                    }

                    // The HTTP status code is passed as a string alongside the failure details.
                    callBackToH5(httpParams.callback_tagname, String.valueOf(error.statusCode), failJson);
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                    LogUtil.d("H5HttpPlugin", "http on failed" + finalOriginUrl + ", cost:" + (System.currentTimeMillis() - start), throwable);
                }
            };
            // Callbacks are not switched to the main thread, and the request is tagged as coming
            // from H5.
            CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequestForJson(url,
                    httpParams.body).timeout(httpParams.timeout).httpHeaders(httpParams.headers).
                    setCallbackToMainThread(false).disableSOTPProxy(httpParams.disableSOTPProxy)
                    .setNeedRetry(httpParams.needRetry).enableEncrypt(httpParams.enableEncrypt).from("H5");
            if (httpParams.extLogInfo != null) {
                request.extLogInfo(httpParams.extLogInfo);
            }
            request.isPreload = httpParams.isPreload;
            request.setUseCommonHead(useCommonHead);
            // Only a method equal to get, ignoring case, uses GET; every other value, including
            // the default, is sent as POST.
            if (StringUtil.equalsIgnoreCase(httpParams.method, "get")) {
                request.method(CTHTTPRequest.HTTPMethod.GET);
            } else {
                request.method(CTHTTPRequest.HTTPMethod.POST);
            }
            CTHTTPClient.getInstance().sendRequest(request, callback);

            // A request is stored only when its sequenceId is non-empty, and only after
            // sendRequest has been called.
            if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                mRequestTagMap.put(cancelSequenceId, request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @ProguardKeep
    public static class HttpParams {

        /**
         * Each default below applies whenever the page's JSON omits that field.
         */
        public String method = "POST";//GET or POST
        public String url;//服务地址
        public Map<String, Object> body;//请求体参数
        public Map<String, String> headers;
        public boolean isSOA2 = true;//是否是soa2接口
        public boolean enableEncrypt = false;
        public String callback_tagname;//给H5的tag
        /**
         * May be given in seconds or milliseconds; fetch normalizes it before sending.
         */
        public int timeout;//超时时间
        public boolean isPreload;//是否是从预加载
        public boolean disableSOTPProxy;
        public boolean needRetry;
        public List<Map<String, String>> extension;
        public Map<String, String> extLogInfo;
        public String from;
        public String sequenceId;
    }
}
