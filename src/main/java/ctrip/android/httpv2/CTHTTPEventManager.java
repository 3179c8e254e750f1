/*
 * Sends HTTP request lifecycle events (start, execution start, serialization, success, error,
 * deserialization end, SOA ack failure, finish) to the listeners registered on an instance, and on
 * finish builds and reports a metrics record. Each dispatch runs inside wrapException or
 * wrapExceptionWhenLogOpen, so an exception thrown by a listener or a log step is logged and never
 * reaches the caller. Several events first write a debug line through httpLog, which runs only
 * when LogUtil.toastLgEnable() is true. On finish, a single static listener is called before the
 * registered ones. The merged log map is then passed to logHTTPRequestMetrics, which folds
 * request, response and error fields into a CTHTTPMetricModel and hands it to
 * SOAHTTPUtil.logHTTPMetrics.
 */
package ctrip.android.httpv2;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.SOAHTTPUtil;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;

public class CTHTTPEventManager {
    /**
     * Passed to every PatchProxy.proxy call in this class. Whenever the returned result reports
     * isSupported, the method returns at once without running its own body; formatSerializeType
     * returns the proxied result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Tag for the LogUtil.e calls made by the instance methods and their runnables; the static
     * methods below never log with it.
     */
    private final String TAG = "CTHTTPClient";

    /**
     * Base class whose callbacks all have empty bodies, so a subclass overrides only the events it
     * cares about. The manager calls each one from its method of the same name with the same
     * arguments, except that performRequestFinish receives the merged log map.
     */
    public abstract static class CTHTTPEventListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        //对请求、响应的各种事件进行回调
        public void performRequestStart(CTHTTPRequest request) {}

        /**
         * Reached from the manager's performRequestStartExecute, which, unlike
         * performRequestStart, writes no debug line before calling listeners.
         */
        public void performRequestStartExecute(CTHTTPRequest request) {}

        /**
         * 序列化
         * @param requestDetail
         */
        public void performRequestSerialize(CTHTTPClient.RequestDetail requestDetail) {}

        /**
         * Receives the response bytes exactly as the caller passed them to the manager; the
         * manager writes no log line for this event.
         */
        public void performRequestSuccess(CTHTTPClient.RequestDetail requestDetail, boolean hasCache, int sotpCode, String redirect, byte[] responseBody) {
        }

        /**
         * 请求错误命中
         *
         * @param requestDetail
         * @param throwable
         */
        public void performRequestError(CTHTTPClient.RequestDetail requestDetail, Throwable throwable) {}

        /**
         * 反序列化结束
         *
         * @param requestDetail
         */
        public void performResponseDeserializeEnd(CTHTTPClient.RequestDetail requestDetail, Object resposneBean, CTSOAReponseBean soaReponseBean) {
        }

        /**
         * SOA ack 失败
         *
         * @param requestDetail
         * @param responseBean
         */
        public void performSOAAckFail(CTHTTPClient.RequestDetail requestDetail, CTSOAReponseBean responseBean) {

        }

