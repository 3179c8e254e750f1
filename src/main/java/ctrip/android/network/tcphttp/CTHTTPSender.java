/*
 * Sends CTHTTPClient requests over plain HTTP through CtripHTTPClientV2 and turns its
 * CtripHTTPCallbackV2 results into InnerHttpCallback calls. send first adds a trace header, then
 * starts an async GET or POST with the request's remaining timeout and returns the request tag,
 * which cancel later passes to the same client. On a response, headers are flattened into a map
 * and the body decrypted if needed, then udl cookies are logged and round-trip times reported to
 * the NQE manager; on failure the exception becomes a CTHTTPException whose code comes from the
 * HTTP status when one is known.
 */
package ctrip.android.network.tcphttp;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHttpUtils;
import ctrip.android.httpv2.ITripNetworkSender;
import ctrip.android.httpv2.InnerHttpCallback;
import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CTHTTPSender implements ITripNetworkSender {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean checkSupported(CTHTTPClient.RequestDetail requestDetail) {
        // Returns false for every request, with no PatchProxy guard in front of it.
        return false;
    }

    @Override
    public String send(final CTHTTPClient.RequestDetail requestDetail, final InnerHttpCallback innerHttpCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, innerHttpCallback}, this, changeQuickRedirect, false, 12772, new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The anonymous callback captures requestDetail and innerHttpCallback, which is why both
        // parameters are final.
        CtripHTTPCallbackV2 callback = new CtripHTTPCallbackV2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(CtripHttpFailure exception) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 12781, new Class[]{CtripHttpFailure.class});
                if (proxyResult.isSupported) {
                    return;
                }
                if (innerHttpCallback != null) {
                    // A null failure or one without an exception gets a generic "Empty Exception",
                    // so getMessage and the code lookup always have an object to work on.
                    Exception targetException = (exception == null ? null : exception.getException());
                    if (targetException == null) {
                        targetException = new Exception("Empty Exception");
                    }
                    // The code is the HTTP status when the failure carries an SOA response,
                    // otherwise a code parsed from the exception.
                    CTHTTPException throwableST = new CTHTTPException(formatHttpStatusErrorCode(targetException), targetException.getMessage(), targetException);
                    //set server response body
                    throwableST.setResponseRawBodyData(exception != null ? exception.getResponseRawBodyData() : null);
                    // Extra info is null when the failure object itself was null.
                    innerHttpCallback.onError(throwableST, exception != null ? exception.getExtInfo() : null);
                }
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 12782, new Class[]{CtripHttpResponse.class});
                if (proxyResult.isSupported) {
                    return;
                }
                // With no callback there is nowhere to deliver the result, so decryption, logging
                // and the NQE report are all skipped.
                if (innerHttpCallback == null) {
                    return;
                }
                try {
                    if (response.getResponse() != null) {
                        Response httpResponse = response.getResponse();
                        // 解码响应内容
                        byte[] rawResponseBody = SOAHTTPUtil.decryptResponseIfNeed(httpResponse);
                        Headers headers = httpResponse.headers();
                        Map<String, String> headerMap = new HashMap<>();
                        if (headers != null) {
                            // OkHttp's Headers.get returns only the last value for a name, so a
                            // header sent several times ends up in the map once, with its last
                            // value.
                            for (String name : headers.names()) {
                                headerMap.put(name, headers.get(name));
                            }
                        }
                        // The caller gets the result before the cookie logging and NQE report run.
                        innerHttpCallback.onResponse(headerMap, httpResponse.isSuccessful(), httpResponse.code(), httpResponse.message(), rawResponseBody, response.getExtInfo());
                        // udl日志收集相关
                        logUdlCookie(requestDetail.url, headers);
                        // report to nqe
                        reportNQE(httpResponse.request(), response.getExtInfo(), httpResponse.isSuccessful());
                    } else {
                        // A wrapper without an OkHttp response is reported as an "Empty Response"
                        // error, not as a response.
                        innerHttpCallback.onError(new Exception("Empty Response"), response.getExtInfo());
                    }
                } catch (Exception e) {
                    // Any exception in this block, for example from decrypting the body, goes to
                    // onError; the null check only guards reading the extra info.
                    innerHttpCallback.onError(e, response != null ? response.getExtInfo() : null);
                }
            }
        };

        // The trace header must be on requestDetail.httpHeaders before the switch, because both
        // branches pass that map to the client.
        addTraceIDForHttpRequest(requestDetail);

        // Only GET and POST are sent; any other method sends nothing, yet the tag is still
        // returned.
        switch (requestDetail.method) {
            case GET:
                // GET passes no body; the remaining timeout is cast to int before it reaches the
                // client.
                CtripHTTPClientV2.getInstance().asyncGetWithTimeout(requestDetail.url, null, callback,
                        (int) requestDetail.remainTimeout, requestDetail.httpHeaders, requestDetail.requestTag, false, false, false,
                        requestDetail.requestPath);
                break;
            case POST:
                // POST alone passes the body bytes, media type, encryption flag and the
                // skipAutoSetCookie setting from the request.
                CtripHTTPClientV2.getInstance().asyncPostWithTimeout(requestDetail.url, requestDetail.bodyBytes,
                        requestDetail.mediaType,  //mediaType
                        callback, (int) requestDetail.remainTimeout, requestDetail.httpHeaders, requestDetail.requestTag,
                        false,
                        requestDetail.enableEncrypt,
                        false,
                        requestDetail.skipAutoSetCookie,
                        requestDetail.requestPath);
                break;
        }
        // The caller's own tag is returned, and cancel uses the same tag to find the request.
        return requestDetail.requestTag;
    }

    @Override
    public void cancel(String requestTag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestTag}, this, changeQuickRedirect, false, 12773, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        CtripHTTPClientV2.getInstance().cancelRequest(requestTag);
    }

    /**
     * Adds x-traceID only when traceIDV2 is non-empty; an existing x-traceID is overwritten, and a
     * null header map is replaced by a new one that is written back to the request.
     */
    private void addTraceIDForHttpRequest(CTHTTPClient.RequestDetail requestDetail) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 12774, new Class[]{CTHTTPClient.RequestDetail.class});
        if (proxyResult.isSupported) {
            return;
        }
        if (requestDetail == null || TextUtils.isEmpty(requestDetail.traceIDV2)) {
            return;
        }

        try {
            Map<String, String> httpHeadersOld = requestDetail.httpHeaders;
            if (httpHeadersOld == null) {
                httpHeadersOld = new HashMap<>();
            }
            // add trace ID.
            httpHeadersOld.put("x-traceID", requestDetail.traceIDV2);
            requestDetail.httpHeaders = httpHeadersOld;
        } catch (Throwable e) {
            // A failure here, such as a put on a map that cannot be changed, is logged and the
            // request is sent without the header.
            LogUtil.e("CTHTTPClientExecutor", "addTraceIDForHttpRequest exception", e);
        }
    }

    private int formatHttpStatusErrorCode(Exception e) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 12775, new Class[]{Exception.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // -1 marks "no status found"; it stays so for non-SOA exceptions and for SOA exceptions
        // with no response. Example: an SOAIOExceptionV2 holding a 503 response returns 503, while
        // a plain IOException falls through to parseHTTPExceptionToCode.
        int statusCode = -1;
        try {
            if (e instanceof SOAIOExceptionV2) {
                Response r = ((SOAIOExceptionV2) e).response;
                if (r != null) {
                    statusCode = r.code();
                }
            }
        } catch (Exception e2) {
            LogUtil.e("CTHTTPClientExecutor", "formatHttpStatusErrorCode exception", e2);
        }

        if (statusCode == -1) {
            return CTHTTPException.parseHTTPExceptionToCode(e);
        } else {
            return statusCode;
        }
    }

    private void logUdlCookie(String url, Headers headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers}, this, changeQuickRedirect, false, 12776, new Class[]{String.class, Headers.class});
        if (proxyResult.isSupported) {
            return;
        }
        if (headers == null) {
            return;
        }

        try {
            List<String> udlList = new ArrayList<>();
            // Matching is case-sensitive: a header name must contain lowercase "cookie" and its
            // value must contain "udl". Since get returns only the last value for a name, earlier
            // values of a repeated cookie header are not checked.
            for (String name : headers.names()) {
                if (!TextUtils.isEmpty(name) && name.contains("cookie")) {
                    String value = headers.get(name);
                    if (!TextUtils.isEmpty(value) && value.contains("udl")) {
                        udlList.add(value);
                    }
                }
            }

            if (udlList.size() < 1) {
                return;
            }

            // Matching values are joined with commas, so values "a-udl" and "b-udl" are logged as
            // "a-udl,b-udl".
            String udlCookies = String.join(",", udlList);

            CTHttpUtils.logUDLCookie(url, udlCookies, "http");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only when the OkHttp request carries a JSONObject tag holding both httpRtt and
     * tcpRtt; the gateway time taken from extInfo is scaled by 1000 and subtracted from httpRtt
     * alone.
     */
    private static void reportNQE(Request request, Map<String, String> extInfo, boolean isSuccess) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, extInfo, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12777, new Class[]{Request.class, Map.class, boolean.class});
        if (proxyResult.isSupported) {
            return;
        }
        JSONObject nqeObj = request.tag(JSONObject.class);
        if (nqeObj == null || !nqeObj.has("httpRtt") || !nqeObj.has("tcpRtt")) {
            return;
        }
        // 减去网关时间
        double gatewayTime = 0;
        if (extInfo != null) {
            String gwStr = extInfo.get("gatewayTime");
            if (gwStr != null) {
                try {
                    // A value that cannot be parsed leaves gatewayTime at 0, so httpRtt is
                    // reported unchanged.
                    gatewayTime = Double.parseDouble(gwStr) * 1000;
                } catch (Exception e) {  // 忽略
                }
            }
        }

        // Example: httpRtt 250 and gatewayTime "0.08" give 250 - 80 = 170, while tcpRtt is passed
        // on unchanged.
        double httpRtt = nqeObj.optLong("httpRtt", 0) - gatewayTime;
        double tcpRtt = nqeObj.optLong("tcpRtt", 0);

        NqeManger.getInstance().reportHTTP(isSuccess, httpRtt, tcpRtt);
    }
}
