/*
 * Lets an H5 page send HTTP requests through native networking and answers each one through
 * callBackToH5 with the command's callback tag. sendRequestByProxy moves parsing and a blocking
 * call on the hybrid ajax proxy to a background thread, then answers on the UI thread.
 * sotpSendHttpRequest parses on the calling thread and, when needHttpToTcpForSoa accepts the URL
 * and the body is at most 256 KB, sends an asynchronous CTHTTPClient request whose callbacks
 * answer the page. Otherwise it answers with an error code, and thrown exceptions are reported
 * both as a UBT metric and to the page.
 */
package ctrip.android.view.h5v2.plugin;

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

/**
 * 网络请求插件
 */
public class H5NetworkPlugin extends H5Plugin {
    /**
     * Robust patch hook; while it is null, each PatchProxy guard reports unsupported and the
     * normal code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Network_a";
    /**
     * Fetched from HttpServiceProxyClient on the first proxied request and reused afterwards; it
     * is read and set on background threads.
     */
    private IHybridAjaxRequestProxy mHybridRequestProxy;

    @JavascriptInterface
    public void sendRequestByProxy(final String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29818, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "sendRequestByProxy")) {
            return;
        }
        writeLog(postJSON);
        final H5URLCommand cmd = new H5URLCommand(postJSON, "fast");
        // getArgumentsDict2 yields a fastjson JSONObject, whose containsKey and getIntValue the
        // parsing below relies on.
        final JSONObject object = cmd.getArgumentsDict2();
        if (object != null) {
            // The proxy call blocks until it returns, so it runs off the bridge thread, and the
            // answer is posted back to the UI thread.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29823, new Class[0]).isSupported) {
                        return;
                    }
                    realSendProxyRequest(cmd, object);
                }
            });
        } else {
            // Without arguments, the page is answered at once on the calling thread, with status
            // 404 and the error code -111222 that also marks a null proxy response.
            JSONObject resultResponse = new JSONObject();
            resultResponse.put("status", 404);
            resultResponse.put("errorInfo", "Illegal post body object, request failed.");
            callBackToH5(cmd.getCallbackTagName(), String.valueOf(-111222), resultResponse);
        }
    }

    /**
     * Builds the request from the argument object and calls the proxy synchronously, so it must
     * run off the UI thread, as sendRequestByProxy arranges.
     */
    private void realSendProxyRequest(H5URLCommand cmd, JSONObject object) {
        if (PatchProxy.proxy(new Object[]{cmd, object}, this, changeQuickRedirect, false, 29819, new Class[]{H5URLCommand.class, JSONObject.class}).isSupported) {
            return;
        }
        final JSONObject resultResponse = new JSONObject();
        String sequenceId = "";
        // sequenceID takes precedence over sequenceId; with neither key present, an empty id is
        // echoed back.
        if (object.containsKey("sequenceID")) {
            sequenceId = object.getString("sequenceID");
        } else if (object.containsKey("sequenceId")) {
            sequenceId = object.getString("sequenceId");
        }
        String url = object.getString("url");
        if (!StringUtil.isEmpty(url) && url.startsWith("//")) {
            url = "https:" + url;
        }
        String method = object.getString("method");
        String header = object.getString("header");
        String body = object.getString("body");

        // getIntValue gives 0 when timeout is absent.
        int timeout = object.getIntValue("timeout");
        Map headers = new HashMap();
        // An empty header or the literal text null leaves headers as an empty map.
        if (!StringUtil.emptyOrNull(header) && !header.equalsIgnoreCase("null")) {
            headers = JsonUtils.toSimpleMap(header);
        }
        String content_type = "";
        // Only the exact key Content-Type is read, so another casing leaves content_type null.
        if (headers != null && !headers.isEmpty()) {
            content_type = (String) headers.get("Content-Type");
        }

        if (mHybridRequestProxy == null) {
            mHybridRequestProxy = HttpServiceProxyClient.getInstance().getHybridAjaxRequestProxy();
        }

        // Set before the call, so both success and failure answers carry the sequence id.
        resultResponse.put("sequenceId", sequenceId);
        // The raw header string, not the parsed map, is forwarded, with content_type passed
        // separately.
        final CTHTTPResponse hybridResponse = mHybridRequestProxy.proxyHybridAjaxRequest(url, header, body, method, content_type, timeout);
        ThreadUtils.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29824, new Class[0]).isSupported) {
                    return;
                }
                // Status 200 uses the success form of callBackToH5. Any other status becomes the
                // error code, e.g. 500 is sent as "500", still with headers and body.
                if (hybridResponse != null) {
                    resultResponse.put("response_header", hybridResponse.headers);
                    resultResponse.put("body", hybridResponse.responseBean);
                    resultResponse.put("status", hybridResponse.statusCode);
                    if (hybridResponse.statusCode == 200) {
                        callBackToH5(cmd.getCallbackTagName(),  resultResponse);
                    } else {
                        callBackToH5(cmd.getCallbackTagName(), hybridResponse.statusCode + "", resultResponse);
                    }
                } else {
                    // A null response counts as failure: status 404 and error code -111222.
                    resultResponse.put("status", 404);
                    resultResponse.put("errorInfo", "sendRequestByProxy failed");
                    callBackToH5(cmd.getCallbackTagName(),String.valueOf(-111222), resultResponse);
                }
            }
        });
    }

    /**
     * Error code sent when needHttpToTcpForSoa rejects the URL or the body is larger than 256 KB.
     */
    public static final int TCP_HTTP_BLACK_LIST_EXCEPTION = -20000;

    /**
     * Recorded as error_code in the failure metric when fastjson throws JSONException while
     * parsing the arguments or the body.
     */
    public static final int APP_PARSE_REQUEST_EXCEPTION = 604;

    /**
     * Generic code sent to the page for any thrown exception, and for an HTTP error that carries
     * no exception.
     */
    public static final int APP_UNKNOW_EXCEPTION = 1;

    /**
     * Parses the request on the calling thread and sends it asynchronously. The page is answered
     * from the CTHTTPClient callback, or at once with an error code when the request is not sent.
     */
    @JavascriptInterface
    public void sotpSendHttpRequest(final String postJSON) {
        if (PatchProxy.proxy(new Object[]{postJSON}, this, changeQuickRedirect, false, 29817, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "sotpSendHttpRequest")) {
            return;
        }
        writeLog(postJSON);
        final H5URLCommand cmd = new H5URLCommand(postJSON, "fast");
        final JSONObject object = cmd.getArgumentsDict2();
        if (object != null) {
            String sequenceId = "";
            String url = "";
            // The inner handler takes fastjson parse failures and the outer one takes any other
            // exception raised while preparing or submitting the request; both log a metric and
            // answer the page.
            try {
                try {
                    if (object.containsKey("sequenceID")) {
                        sequenceId = object.getString("sequenceID");
                    } else if (object.containsKey("sequenceId")) {
                        sequenceId = object.getString("sequenceId");
                    }
                    String originUrl = object.getString("url");
                    if (!StringUtil.isEmpty(originUrl) && originUrl.startsWith("//")) {
                        originUrl = "https:" + originUrl;
                    }
                    if (StringUtil.isEmpty(originUrl)) {
                        url = originUrl;
                    } else {
                        url = originUrl;
                    }
                    final String method = object.getString("method");
                    String header = object.getString("header");
                    String body = object.getString("body");
                    int timeout = object.getIntValue("timeout");

                    // Size is counted in bytes of the platform default charset. A null body throws
                    // here, is logged, and leaves the size at 0, so the limit check passes.
                    long bodySize = 0;
                    try {
                        bodySize = body.getBytes().length;
                    } catch (Exception ex) {
                        LogUtil.e("erorr when cacl body size");
                    }
                    // Both conditions are needed: a 300,000-byte body exceeds 262,144 bytes (256 *
                    // 1024) and takes the TCP_HTTP_BLACK_LIST_EXCEPTION path even for an accepted
                    // URL.
                    if (CtripAppHttpSotpManager.needHttpToTcpForSoa(url)&&bodySize<=256*1024l) {
                        Map<String, String> headers = new HashMap<String, String>();
                        if (!StringUtil.emptyOrNull(header) && !header.equalsIgnoreCase("null")) {
                            headers = JsonUtils.toSimpleMap(header);
                        }
                        final CTHTTPClient client = CTHTTPClient.getInstance();
                        // Copied into a final local because sequenceId is reassigned above and the
                        // anonymous callback cannot capture it.
                        final String sequenceID = sequenceId;
                        // The body is parsed as JSON here, so a malformed body throws before
                        // sending and lands in the JSONException handler. A method of "get" in any
                        // case selects GET, and any other value, null included, selects POST.
                        // timeout is treated as seconds, e.g. 15 becomes 15000.
                        client.sendRequest(CTHTTPRequest.buildHTTPRequestForJson(url, JSON.parseObject(body)).
                                method(StringUtil.equalsIgnoreCase(method, "get") ? CTHTTPRequest.HTTPMethod.GET : CTHTTPRequest.HTTPMethod.POST).from("hybrid")
                                .httpHeaders(headers).timeout(timeout * 1000), new CTHTTPCallback<JSONObject>() {
                            // One response object per request, filled by whichever callback runs.
                            JSONObject response = new JSONObject();

                            @Override
                            public void onResponse(CTHTTPResponse<JSONObject> hybridResponse) {
                                if (!PatchProxy.proxy(new Object[]{hybridResponse}, this, changeQuickRedirect, false, 29821, new Class[]{CTHTTPResponse.class}).isSupported) {
                                    response.put("sequenceId", sequenceID);
                                    int statusCode = hybridResponse.statusCode;
                                    // Statuses 429 to 432 only trigger an app broadcast through
                                    // Bus and send no answer to the page. All other statuses are
                                    // returned with headers and a body serialized with its null
                                    // fields kept.
                                    switch (statusCode) {
                                        case 431:
                                        case 432:
                                            Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast", statusCode);
                                            break;
                                        case 429:
                                        case 430:
                                            Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast", statusCode);
                                            break;
                                        default:
                                            response.put("status", statusCode);
                                            response.put("response_header", hybridResponse.headers);
                                            response.put("body", JSON.toJSONString(hybridResponse.responseBean, SerializerFeature.WriteMapNullValue));
                                            // This fixed string fills the error-code slot for
                                            // every forwarded status, 200 included.
                                            callBackToH5(cmd.getCallbackTagName(), "from_sotp_send_http_requst", response);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(CTHTTPError hybridError) {
                                if (!PatchProxy.proxy(new Object[]{hybridError}, this, changeQuickRedirect, false, 29822, new Class[]{CTHTTPError.class}).isSupported) {
                                    response.put("sequenceId", sequenceID);
                                    // When the cause is a SOAACKException whose response status
                                    // lists at least one error, the first error is serialized into
                                    // errorInfo.
                                    if (hybridError.exception != null && hybridError.exception.getCause() instanceof SOAACKException) {
                                        SOAACKException ackException = (SOAACKException) hybridError.exception.getCause();
                                        if (ackException.responseStatus != null && ackException.responseStatus != null && ackException.responseStatus.Errors != null && ackException.responseStatus.Errors.size() > 0) {

                                            response.put("errorInfo", JSON.toJSONString(ackException.responseStatus.Errors.get(0)));
                                        }
                                    }
                                    // Uses the exception's own error code when there is an
                                    // exception, otherwise APP_UNKNOW_EXCEPTION.
                                    callBackToH5(cmd.getCallbackTagName(), (hybridError.exception != null ? hybridError.exception.errorCode : APP_UNKNOW_EXCEPTION) + "", response);
                                }
                            }
                        });
                    } else {
                        // The rejection answer is an org.json object carrying the sequence id and
                        // an error_reason.
                        org.json.JSONObject result = new org.json.JSONObject();
                        String errorCode = String.valueOf(TCP_HTTP_BLACK_LIST_EXCEPTION);
                        LogUtil.d("ZZ", "异常 code = " + errorCode);
                        try {
                            result.put("sequenceId", sequenceId);
                            result.put("error_reason", "url is not support for sotp");
                        } catch (org.json.JSONException e) {
                            LogUtil.e("error when parse sequenceId", e);
                        }
                        callBackToH5(cmd.getCallbackTagName(), errorCode, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The answer carries only the sequence id, which is empty if the failure came
                    // before it was read; the metric's url is likewise whatever value had been
                    // reached.
                    org.json.JSONObject result = new org.json.JSONObject();
                    try {
                        result.put("sequenceId", sequenceId);
                    } catch (org.json.JSONException e1) {
                        e1.printStackTrace();
                    }
                    String errorCode = String.valueOf(APP_PARSE_REQUEST_EXCEPTION);
                    Map<String,Object> map = new HashMap<>();
                    map.put("url", url);
                    map.put("error_code", errorCode);
                    UBTLogUtil.logMetric("o_h5_plugin_sotp_send_http_request_fail", 0.0, map);
                    // the metric records the parse error code, while H5 receives the generic one
                    callBackToH5(cmd.getCallbackTagName(), String.valueOf(APP_UNKNOW_EXCEPTION), result);
                }
            } catch (Exception e) {
                // Catches any other exception, such as a runtime error while building or
                // submitting the request; here the metric and the page both get
                // APP_UNKNOW_EXCEPTION.
                e.printStackTrace();
                org.json.JSONObject result = new org.json.JSONObject();
                try {
                    result.put("sequenceId", sequenceId);
                } catch (org.json.JSONException e1) {
                    e1.printStackTrace();
                }
                String errorCode = String.valueOf(APP_UNKNOW_EXCEPTION);
                Map<String,Object> map = new HashMap<>();
                map.put("url", url);
                map.put("error_code", errorCode);
                UBTLogUtil.logMetric("o_h5_plugin_sotp_send_http_request_fail", 0.0, map);
                callBackToH5(cmd.getCallbackTagName(), errorCode, result);
            }
        }
    }

}