        /**
         * 请求结束回调，无论请求成功或者失败
         *
         * @param requestDetail
         * @param httpSuccess
         * @param sotpStatusCode
         * @param httpResponse
         * @param faileException
         * @param logInfoMap
         */
        public void performRequestFinish(CTHTTPClient.RequestDetail requestDetail,
                                         boolean httpSuccess,
                                         int sotpStatusCode,
                                         CTHTTPResponse httpResponse,
                                         CTHTTPError faileException,
                                         Map<String, String> logInfoMap) {}

    }

    /**
     * A copy-on-write list, so each dispatch loop iterates a snapshot: adding or removing a
     * listener during a callback does not affect the loop already running. Duplicates are kept,
     * and a listener added twice is called twice per event.
     */
    private List<CTHTTPEventListener> eventList = new CopyOnWriteArrayList<>();

    /**
     * 需要特殊处理的事件监听，在 performRequestFinish 时最先回调
     */
    private static CTHTTPEventListener sNeedProxyListener;

    /**
     * Static, so one listener is shared by every manager instance, and each call replaces the
     * previous one. Passing null turns the feature off. Only performRequestFinish reads it.
     */
    public static void setCheckNeedProxyListener(CTHTTPEventListener listener) {
        sNeedProxyListener = listener;
    }

    /**
     * Appends without a duplicate check. A null entry is stored but skipped by every dispatch
     * loop.
     */
    public void addCTHTTPEventListener(CTHTTPEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10515, new Class[]{CTHTTPEventListener.class}).isSupported) {
            return;
        }
        eventList.add(listener);
    }

    /**
     * Removes only the first equal occurrence and does nothing if the listener is absent, so a
     * listener added twice needs two removals.
     */
    public void removeCTHTTPEventListener(CTHTTPEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10516, new Class[]{CTHTTPEventListener.class}).isSupported) {
            return;
        }
        eventList.remove(listener);
    }

    /**
     * Runs the runnable synchronously on the caller's thread, and only when toast logging is
     * enabled, so the string building inside the log runnables (for example decoding a body) costs
     * nothing when it is off. Anything the runnable throws propagates to the surrounding
     * wrapException.
     */
    static void httpLog(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 10529, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        if (LogUtil.toastLgEnable()) {
            runnable.run();
        }
    }

    //对请求、响应的各种事件进行回调
    public void performRequestStart(final CTHTTPRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 10518, new Class[]{CTHTTPRequest.class}).isSupported) {
            return;
        }
        // The log step and the listener loop share one try in wrapException, so if building the
        // log line throws, no listener receives this start event.
        wrapException("performRequestStart", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10533, new Class[0]).isSupported) {
                    return;
                }
                httpLog(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10534, new Class[0]).isSupported) {
                            return;
                        }
                        LogUtil.e(TAG, "HTTP start: url:" + request.url);
                    }
                });
                // Listeners are called in registration order. If one throws, the rest are skipped
                // for this event and the error is only logged.
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestStart(request);
                    }
                }
            }
        });
    }

    public void performRequestStartExecute(final CTHTTPRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 10519, new Class[]{CTHTTPRequest.class}).isSupported) {
            return;
        }
        // Dispatch only, with no debug line.
        wrapException("performRequestStartExecute", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10535, new Class[0]).isSupported) {
                    return;
                }
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestStartExecute(request);
                    }
                }
            }
        });
    }

    /**
     * 序列化
     *
     * @param request
     */
    public void performRequestSerialize(final CTHTTPClient.RequestDetail request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 10520, new Class[]{CTHTTPClient.RequestDetail.class}).isSupported) {
            return;
        }
        // Logs the serialized body and then notifies listeners, all inside one guarded block.
        wrapException("performRequestStart", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10536, new Class[0]).isSupported) {
                    return;
                }
                httpLog(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10537, new Class[0]).isSupported) {
                            return;
                        }
                        // The body bytes are decoded with the platform default charset, and a null
                        // body prints as an empty string.
                        LogUtil.e(TAG, "HTTP Serialize OK: url:" + request.url + " requestBody:" + (request.bodyBytes == null ? "" : new String(request.bodyBytes)));
                    }
                });
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestSerialize(request);
                    }
                }
            }
        });
    }

    public void performRequestSuccess(final CTHTTPClient.RequestDetail requestDetail,
                                      final boolean hasCache,
                                      final int sotpCode,
                                      final String redirect,
                                      final byte[] responseBody) {
        if (PatchProxy.proxy(new Object[]{requestDetail, new Byte(hasCache ? (byte) 1 : (byte) 0), new Integer(sotpCode), redirect, responseBody}, this, changeQuickRedirect, false, 10522, new Class[]{CTHTTPClient.RequestDetail.class, Boolean.TYPE, Integer.TYPE, String.class, byte[].class}).isSupported) {
            return;
        }
        // Plain dispatch to each non-null listener, with no log step.
        wrapException("performRequestSuccess", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10540, new Class[0]).isSupported) {
                    return;
                }
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestSuccess(requestDetail, hasCache, sotpCode, redirect, responseBody);
                    }
                }
            }
        });
    }

    /**
     * 请求错误命中
     *
     * @param requestDetail
     * @param throwable
     */
    public void performRequestError(final CTHTTPClient.RequestDetail requestDetail, final Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{requestDetail, throwable}, this, changeQuickRedirect, false, 10523, new Class[]{CTHTTPClient.RequestDetail.class, Throwable.class}).isSupported) {
            return;
        }
        // Unlike the other events, listeners receive errors only while LogUtil.xlgEnabled() is
        // true; when it is false this method notifies nobody.
        wrapExceptionWhenLogOpen("performRequestError", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10541, new Class[0]).isSupported) {
                    return;
                }
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestError(requestDetail, throwable);
                    }
                }
            }
        });
    }

    /**
     * 反序列化结束
     *
     * @param requestDetail
     */
    public void performResponseDeserializeEnd(final CTHTTPClient.RequestDetail requestDetail, final Object responseBean, final CTSOAReponseBean soaReponseBean) {
        if (PatchProxy.proxy(new Object[]{requestDetail, responseBean, soaReponseBean}, this, changeQuickRedirect, false, 10524, new Class[]{CTHTTPClient.RequestDetail.class, Object.class, CTSOAReponseBean.class}).isSupported) {
            return;
        }
        // Gated the same way: listeners see deserialization results only while
        // LogUtil.xlgEnabled() is true.
        wrapExceptionWhenLogOpen("performRequestError", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10542, new Class[0]).isSupported) {
                    return;
                }
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performResponseDeserializeEnd(requestDetail, responseBean, soaReponseBean);
                    }
                }
            }
        });
    }

    /**
     * SOA ack 失败
     *
     * @param requestDetail
     * @param reponseBean
     */
    public void performSOAAckFail(final CTHTTPClient.RequestDetail requestDetail, final CTSOAReponseBean reponseBean) {
        if (PatchProxy.proxy(new Object[]{requestDetail, reponseBean}, this, changeQuickRedirect, false, 10517, new Class[]{CTHTTPClient.RequestDetail.class, CTSOAReponseBean.class}).isSupported) {
            return;
        }
        // Writes an ack-failure debug line and then notifies listeners with the raw response bean.
        wrapException("performSOAAckFail", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10531, new Class[0]).isSupported) {
                    return;
                }
                httpLog(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10532, new Class[0]).isSupported) {
                            return;
                        }
                        // A null bean is logged as "empty"; otherwise its toString() output is
                        // used.
                        LogUtil.e(TAG, "HTTP ACK FAIL:" + (reponseBean == null ? "empty" : reponseBean.toString()));
                    }
                });
                Map<String, Object> addition = new HashMap<>();
                Pair<String, String> p = SOAHTTPUtil.parseSOACode(requestDetail.url);
                Map<String, String> serviceInfo = new HashMap<>();
                if (p != null) {
                    serviceInfo.put("serviceCode", p.first);
                    serviceInfo.put("operation", p.second);
                }
                addition.put("serviceInfo", serviceInfo);
                addition.put("errorInfo", reponseBean == null ? "empty" : reponseBean.toString());
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performSOAAckFail(requestDetail, reponseBean);
                    }
                }
            }
        });
    }


    /**
     * 请求结束，无论请求成功或者失败
     *
     * @param requestDetail
     * @param httpSuccess
     * @param httpCode
     * @param responseBean
     * @param faileException
     * @param logInfoMap
     */
    public void performRequestFinish(final CTHTTPClient.RequestDetail requestDetail,
                                     final boolean httpSuccess,
                                     final int httpCode,
                                     final CTHTTPResponse responseBean,
                                     final CTHTTPError faileException,
                                     final Map<String, String> logInfoMap) {
        if (PatchProxy.proxy(new Object[]{requestDetail, new Byte(httpSuccess ? (byte) 1 : (byte) 0), new Integer(httpCode), responseBean, faileException, logInfoMap}, this, changeQuickRedirect, false, 10525, new Class[]{CTHTTPClient.RequestDetail.class, Boolean.TYPE, Integer.TYPE, CTHTTPResponse.class, CTHTTPError.class, Map.class}).isSupported) {
            return;
        }
        // The static listener runs first, outside wrapException and regardless of any logging
        // flag. Its exceptions are swallowed without a log. It receives the caller's logInfoMap
        // before the request's extLogInfo is merged in.
        if (sNeedProxyListener != null) {
            try {
                sNeedProxyListener.performRequestFinish(requestDetail, httpSuccess, httpCode, responseBean, faileException, logInfoMap);
            } catch (Exception e) {
                //ignore
            }
        }
        // Logs the outcome, merges log info, notifies listeners and reports metrics, all in one
        // guarded block. A throw at any step skips the steps after it.
        wrapException("performRequestFinish", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10543, new Class[0]).isSupported) {
                    return;
                }
                httpLog(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10544, new Class[0]).isSupported) {
                            return;
                        }
                        // The success line reads responseBean.cachedTime, so while logging is on
                        // it expects a non-null responseBean whenever httpSuccess is true. A null
                        // would throw into wrapException and skip the listeners and the metrics
                        // report.
                        if (httpSuccess) {
                            LogUtil.e(TAG, "HTTP Success: url:" + requestDetail.url
                                    + ", OnLoad:" + requestDetail.fromOnRoad
                                    + ", fromCache:" + requestDetail.fromCache
                                    + ", fromDisk:" + requestDetail.fromDisk
                                    + ", cachedTime:" + responseBean.cachedTime
                                    + ", saveCacheTimestamp:" + responseBean.saveCacheTimestamp
                                    + ", SOTP:" + (requestDetail.pipeType == CTHTTPClient.PipeType.SOTP)
                                    + ", body:" + (requestDetail.bodyBytes == null ? "" : new String(requestDetail.bodyBytes))
                            );
                        } else {
                            // For example, an error with statusCode 500 and exception message
                            // "timeout" prints "throwable:statusCode:500,timeout". A missing error
                            // or exception prints "EMPTY EXCEPTION".
                            LogUtil.e(TAG, "HTTP Error: url: " + requestDetail.url
                                    + ", OnLoad:" + requestDetail.fromOnRoad
                                    + ", throwable:" + (faileException == null ? "EMPTY EXCEPTION" : "statusCode:" + faileException.statusCode + "," + (faileException.exception != null ? faileException.exception.getMessage() : "EMPTY EXCEPTION"))
                            );
                        }
                    }
                });
                // When the caller passes a map, it is reused rather than copied, so the request's
                // entries, and later the metric fields, are written into the caller's own map. On
                // a key clash the request's extLogInfo wins.
                Map<String, String> extLogInfo = logInfoMap;
                if (extLogInfo == null) {
                    extLogInfo = new HashMap<>();
                }
                if (requestDetail.extLogInfo != null) {
                    extLogInfo.putAll(requestDetail.extLogInfo);
                }
                // Listeners receive the merged map, not the original logInfoMap.
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestFinish(requestDetail, httpSuccess, httpCode, responseBean, faileException, extLogInfo);
                    }
                }
                // Runs after the listeners on the same map, so any entries a listener adds end up
                // in the metric's extInfo. The request's own startTime is the start of the metric.
                logHTTPRequestMetrics(requestDetail, responseBean, httpCode, faileException, extLogInfo, requestDetail.startTime);
            }
        });
    }

    public void performCacheFetched(CTHTTPClient.RequestDetail requestDetail, CTHTTPClient.CacheResponse cacheResponse) {
    }

    /**
     * Only writes a debug line with the tag; no listener is notified of cancellation.
     */
    public void performCancelRequest(final String requestTag) {
        if (PatchProxy.proxy(new Object[]{requestTag}, this, changeQuickRedirect, false, 10521, new Class[]{String.class}).isSupported) {
            return;
        }
        wrapException("performCancelRequest", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10538, new Class[0]).isSupported) {
                    return;
                }
                httpLog(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10539, new Class[0]).isSupported) {
                            return;
                        }
                        LogUtil.e(TAG, "HTTP cancel: url:" + requestTag);
                    }
                });
            }
        });
    }

    /**
     * Catches Exception but not Error. It prints the stack trace and logs "error when
     * <name>,<message>", so a failure inside one event never escapes to the HTTP client's caller.
     */
    private void wrapException(String name, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{name, runnable}, this, changeQuickRedirect, false, 10526, new Class[]{String.class, Runnable.class}).isSupported) {
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error when " + name + "," + e.getMessage());
        }
    }

    /**
     * The flag check sits inside the try, and the runnable runs only when the xlg flag is on;
     * otherwise the event is silently dropped.
     */
    private void wrapExceptionWhenLogOpen(String name, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{name, runnable}, this, changeQuickRedirect, false, 10527, new Class[]{String.class, Runnable.class}).isSupported) {
            return;
        }
        try {
            if (LogUtil.xlgEnabled()) {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error when " + name + "," + e.getMessage());
        }
    }


    /**
     * 汇总请求信息并上报请求指标
     *
     * @param requestDetail
     * @param httpResponse
     * @param httpCode
     * @param error
     * @param info
     * @param startTime
     */
    public static void logHTTPRequestMetrics(final CTHTTPClient.RequestDetail requestDetail, final CTHTTPResponse httpResponse, final int httpCode, final CTHTTPError error, final Map<String, String> info, final long startTime) {
        if (PatchProxy.proxy(new Object[]{requestDetail, httpResponse, new Integer(httpCode), error, info, new Long(startTime)}, null, changeQuickRedirect, true, 10528, new Class[]{CTHTTPClient.RequestDetail.class, CTHTTPResponse.class, Integer.TYPE, CTHTTPError.class, Map.class, Long.TYPE}).isSupported) {
            return;
        }
        // "0" is the shared false value for isFromCache and isPreload; "1" marks true.
        String falseFlag = "0";
        // A non-null info map is written to in place, so in the finish path every key below lands
        // in the same map the listeners saw.
        Map<String, String> info2 = info == null ? new HashMap<>() : info;
        // The replay trace header is copied only when the request actually carries that header
        // key.
        if (requestDetail.httpHeaders != null && requestDetail.httpHeaders.containsKey("x-ctx-replaytraceid")) {
            info2.put("replayTraceID", requestDetail.httpHeaders.get("x-ctx-replaytraceid"));
        }
        // The default is "not from cache", overwritten below only when the response says it came
        // from cache.
        info2.put("isFromCache", falseFlag);
        info2.put("traceIDForGateway", requestDetail.traceIDV2);
        info2.put("tripTraceID", requestDetail.tripTraceId);
        if (httpResponse != null) {
            if (httpResponse.fromCache) {
                info2.put("isFromCache", "1");
                info2.put("cacheFromLocation", httpResponse.isCacheFromDisk ? "Disk" : "Memory");
            }
            if (httpResponse.fromOnRoad) {
                info2.put("isFromOnRoad", "1");
            }
            // A value of -1 means no cached time and adds no entry. Otherwise the value is divided
            // by 1000, so 1500 is stored as "1.5".
            long cachedTime = httpResponse.cachedTime;
            if (cachedTime != -1) {
                info2.put("cachedTime", String.valueOf((((float) cachedTime) / 1000.0f)));
            }
            // Non-positive codes are stored as "Unknown". This key is written only when a response
            // exists, separately from the statusCode used for the metric model below.
            if (httpCode > 0) {
                info2.put("statusCode", String.valueOf(httpCode));
            } else {
                info2.put("statusCode", "Unknown");
            }
            if (httpResponse.headers != null) {
                // Each header is looked up by its exact name first and then by its lowercase form.
                // The local traceID is reused to hold the RootMessageId value rather than the
                // trace id.
                String traceID = (String) httpResponse.headers.get("CLOGGING_TRACE_ID");
                String traceID2 = !TextUtils.isEmpty(traceID) ? traceID : (String) httpResponse.headers.get("CLOGGING_TRACE_ID".toLowerCase());
                String messageID = (String) httpResponse.headers.get("RootMessageId");
                if (!TextUtils.isEmpty(messageID)) {
                    traceID = messageID;
                } else {
                    traceID = (String) httpResponse.headers.get("RootMessageId".toLowerCase());
                }
                String gateTime = (String) httpResponse.headers.get("x-service-call");
                info2.put("CLOGGING_TRACE_ID", traceID2);
                info2.put("RootMessageId", traceID);
                info2.put("gatewayTime", gateTime);
                if (!StringUtil.emptyOrNull(traceID2) || !StringUtil.emptyOrNull(traceID) || StringUtil.emptyOrNull(gateTime)) {
                    info2.put("isSOA", "true");
                }
                // The region entry is added only when the header is present, so a null never
                // overwrites an earlier value.
                String gateRegion = (String) httpResponse.headers.get("x-gate-region");
                if (gateRegion != null) {
                    info2.put("gatewayRegion", gateRegion);
                }
            }
        }
        // An empty errorCode is what later selects the success metric, so an error that leaves it
        // empty is still reported as a success.
        String errorCode = "";
        String errorMessage = "";
        String statusCode = String.valueOf(httpCode);
        if (error != null) {
            // An exception errorCode of -9002 only sets the ack-failure flag to "true". It leaves
            // errorCode empty, so with no other error the metric is built through the success
            // path.
            if (error.exception.errorCode == -9002) {
                info2.put("repsonseAckFailure", "true");
            } else {
                info2.put("repsonseAckFailure", "false");
                // A TCP error supplies its own error code and HTTP status string, replacing the
                // numeric httpCode passed in.
                if (CTHTTPException.isTCPError(error.exception)) {
                    CTHTTPOverTcpException outException = (CTHTTPOverTcpException) error.exception;
                    errorCode = outException.tcpErrorCode;
                    errorMessage = outException.getMessage();
                    statusCode = outException.httpStatusCode;
                } else {
                    // An empty exception message is replaced with "fail-with-no-message", and the
                    // numeric code is turned into a string, so an errorCode of 3 becomes "3".
                    String reasonString = error.exception.getMessage();
                    if (TextUtils.isEmpty(reasonString)) {
                        reasonString = "fail-with-no-message";
                    }
                    errorMessage = reasonString;
                    errorCode = error.exception.errorCode + "";
                }
            }
        }
        // Each duration is the end minus the start, divided by 1000 as a float; for example, a
        // start of 200 and an end of 700 give "0.5". If neither end was recorded, both are 0 and
        // the entry is "0.0".
        info2.put("deserialTime", "" + (((float) (requestDetail.deserializeEndTime - requestDetail.deserializeStartTime)) / 1000.0f));
        info2.put("serializeTime", "" + (((float) (requestDetail.serializeEndTime - requestDetail.serializeStartTime)) / 1000.0f));
        info2.put("serializeType", formatSerializeType(requestDetail.mediaType));
        // Stored as "1" for preload requests and "0" otherwise.
        String str = "1";
        if (!requestDetail.isPreload) {
            str = falseFlag;
        }
        info2.put("isPreload", str);
        info2.put("timeout", "" + requestDetail.timeout);
        // The wait before execution, for example a startTime of 1000 and a startExecuteTime of
        // 1250 give "0.25".
        info2.put("requestQueueWaitTime", "" + (((float) (requestDetail.startExecuteTime - requestDetail.startTime)) / 1000.0f));
        // Both sizes use -1 when the body or the original response data is absent, rather than 0.
        long requestSize = requestDetail.bodyBytes != null ? (long) requestDetail.bodyBytes.length : -1;
        long responseSize = (httpResponse == null || httpResponse.originData == null) ? -1 : (long) httpResponse.originData.length;
        CTHTTPMetricModel metricModel;
        // The builder is chosen only by whether errorCode was filled above; statusCode comes from
        // httpCode or from the TCP exception.
        if (TextUtils.isEmpty(errorCode)) {
            metricModel = CTHTTPMetricModel.success(requestDetail.url, requestDetail.method.name(), httpResponse == null ? null : httpResponse.headers, statusCode, responseSize, requestSize, requestDetail.pipeType == CTHTTPClient.PipeType.SOTP, startTime);
        } else {
            metricModel = CTHTTPMetricModel.fail(requestDetail.url, requestDetail.method.name(), httpResponse == null ? null : httpResponse.headers, statusCode, requestSize, responseSize, errorCode, errorMessage, requestDetail.pipeType == CTHTTPClient.PipeType.SOTP, startTime);
        }
        // These fields are copied from the request after the model is built; needRetry is the
        // inverse of disableRetry.
        metricModel.fromCode = requestDetail.from;
        metricModel.extInfo = info2;
        metricModel.needRetry = !requestDetail.disableRetry;
        metricModel.requestPath = requestDetail.requestPath;
        // The request tag, raw response bytes and response headers are attached only when
        // FlipperBusinessUtil.isTripToolsEnable() is true.
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            metricModel.requestTag = requestDetail.requestTag;
            metricModel.body = httpResponse == null ? null : httpResponse.originData;
            metricModel.reportResponseHeaders = httpResponse != null ? httpResponse.headers : null;
        }
        // Hands the finished model on for reporting; this is the last step of the finish path.
        SOAHTTPUtil.logHTTPMetrics(metricModel);
    }

    /**
     * Returns "PB" or "JSON" only when mediaType is the same instance as the matching CTHTTPClient
     * constant, since == compares identity. Any other MediaType, even an equal but distinct one,
     * falls back to its toString(). A null mediaType, or an exception, gives an empty string.
     */
    private static String formatSerializeType(MediaType mediaType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mediaType}, null, changeQuickRedirect, true, 10530, new Class[]{MediaType.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = "";
        if (mediaType != null) {
            try {
                if (CTHTTPClient.MediaType_PB == mediaType) {
                    return "PB";
                }
                if (CTHTTPClient.MediaType_JSON == mediaType) {
                    return "JSON";
                }
                return mediaType.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
