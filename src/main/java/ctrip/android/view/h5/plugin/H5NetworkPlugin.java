/*
 * Gives web pages two JavaScript bridge entry points for network requests and answers each one
 * through callBackToH5 using the command's callback tag. sendRequestByProxy checks the arguments
 * and hands them to realSendProxyRequest on a background thread. There the request goes through a
 * lazily fetched IHybridAjaxRequestProxy as a blocking call, and the result is delivered on the UI
 * thread. sotpSendHttpRequest reads the same fields on the calling thread and, for URLs that
 * CtripAppHttpSotpManager accepts with bodies up to 262144 bytes, sends a JSON request through
 * CTHTTPClient, whose callback answers later. Other URLs and parse failures get an immediate error
 * callback. Every reply built from readable arguments carries the page's sequence id.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.CTSOAReponseBean;
import ctrip.android.httpv2.SOAACKException;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IHybridAjaxRequestProxy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class H5NetworkPlugin extends H5Plugin {
    public String TAG = "Network_a";
    /**
     * Error code recorded only in the failure metric when parameter parsing throws a fastjson
     * JSONException; the page itself then receives APP_UNKNOW_EXCEPTION.
     */
    public static final int APP_PARSE_REQUEST_EXCEPTION = 604;
    /**
     * Fallback code for unexpected exceptions and for HTTP errors that carry no exception object.
     */
    public static final int APP_UNKNOW_EXCEPTION = 1;

    /**
     * Code sent to the page when a URL is not routed over SOTP or the body is too large.
     */
    public static final int TCP_HTTP_BLACK_LIST_EXCEPTION = -20000;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fetched from HttpServiceProxyClient on first use in realSendProxyRequest and reused for
     * later requests on this plugin.
     */
    private IHybridAjaxRequestProxy mHybridRequestProxy;

    /**
     * 通过代理发送请求
     */
    @JavascriptInterface
    public void sendRequestByProxy(String postMessage) {
        // Robust patch hook: when a patch handles this call, the method returns without doing
        // anything.
        if (PatchProxy.proxy(new Object[]{postMessage}, this, changeQuickRedirect, false, 28910, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(postMessage);

        final H5URLCommand cmd = new H5URLCommand(postMessage, "fast");
        JSONObject paramsDict = cmd.getArgumentsDict2();

        // The request runs off the calling thread because realSendProxyRequest waits for the
        // proxy's response.
        if (paramsDict != null) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28915, new Class[0]).isSupported) {
                        return;
                    }
                    realSendProxyRequest(cmd, paramsDict);
                }
            });
        } else {
            // Unreadable arguments are answered at once with status 404 and the error code
            // "-111222"; this reply has no sequence id.
            JSONObject res = new JSONObject();
            res.put("status", 404);
            res.put("errorInfo", "Illegal post body object, request failed.");
            callBackToH5(cmd.getCallbackTagName(), "-111222", res);
        }
    }

    /**
     * Runs on a background thread, since proxyHybridAjaxRequest returns the finished response
     * synchronously. The reply is then built and sent on the UI thread, with its success or error
     * form chosen from the status code.
     */
    private void realSendProxyRequest(H5URLCommand cmd, JSONObject paramsDict) {
        if (PatchProxy.proxy(new Object[]{cmd, paramsDict}, this, changeQuickRedirect, false, 28911, new Class[]{H5URLCommand.class, JSONObject.class}).isSupported) {
            return;
        }
        final JSONObject resultResponse = new JSONObject();
        String sequenceId = "";
        // When both spellings are present, "sequenceID" wins; when neither is, the id stays an
        // empty string.
        if (paramsDict.containsKey("sequenceID")) {
            sequenceId = paramsDict.getString("sequenceID");
        } else if (paramsDict.containsKey("sequenceId")) {
            sequenceId = paramsDict.getString("sequenceId");
        }
        String url = paramsDict.getString("url");
        if (!StringUtil.isEmpty(url) && url.startsWith("//")) {
            // 协议相对地址补上 https
            url = "https:" + url;
        }
        String method = paramsDict.getString("method");
        String header = paramsDict.getString("header");
        String body = paramsDict.getString("body");
        // fastjson getIntValue gives 0 when "timeout" is absent, and that 0 is passed to the proxy
        // unchanged.
        int timeout = paramsDict.getIntValue("timeout");
        Map<String, String> headerMap = new HashMap<>();
        // The header string is parsed only when it is non-empty and not the literal text "null".
        if (!StringUtil.emptyOrNull(header) && !header.equalsIgnoreCase("null")) {
            headerMap = JsonUtils.toSimpleMap(header);
        }
        String xContentType = "";
        if (headerMap != null && !headerMap.isEmpty()) {
            // The lookup uses the exact key "Content-Type"; if no such key exists, a null content
            // type is passed on, while a missing header leaves it as an empty string.
            xContentType = headerMap.get("Content-Type");
        }
        if (mHybridRequestProxy == null) {
            mHybridRequestProxy = HttpServiceProxyClient.getInstance().getHybridAjaxRequestProxy();
        }
        resultResponse.put("sequenceId", sequenceId);
        // The proxy receives the raw header string; the parsed map is used only to pull out the
        // content type.
        final CTHTTPResponse hybridResponse = mHybridRequestProxy.proxyHybridAjaxRequest(url, header, body, method, xContentType, timeout);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28916, new Class[0]).isSupported) {
                    return;
                }
                if (hybridResponse != null) {
                    resultResponse.put("response_header", hybridResponse.headers);
                    resultResponse.put("body", hybridResponse.responseBean);
                    resultResponse.put("status", hybridResponse.statusCode);
                    // Status 200 uses the success form of callBackToH5. Any other status becomes
                    // the error code string, so a 500 is reported with the code "500" together
                    // with the headers and body.
                    if (hybridResponse.statusCode == 200) {
                        callBackToH5(cmd.getCallbackTagName(), resultResponse);
                    } else {
                        callBackToH5(cmd.getCallbackTagName(), "" + hybridResponse.statusCode, resultResponse);
                    }
                } else {
                    // A null response from the proxy is reported as status 404 with the code
                    // "-111222", still carrying the sequence id.
                    resultResponse.put("status", 404);
                    resultResponse.put("errorInfo", "sendRequestByProxy failed");
                    callBackToH5(cmd.getCallbackTagName(), "-111222", resultResponse);
                }
            }
        });
    }

    @JavascriptInterface
    public void sotpSendHttpRequest(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28909, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(str);
        // Unlike sendRequestByProxy, this path parses and sends on the calling thread, and
        // CTHTTPClient delivers the outcome through the callback. When the arguments can't be
        // read, no callback is sent at all.
        final H5URLCommand cmd = new H5URLCommand(str, "fast");
        JSONObject paramsDict = cmd.getArgumentsDict2();
        System.currentTimeMillis();

        if (paramsDict != null) {
            String sequenceId = "";
            String url = "";
            int timeout;
            String method;
            String header = "";
            String body = "";
            // Byte size of the body, checked against the SOTP limit below; it stays 0 if the size
            // can't be computed.
            long bodySize = 0; //byte
            try {
                //do parse params
                if (paramsDict.containsKey("sequenceID")) {
                    sequenceId = paramsDict.getString("sequenceID");
                } else if (paramsDict.containsKey("sequenceId")) {
                    sequenceId = paramsDict.getString("sequenceId");
                }

                url = paramsDict.getString("url");
                if (!StringUtil.isEmpty(url) && url.startsWith("//")) {
                    // 协议相对地址补上 https
                    url = "https:" + url;
                }
                method = paramsDict.getString("method");
                header = paramsDict.getString("header");
                body = paramsDict.getString("body");
                timeout = paramsDict.getIntValue("timeout");
                String finalSequenceId = sequenceId;
                try {
                    // Counts bytes in the platform default charset; a null body throws here, the
                    // catch logs it, and bodySize stays 0.
                    bodySize = body.getBytes().length;
                } catch (Exception e) {
                    LogUtil.e("erorr when cacl body size");
                }

                // Only URLs that CtripAppHttpSotpManager marks for HTTP-to-TCP routing, with
                // bodies of at most 262144 bytes (256 KiB), are sent. For example, a 300000-byte
                // body goes to the -20000 branch instead.
                if (CtripAppHttpSotpManager.needHttpToTcpForSoa(url) && bodySize <= 262144L) {
                    Map<String, String> headerMap = new HashMap<>();
                    if (!StringUtil.emptyOrNull(header) && !header.equalsIgnoreCase("null")) {
                        headerMap = JsonUtils.toSimpleMap(header);
                    }
                    // The method is GET only when "method" equals "get" ignoring case; anything
                    // else, null included, becomes POST. The timeout is multiplied by 1000 (15
                    // becomes 15000). JSON.parseObject(body) may throw a fastjson JSONException,
                    // which is caught below.
                    CTHTTPClient.getInstance().sendRequest(CTHTTPRequest.buildHTTPRequestForJson(url, JSON.parseObject(body))
                        .method(StringUtil.equalsIgnoreCase(method, "get") ? CTHTTPRequest.HTTPMethod.GET : CTHTTPRequest.HTTPMethod.POST).from("hybrid").httpHeaders(headerMap).timeout(timeout * 1000), new CTHTTPCallback<JSONObject>() {
                        // One reply object per request, filled by whichever of onResponse or
                        // onError runs.
                        JSONObject response = new JSONObject();

                        @Override
                        public void onResponse(CTHTTPResponse<JSONObject> response1) {
                            if (PatchProxy.proxy(new Object[]{response1}, this, changeQuickRedirect, false, 28913, new Class[]{CTHTTPResponse.class}).isSupported) {
                                return;
                            }
                            response.put("sequenceId", finalSequenceId);
                            int type = response1.statusCode;
                            // 431、432 发送身份验证广播，429、430 发送快速弹窗广播
                            if (type == 431 || type == 432) {
                                Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast", type);
                            } else if (type == 429 || type == 430) {
                                Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast", type);
                            } else {
                                response.put("status", type);
                                response.put("response_header", response1.headers);
                                // WriteMapNullValue keeps fields whose value is null in the
                                // serialized body, so the page sees them as null instead of
                                // missing.
                                response.put("body", JSON.toJSONString(response1.responseBean, SerializerFeature.WriteMapNullValue));
                                callBackToH5(cmd.getCallbackTagName(), "from_sotp_send_http_requst", response);
                            }
                        }

                        @Override
                        public void onError(CTHTTPError error) {
                            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 28914, new Class[]{CTHTTPError.class}).isSupported) {
                                return;
                            }
                            response.put("sequenceId", finalSequenceId);
                            // "errorInfo" is added only when the cause is a SOAACKException whose
                            // response status lists errors, and only the first error is
                            // serialized.
                            if (error.exception != null) {
                                Throwable cause = error.exception.getCause();
                                if (cause instanceof SOAACKException) {
                                    SOAACKException exception = (SOAACKException) error.exception.getCause();
                                    CTSOAReponseBean responseBean = exception.responseStatus;
                                    if (responseBean != null && responseBean.Errors != null && responseBean.Errors.size() > 0) {
                                        response.put("errorInfo", JSON.toJSONString(responseBean.Errors.get(0)));
                                    }
                                }
                            }
                            // The error code comes from the exception's errorCode, or is "1" when
                            // the error has no exception.
                            callBackToH5(cmd.getCallbackTagName(), "" + (error.exception != null ? error.exception.errorCode : APP_UNKNOW_EXCEPTION), response);
                        }
                    });
                } else {
                    //url不支持
                    org.json.JSONObject res = new org.json.JSONObject();
                    String errorCode = String.valueOf(TCP_HTTP_BLACK_LIST_EXCEPTION);
                    LogUtil.d("ZZ", "异常 code = " + errorCode);
                    try {
                        res.put("sequenceId", sequenceId);
                        res.put("error_reason", "url is not support for sotp");
                    } catch (org.json.JSONException e) {
                        LogUtil.e("error when parse sequenceId", e);
                    }
                    callBackToH5(cmd.getCallbackTagName(), errorCode, res);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                org.json.JSONObject res = new org.json.JSONObject();
                try {
                    res.put("sequenceId", sequenceId);
                } catch (org.json.JSONException exception) {
                    exception.printStackTrace();
                }
                String errorCode = String.valueOf(APP_PARSE_REQUEST_EXCEPTION);

                Map logMap = new HashMap();
                logMap.put("url", url);
                logMap.put("error_code", errorCode);
                UBTLogUtil.logMetric("o_h5_plugin_sotp_send_http_request_fail", 0d, logMap);

                callBackToH5(cmd.getCallbackTagName(), String.valueOf(APP_UNKNOW_EXCEPTION), res);
            } catch (Exception ex) {
                ex.printStackTrace();
                org.json.JSONObject res = new org.json.JSONObject();
                try {
                    res.put("sequenceId", sequenceId);
                } catch (org.json.JSONException exception) {
                    exception.printStackTrace();
                }
                String errorCode = String.valueOf(APP_UNKNOW_EXCEPTION);

                Map logMap = new HashMap();
                logMap.put("url", url);
                logMap.put("error_code", errorCode);
                UBTLogUtil.logMetric("o_h5_plugin_sotp_send_http_request_fail", 0d, logMap);

                callBackToH5(cmd.getCallbackTagName(), errorCode, res);
            }
        }
    }

}
