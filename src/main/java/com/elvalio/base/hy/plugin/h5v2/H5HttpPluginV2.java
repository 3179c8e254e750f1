/*
 * Bridges a page's JavaScript fetch call into a native HTTP request and sends the outcome back to
 * the page. fetch parses the JSON argument into HttpParams and normalizes the timeout. It rewrites
 * the URL through appendFrom and the optional static interceptor, fills in a body head and
 * headers, then builds a CTHTTPRequest and hands it to the shared CTHTTPClient. Requests with a
 * non-empty sequenceId stay in mRequestTagMap until either callback removes them. Each reply goes
 * to the callback name carried in the parameters.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.base.util.CFDeviceUtil;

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
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5HttpPluginV2 extends H5Plugin {
    @ProguardKeep
    public static class HttpParams {
        public String url;
        public String method = "POST";
        /**
         * Read as milliseconds when its absolute value exceeds 1000, otherwise as seconds; fetch
         * overwrites it with the normalized value.
         */
        public int timeout;
        public List<Map<String, String>> extension;
        public Map<String, Object> body;
        public Map<String, String> headers;
        public String from;
        /**
         * A non-empty value keys this request in mRequestTagMap.
         */
        public String sequenceId;
        public boolean needRetry;
        public boolean isSOA2 = true;
        public boolean enableEncrypt = false;// 默认不支持
        public boolean isPreload = false;
        public boolean disableSOTPProxy;
        public Map<String, String> extLogInfo;
        /**
         * Name handed to callBackToH5 so the reply reaches the matching page callback.
         */
        public String callback_tagname;
    }

    /**
     * Holds sent requests that have a non-empty sequenceId, stored after sendRequest and removed
     * by onResponse or onError.
     */
    private HashMap<String, Object> mRequestTagMap = new HashMap<>();
    /**
     * Static, so one interceptor set through setH5HttpInterceptor applies to every instance; while
     * it is null, URLs pass through unchanged.
     */
    private static H5HTTPInterceptor sH5httpInterceptor;

    public static void setH5HttpInterceptor(H5HTTPInterceptor interceptor) {
        sH5httpInterceptor = interceptor;
    }

    public interface H5HTTPInterceptor {
        String onInterceptUrl(String originUrl);
    }

    public String TAG="HyHttp_a";
    /**
     * Any exception thrown before the request is sent is only printed, so the page then receives
     * no callback.
     */
    @JavascriptInterface
    public void fetch(final String jsonStr) {
        if (!permissionIsGranted(TAG, "fetch")) {
            return;
        }
        writeLog(jsonStr);
        try {
            final HttpParams httpParams = JSON.parseObject(jsonStr, HttpParams.class);
            final long startTime = System.currentTimeMillis();

            int timeout = Math.abs(httpParams.timeout);

            // Worked values: 15000 becomes 15 seconds, 30 stays 30 seconds, 1500 truncates to 1
            // second, and exactly 1000 is treated as 1000 seconds.
            if (timeout > 1000) {// timeout > 1000按毫秒算，否则按秒算
                timeout = timeout / 1000;
            }

            // Converts seconds back to milliseconds before formatTimeout, so 15 seconds is passed
            // as 15000.
            httpParams.timeout = SOAHTTPUtil.formatTimeout(timeout * 1000);
            final String sequenceId = httpParams.sequenceId;

            String originUrl = SOAHTTPUtil.appendFrom(httpParams.url, httpParams.from);

            // Runs after appendFrom, so the interceptor sees the URL with the from value already
            // applied.
            if (sH5httpInterceptor != null) {
                originUrl = sH5httpInterceptor.onInterceptUrl(originUrl);
            }

            // 用于日志打印
            final String finalOriginUrl = originUrl;
            boolean useCommonHead = false;
            // A head is added only when the body exists and lacks one; a caller-supplied head is
            // sent untouched and useCommonHead stays false.
            if (httpParams.body != null) {
                if (!httpParams.body.containsKey("head")) {
                    JSONObject head = new JSONObject();

                    // Requests that are not isSOA2 get an empty head holding at most the extension
                    // list.
                    if (httpParams.isSOA2) {
                        head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);
                    }

                    List<Map<String, String>> extension = httpParams.extension;
                    if (extension != null) {
                        head.put("extension", JSON.toJSON(extension));
                    }

                    httpParams.body.put("head", head);
                    useCommonHead = true;
                }
            } else {
                // A missing body becomes an empty map with no head, so the JSON request builder
                // still receives an object.
                httpParams.body = new HashMap<>();
            }

            if (httpParams.headers == null) {
                httpParams.headers = new HashMap<>();
            }

            // Only isSOA2 requests get the device user-agent, which replaces any caller value
            // stored under this exact lowercase key.
            if(httpParams.isSOA2){
                httpParams.headers.put("user-agent", CFDeviceUtil.getUserAgent());
            }
            final boolean finalUseCommonHead = useCommonHead;
            final String cancelSequenceId = httpParams.sequenceId;

            CTHTTPCallback<JSONObject> callback = new CTHTTPCallback<JSONObject>() {
                @Override
                public void onResponse(CTHTTPResponse<JSONObject> response) {
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                    long lastCostTime = System.currentTimeMillis() - startTime;
                    LogUtil.d("H5HttpPlugin", "success:" + finalOriginUrl + ", cost:" + lastCostTime);
                    JSONObject returnDic = new JSONObject();
                    // Decodes originData with the platform default charset and parses it as a JSON
                    // object for the data field.
                    returnDic.put("data", JSON.parseObject(new String(response.originData)));
                    returnDic.put("header", response.headers);
                    returnDic.put("statusCode", response.statusCode);
                    callBackToH5(httpParams.callback_tagname, returnDic.toString());
                }

                @Override
                public void onError(CTHTTPError error) {

                    Throwable e = error.exception;

                    // Fallback so the Message field and the log still have an exception to read
                    // when the error carries none.
                    if (e == null) {
                        e = new Exception("H5HttpPlugin fetch failed");
                    }

                    JSONObject returnDic = new JSONObject();

                    // Error code -9002 with an SOAACKException cause is reported from the first
                    // entry of its Errors list; if that list is null or empty, returnDic stays
                    // empty.
                    if (error.exception != null && error.exception.errorCode == -9002
                            && error.exception.getCause() != null
                            && error.exception.getCause() instanceof SOAACKException) {

                        SOAACKException ackException = (SOAACKException) error.exception.getCause();
                        CTSOAReponseBean resStatus = ackException.responseStatus;
                        List<CTSOAReponseBean.SOAReponseErrors> errors = resStatus.Errors;
                        if (errors != null && errors.size() > 0) {
                            CTSOAReponseBean.SOAReponseErrors errorItem = resStatus.Errors.get(0);
                            if (errorItem != null) {
                                returnDic.put("Message", errorItem.Message);
                                returnDic.put("ErrorCode", errorItem.ErrorCode);
                                returnDic.put("SeverityCode", errorItem.SeverityCode);
                                returnDic.put("ErrorClassification", errorItem.ErrorClassification);
                            }
                        }
                    } else {
                        returnDic.put("Message", e.getMessage());
                        if (e instanceof CTHTTPException) {
                            CTHTTPException httpException = (CTHTTPException) e;
                            returnDic.put("ErrorCode", httpException.errorCode);
                        }
                    }

                    // Unlike onResponse, which sends one serialized string, this passes the status
                    // code as a string alongside the error object.
                    callBackToH5(httpParams.callback_tagname, String.valueOf(error.statusCode), returnDic);
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                    long lastCostTime = System.currentTimeMillis() - startTime;
                    LogUtil.d("H5HttpPlugin", "http on failed" + finalOriginUrl + ", cost:" + lastCostTime, e);
                }
            };

            CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequestForJson(originUrl, httpParams.body)
                    .timeout(httpParams.timeout)
                    .httpHeaders(httpParams.headers)
                    .setCallbackToMainThread(false)
                    .disableSOTPProxy(httpParams.disableSOTPProxy)
                    .setNeedRetry(httpParams.needRetry)
                    .enableEncrypt(httpParams.enableEncrypt)
                    .from("H5");

            if (httpParams.extLogInfo != null) {
                httpRequest.extLogInfo(httpParams.extLogInfo);
            }

            httpRequest.isPreload = httpParams.isPreload;
            httpRequest.setUseCommonHead(finalUseCommonHead);

            // Only a case-insensitive "get" selects GET; every other method string, including the
            // default, is sent as POST.
            if (StringUtil.equalsIgnoreCase(httpParams.method, "get")) {
                httpRequest.method(CTHTTPRequest.HTTPMethod.GET);
            } else {
                httpRequest.method(CTHTTPRequest.HTTPMethod.POST);
            }

            CTHTTPClient.getInstance().sendRequest(httpRequest, callback);

            // Stored after sendRequest, keyed by the same sequenceId that both callbacks use for
            // removal.
            if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                mRequestTagMap.put(sequenceId, httpRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
