/*
 * Runs business requests over the SOTP channel, turns each finished Task into a
 * BusinessResponseEntity, and reports what happened to logging, monitoring and tracing sinks.
 * doService is the synchronous entry point: createTask builds a Task, the cache handler may answer
 * it, and otherwise AsyncExecutors runs it. Afterwards createResponse decodes the body and maps
 * server and transport outcomes onto response state and error codes, and logTask records timings.
 * Request encoding (buildRequest, serializeRequest) and decoding (deserializeResponse) both choose
 * a codec from the request's encoding type. Static state is limited to one response listener and a
 * flag that keeps client-ID refreshes from overlapping.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CTUsageStatistics;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.handle.Serialize;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.business.sotp.SOTPConnection;
import ctrip.business.sotp.SOTPException;
import ctrip.business.sotp.SOTPExecutor;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.ubt.CollectFoundationDataManager;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.reporter.HttpTraceReporter;

public class Executors {
    /**
     * Patch redirect handed to every PatchProxy.proxy call below; when a call reports isSupported,
     * its result replaces the method body that follows.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String invalidClientIDOfAndroidM = "32001091610005461113"; //安卓M的非法ClientID
    private static final String invalidClientIDOfAndroidL = "32001072310243516948"; //安卓l的非法ClientID

    /**
     * Set while a client-ID request is in flight and cleared in its callback or on early abort;
     * refreshClientIDIfNeed reads it once without a lock as a quick exit and again inside the
     * synchronized block before setting it.
     */
    private static boolean isRefreshingClientID = false;

    /**
     * Single process-wide listener told by createResponse whether each task's response decoded;
     * setting a new one replaces the old one, and a null value disables the notifications.
     */
    private static SOTPResponseCallback callback;

    public interface SOTPResponseCallback {
        void onResponse(Task task, boolean deserializeSuccess);
    }

    /**
     * Nested data holder for a response status that carries a list of Id/Value extension pairs;
     * every field is public and the classes have no behavior.
     */
    public static class ReplayTraceBean {
        public ResponseStats ResponseStatus;

        public static class ResponseStats {
            public List<Ext> Extension;

            public static class Ext {
                public String Id;
                public String Value;
            }
        }
    }

    /**
     * Replaces the static listener without synchronization, so it should be set before requests
     * start completing.
     */
    public static void setSOTPResponseCallback(SOTPResponseCallback callback1) {
        callback = callback1;
    }

    /**
     * Delegates to the SOTPExecutor singleton, which owns the connections.
     */
    public static void resetConnections() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37486, new Class[0]).isSupported) {
            return;
        }
        SOTPExecutor.getInstance().resetConnections();
    }

    /**
     * Builds the caller-facing response for a task that has already run or was never sent. It
     * stamps trace data, decodes the body only when the task succeeded, was not canceled and the
     * server code is 0, and notifies the listener. It then picks exactly one outcome branch:
     * cancel, anti-bot, rate limit, forced update, auth failure, or the normal mapping in
     * handleReturnMsg. Only that last branch may save to cache and detach the connection.
     */
    static BusinessResponseEntity createResponse(Task task,
                                                 BusinessRequestEntity request, Class<?> responseClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, request, responseClass}, null, changeQuickRedirect, true, 37484, new Class[]{Task.class, BusinessRequestEntity.class, Class.class});
        if (result.isSupported) {
            return (BusinessResponseEntity) result.result;
        }
        BusinessResponseEntity response = BusinessResponseEntity.getInstance();
        // The trace ID is the client ID and the task serial number joined by a bar, for example
        // client ID "C1" and serial "42" give "C1|42"; it is written into the request first so
        // both sides carry the same value.
        String traceID = String.format("%s|%s", AppInfoConfig.getClientId(), task.getSerialNumberString());
        request.setTraceID(traceID);
        response.setTraceId(request.getTraceID());
        response.setTripTraceId(request.getTripTraceId());
        // Copied before decoding, so a decode failure recorded on the task later has to be synced
        // again below.
        response.setFailType(task.getFailType());
        response.setConnectionID(task.getConnectionID());
        response.setResponseLength(task.getResponseLength());
        String errorInfoFromResponse = "";

        // The measured span covers decoding and the listener callback, and is stored as
        // deserialization time, which logTask later subtracts from service time.
        long start = System.currentTimeMillis();
        if (task.isSuccess() && !task.isCanceled()) {
            ResponseDataBean dataBean = task.getResponseDataBean();
            // A null data bean or any non-zero response code skips decoding, leaving the response
            // bean unset.
            if ((dataBean != null) && (dataBean.getResponseCode() == 0)) {
                CtripBusinessBean responseBean = deserializeResponse(responseClass, task);
                response.setResponseBean(responseBean);
                errorInfoFromResponse = dataBean.getErrorInfor();
                // The listener gets true only on this path, even though deserializeResponse may
                // still have returned null after recording a decode failure on the task.
                if (callback != null) {
                    CommLogUtil.e("AsyncConnection", "sotp success");
                    callback.onResponse(task, true);
                }
            } else {
                errorInfoFromResponse = (dataBean == null) ? "" : dataBean.getErrorInfor();
                if (callback != null) {
                    CommLogUtil.e("AsyncConnection", "sotp failed:" + (dataBean == null ? "null" : dataBean.getResponseCode()));
                    callback.onResponse(task, false);
                }
            }
        } else {
            if (callback != null) {
                CommLogUtil.e("AsyncConnection", "sotp failed:" + task.getFailType());
                callback.onResponse(task, false);
            }
        }
        // Stored even when nothing was decoded, so the value is then just the time spent logging
        // and calling the listener.
        task.setDeserializationTime(System.currentTimeMillis() - start);

        // deserializeResponse sets SERIALIZE_RESPONSE_FAIL on the task when decoding throws; this
        // re-copies it so the response reports it instead of the earlier value.
        if (task.getFailType() != response.getFailType()) {
            response.setFailType(task.getFailType());
        }

        // Branch order matters: a canceled task never triggers server-code policies, and anti-bot
        // wins over rate limit, forced update and auth failure when several flags are set. Cancel
        // and forced update use state "2"; the other special cases use "1" with a fixed error code
        // and the server's error text.
        if (task.isCanceled()) {
            response.setResponseState("2");
        } else if (task.shouldAntiBot()) {
            if (CommConfig.getInstance().getServerCodeActionPolicy() != null) {
                CommConfig.getInstance().getServerCodeActionPolicy().antiBot();
            }
            response.setResponseState("1");
            response.setErrorCode(90005);
            response.setErrorInfo(errorInfoFromResponse);
        } else if (task.shouldLimit()) {
            if (CommConfig.getInstance().getServerCodeActionPolicy() != null) {
                CommConfig.getInstance().getServerCodeActionPolicy().limit();
            }
            response.setResponseState("1");
            response.setErrorCode(429);
            response.setErrorInfo(errorInfoFromResponse);

        } else if(task.shouldForceUpdate()){
            // The policy receives the server's error text; no error code or info is put on the
            // response, only state "2".
            if (CommConfig.getInstance().getServerCodeActionPolicy() != null) {
                CommConfig.getInstance().getServerCodeActionPolicy().forceUpdate(task.getResponseDataBean().getErrorInfor());
            }
            response.setResponseState("2");
        } else if(task.shouldAuthFailed()){
            if (CommConfig.getInstance().getServerCodeActionPolicy() != null) {
                CommConfig.getInstance().getServerCodeActionPolicy().authFailed(String.valueOf(13));
            }
            response.setResponseState("1");
            response.setErrorCode(13);
            response.setErrorInfo(errorInfoFromResponse);
        } else {
            // The normal path, where response code and transport errors become state and error
            // code.
            handleReturnMsg(response, task);
            // Only a response that handleReturnMsg marked with state "0" is passed to the cache
            // handler, together with its task and request.
            if (response.getResponseState() == "0") {
                // 这个task是成功的
                CommConfig.getInstance().getCacheHandler().saveCache(task, request, response);
            }
            // Clears the task's connection reference only on this normal path; the special-case
            // branches above keep it.
            task.setConnection(null);
        }
        return response;
    }

    /**
     * Runs one request synchronously on the calling thread and always returns a response, never
     * null unless the cache handler or patch supplies one. A cache hit is logged and returned
     * without touching the network. A task that is already failed or canceled right after creation
     * skips both cache and network and goes straight to createResponse.
     */
    public static BusinessResponseEntity doService(
            BusinessRequestEntity request, Class<?> responseClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request, responseClass}, null, changeQuickRedirect, true, 37481, new Class[]{BusinessRequestEntity.class, Class.class});
        if (result.isSupported) {
            return (BusinessResponseEntity) result.result;
        }
        // The task carries timing, the HTTP fields and any pre-serialized body copied from the
        // request.
        Task task = createTask(request);
        if (task.isSuccess() && !task.isCanceled()) {
            // A non-null cache answer ends the call here, so createResponse and its listener
            // notification are never reached for cache hits.
            BusinessResponseEntity response = CommConfig.getInstance().getCacheHandler().getCache(task, request);
            if (response != null) {
                logTask(task, request, response);
                return response;
            }
            // Blocks until the task finishes; its outcome is read from the task by createResponse
            // below.
            AsyncExecutors.doServiceWithAsyncSocketSync(task);
        }
        BusinessResponseEntity response = createResponse(task, request, responseClass);
        logTask(task, request, response);
        return response;
    }

    /**
     * Produces the wire request on the task, preferring a body the caller serialized ahead of
     * time. The recorded serialization time adds that earlier serialization cost, for example 3 ms
     * measured here plus 12 ms reported by getSerializedRequestBodyDataTime gives 15 ms. Failures
     * from serializeRequest propagate to the caller as exceptions.
     */
    public static void buildRequest(Task task) throws Exception {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37489, new Class[]{Task.class}).isSupported) {
            return;
        }
        long start = System.currentTimeMillis();
        byte[] requestData = task.getSerializedRequestBodyData();
        // A null pre-serialized body means the request bean must be encoded now according to its
        // encoding type.
        if (requestData == null) {
            requestData = serializeRequest(task);
        }
        task.buildRequest(requestData);
        task.setSerializationTime(System.currentTimeMillis() - start + task.getSerializedRequestBodyDataTime());
    }

    /**
     * Encodes the request bean into bytes chosen by the request's encoding type. Any exception is
     * recorded on the task as SERIALIZE_REQUEST_FAIL with its cause and rethrown as a
     * SOTPException carrying that fail type, so the task state and the thrown error agree.
     */
    private static byte[] serializeRequest(Task task) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37490, new Class[]{Task.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        try {
            byte[] requestData;
            BusinessRequestEntity request = task.getRequestEntity();
            // Encoding types not listed fall to the default branch, which behaves like the Normal,
            // UTF8 and SotpPB group.
            switch (request.getCommEncodingType()) {
                case Normal:
                case UTF8:
                // These types use the bean serializer with the charset CommConfig derives from the
                // request.
                case SotpPB: {
                    String charsetName = CommConfig.getCharsetByRequestEntity(request);
                    requestData = Serialize.serialize(request.getRequestBean(), charsetName);
                    break;
                }
                // These types send the bean's prepared JSON text as UTF-8 bytes; a null JSON body
                // ends in the catch block below.
                case JsonSotp:
                case Json:
                case JsonPB:
                case GraphQL: {
                    String jsonString = request.getRequestBean().getJsonBody();
                    requestData = jsonString.getBytes("UTF-8");
                    break;
                }
                // These types write the bean as a protocol-buffer message.
                case PB:
                case PBSotp:
                case PBJson: {
                    requestData = Serialize.writeMessage(request.getRequestBean());
                    break;
                }
                default:
                    String charsetName = CommConfig.getCharsetByRequestEntity(request);
                    requestData = Serialize.serialize(request.getRequestBean(), charsetName);
                    break;
            }
            return requestData;
        } catch (Exception e) {
            TaskFailEnum failType = TaskFailEnum.SERIALIZE_REQUEST_FAIL;
            task.setFailType(failType);
            task.setException(e);
            throw new SOTPException("serialize fail:" + e.getMessage(), e, failType);
        }
    }

    /**
     * Decodes the response body into a bean whose kind depends on the request's encoding type. Any
     * exception marks the task SERIALIZE_RESPONSE_FAIL with its cause and returns whatever was
     * built before the failure, which is null if the exception came from the decoder call itself.
     * Callers must therefore handle a null bean and check the task's fail type.
     */
    private static CtripBusinessBean deserializeResponse(Class<?> responseClass, Task task) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{responseClass, task}, null, changeQuickRedirect, true, 37491, new Class[]{Class.class, Task.class});
        if (result.isSupported) {
            return (CtripBusinessBean) result.result;
        }
        CtripBusinessBean responseBean = null;
        try {
            BusinessRequestEntity request = task.getRequestEntity();
            ResponseDataBean responseData = task.getResponseDataBean();
            // When the request was sent pre-serialized, the raw response bytes are passed back
            // untouched in a plain bean and decoding is left to the caller.
            if (task.getSerializedRequestBodyData() != null) {//提前序列化
                responseBean = new CtripBusinessBean();
                responseBean.setDataBody(responseData.getBodyData());
            } else {
                switch (request.getCommEncodingType()) {
                    // Protocol-buffer responses are parsed straight into the requested response
                    // class.
                    case SotpPB:
                    case PB:
                    case JsonPB: {
                        byte[] body = responseData.getBodyData();
                        responseBean = Serialize.readMessage(body, responseClass);
                        break;
                    }
                    // JSON-style responses are not mapped to a class; the bean keeps the body as a
                    // UTF-8 string together with the service code from the request bean.
                    case SotpJson:
                    case Json:
                    case GraphQL:
                    case PBJson: {
                        responseBean = new CtripBusinessBean();
                        responseBean.setRealServiceCode(request.getRequestBean().getRealServiceCode());
                        String charsetName = "UTF-8";
                        responseBean.setCharsetName("UTF-8");
                        byte[] data = responseData.getBodyData();
                        responseBean.setJsonBody(new String(data, charsetName));
                        break;
                    }
                    // The request for this type goes out as JSON in serializeRequest, yet its
                    // response is decoded with the bean deserializer in UTF-8.
                    case JsonSotp: {
                        String charsetName = "UTF-8";
                        byte[] data = responseData.getBodyData();
                        responseBean = (CtripBusinessBean) Serialize.deserialize(data, responseClass, charsetName);
                        break;
                    }
                    // These types, and any unlisted one, decode with the charset reported by the
                    // response data instead of a fixed one.
                    case Normal:
                    case UTF8:
                    default: {
                        String charsetName = responseData.getCharsetName();
                        byte[] data = responseData.getBodyData();
                        responseBean = (CtripBusinessBean) Serialize.deserialize(data, responseClass, charsetName);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Decode errors are recorded on the task instead of thrown, so createResponse
            // continues and logging sees the failure.
            task.setFailType(TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
            task.setException(e);
        }
        return responseBean;
    }

    /**
     * Maps the task outcome onto response state and error code. A successful task with server code
     * 0 gives state "0" and code 0. Code 1 gives state "1" with the server's text and code 10001,
     * or code 90004 with a generic message when the text is empty. Any other code also gives
     * 90004. A failed task gives 90003 for socket timeouts, 90004 for data errors and 90002
     * otherwise.
     */
    private static void handleReturnMsg(BusinessResponseEntity response, Task task) {
        if (PatchProxy.proxy(new Object[]{response, task}, null, changeQuickRedirect, true, 37492, new Class[]{BusinessResponseEntity.class, Task.class}).isSupported) {
            return;
        }
        // On this path the response data bean is assumed to be present, since its code is read
        // without a null check.
        if (task.isSuccess()) {
            ResponseDataBean responseData = task.getResponseDataBean();
            int responseCode = responseData.getResponseCode();
            switch (responseCode) {
                case 0: {  //执行没有错误
                    response.setResponseState("0");
                    response.setErrorCode(0);
                    response.setErrorInfo("");
                    break;
                }
                case 1: { //执行失败,错误信息在error中
                    response.setResponseState("1");
                    // Only code 1 records the server's own error code as an enum value on the
                    // response.
                    response.errorCodeFromServer = ErrorCodeFromServerEnum.getEnumByValue(responseData.getErrorCode());
                    String errorInfo = responseData.getErrorInfor();
                    if (StringUtil.emptyOrNull(errorInfo)) {
                        response.setErrorCode(90004);
                        response.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(
                                90004, task));
                    } else {
                        response.setErrorCode(10001);
                        response.setErrorInfo(errorInfo);
                    }
                    break;
                }
                default: {// 未知错误
                    response.setResponseState("1");
                    response.setErrorCode(90004);
                    response.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(
                            90004, task));
                    break;
                }
            }
        } else {
            // Transport failures are checked from most to least specific: a timeout exception wins
            // over the data-error flag.
            response.setResponseState("1");
            if (task.getException() instanceof SocketTimeoutException) {
                response.setErrorCode(90003);
                response.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(
                        90003, task));
            } else if (task.isDataError()) {
                response.setErrorCode(90004);
                response.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(
                        90004, task));
            } else {
                response.setErrorCode(90002);
                response.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(
                        90002, task));
            }
        }
    }

    /**
     * Creates a Task for the request and stamps start time as a date value and as milliseconds.
     * The millisecond value is the base for every duration logTask and logRequest compute. The
     * request bean's data body is copied as the pre-serialized body; when that is null,
     * buildRequest serializes later and logTask does full logging, and when it is present, logging
     * is left to whoever holds the response.
     */
    static Task createTask(BusinessRequestEntity request) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 37488, new Class[]{BusinessRequestEntity.class});
        if (result.isSupported) {
            return (Task) result.result;
        }
        Task task = new Task(request);
        task.setStartTime(DateUtil.getCurrentTime());
        task.setStartTimeMills(System.currentTimeMillis());
        task.setHttpOperation(request.getHttpOperation());
        task.setHttpServiceCode(request.getHttpServiceCode());
        //提前序列化
        task.setSerializedRequestBodyData(request.getRequestBean().getDataBody());
        return task;
    }

    /**
     * Only records the cancel state under the token in ThreadStateManager; nothing here interrupts
     * the request, so the effect depends on code that reads that state.
     */
    public static void cancelService(String token) {
        if (PatchProxy.proxy(new Object[]{token}, null, changeQuickRedirect, true, 37485, new Class[]{String.class}).isSupported) {
            return;
        }
        ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
    }

    /**
     * Convenience overload that treats the task as not on-road.
     */
    public static long logTask(Task task, BusinessRequestEntity request,
                               BusinessResponseEntity response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, request, response}, null, changeQuickRedirect, true, 37482, new Class[]{Task.class, BusinessRequestEntity.class, BusinessResponseEntity.class});
        if (result.isSupported) {
            return (Long) result.result;
        }
        return logTask(task, request, response, false);
    }

    /**
     * Closes the task's timing and either logs it fully or defers that. The returned value is the
     * milliseconds spent attaching the task to the response on the deferred path, and 0 after full
     * logging.
     */
    public static long logTask(Task task, BusinessRequestEntity request,
                               BusinessResponseEntity response, boolean onRoad) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, request, response, Byte.valueOf(onRoad ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 37483, new Class[]{Task.class, BusinessRequestEntity.class, BusinessResponseEntity.class, Boolean.TYPE});
        if (result.isSupported) {
            return (Long) result.result;
        }
        task.setEndTime(DateUtil.getCurrentTime());
        // Service time is total elapsed time minus the measured stages, for example 500 ms elapsed
        // minus 15 serialization, 80 connection and 5 deserialization gives 400 ms.
        task.setServiceTime(System.currentTimeMillis() - task.getStartTimeMills() - task.getSerializationTime() - task.getConnectionTime() - task.getDeserializationTime());
        long save = 0;
        // Full logging runs for ordinary requests or on-road responses; a pre-serialized request
        // that is not on-road only gets the task attached to its response for later logging.
        if ((task.getSerializedRequestBodyData() == null) || (onRoad == true)) {
            logRequest(request, task, task.getStartTimeMills(), response);
            CommLogUtil.writeCommLog(task);
        } else {
            long start = System.currentTimeMillis();
            response.setTask(task);
            save = System.currentTimeMillis() - start;
        }
        return save;
    }

    /**
     * Returns the task's fail code text, "" for a null task, or "(-214)" when a connection failure
     * coincides with the latest connection having hit a DNS error.
     */
    private static String formatConnectionErrorCode(Task task) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37503, new Class[]{Task.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (task == null) {
            return "";
        }
        String failTypeCode = task.getFailTypeCode();
        if ((TaskFailEnum.CONNECTION_FAIL == task.getFailType())
                && SocketFactory.isLatestConnectionDNSError()) {
            return "(-214)";
        }
        return failTypeCode;
    }

    /**
     * Returns the set's text form without its outer braces, but only when that text starts with
     * "{" and ends with "}"; a null or empty set, any other text form, or an exception gives "". A
     * set whose text starts with "[" therefore also yields "".
     */
    private static String formatIDCIPList(Set<String> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 37500, new Class[]{Set.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String ipList = "";
        try {
            if ((list != null) && (list.size() >= 1)) {
                String listString = list.toString();
                if (TextUtils.isEmpty(listString)) {
                    return "";
                }

                if (listString.startsWith("{") && listString.endsWith("}")) {
                    ipList = listString.substring(1, listString.length() - 1);
                }
            }
        } catch (Exception e) {
            LogUtil.e("Executors", "formatIDCIPList", e);
        }
        return ipList;
    }

    /**
     * Collects one flat map of string fields describing the task, from timings and addresses to
     * cache origin, response state and codec details. It prints the map outside production,
     * optionally merges it into the response's extra log info, and sends it as a cancel, success
     * or failure monitor event, with replay tracing, fault reporting and network-quality feedback
     * depending on the outcome. It returns the total time in milliseconds since start.
     */
    private static long logRequest(BusinessRequestEntity request, Task task, long start, BusinessResponseEntity response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request, task, Long.valueOf(start), response}, null, changeQuickRedirect, true, 37494, new Class[]{BusinessRequestEntity.class, Task.class, Long.TYPE, BusinessResponseEntity.class});
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Durations are sent in seconds as float text, for example 1530 ms becomes "1.53".
        long mTotalTime = System.currentTimeMillis() - start;
        final String network = NetworkStateUtil.getNetworkTypeInfo();
        String exception = "";
        if (task.getException() != null) {
            exception = ExceptionUtil.getExceptionDetailInfor(task.getException());
        }

        String reqCharset = CommConfig.getCharsetByRequestEntity(request);
        // "1" when the request charset is UTF-8 in any letter case, else "0".
        final String isUTF8 = reqCharset.equalsIgnoreCase("UTF-8") ? "1" : "0";
        String gatewayTime = (task.getResponseDataBean() != null) ? task.getResponseDataBean().getGatewayTime() : "";
        String gatewayRegion = (task.getResponseDataBean() != null) ? task.getResponseDataBean().getGateRegion() : "";
        // The gateway region is also written into the response, so callers see it even though
        // logging is a side task.
        response.setGateRegion(gatewayRegion);

        HashMap<String, String> params = new HashMap<>();
        // Put before the try block, so this key survives even if building the remaining fields
        // throws.
        params.put("replayTraceID", request.getTripTraceId());
        try {
            //基础
            params.put("businessCode", task.getBusinessCode());
            // Yields "(-214)" for DNS-caused connection failures, otherwise the task's own fail
            // code.
            params.put("failTypeCode", formatConnectionErrorCode(task));
            if (!task.isSuccess() && !TextUtils.isEmpty(exception)) {
                params.put("exception", exception);
            }
            params.put("serverIP", task.getIpForLog());
            params.put("isPreload", request.isPreLoad ? "1" : "0");
            String realIP = task.getRealIpForLog();
            params.put("realIP", realIP);
            String serverIpFrom = task.getServerIpFrom();
            params.put("ip_from", serverIpFrom);
            params.put("serialNumber", task.getSerialNumberString());
            params.put("appOnForeground", FoundationContextHolder.isAppOnForeground() ? "1" : "0");
            params.put("serverPort", task.getPortString());
            // Queue and wait times are measured from when the task entered the queue, for example
            // queued at 1000 ms and started at 1250 ms gives "0.25".
            params.put("inQueueWaitTime", String.valueOf((task.getStartTimeMills() - task.getInQueueTimeMills()) / 1000f));
            params.put("connWaitTime", String.valueOf((task.getConnectionWaitTime() - task.getInQueueTimeMills()) / 1000f));
            params.put("requestWaitTime", String.valueOf((task.getRequestWaitTime() - task.getInQueueTimeMills()) / 1000f));
            // Reported as "-1" when either the request or response timestamp was never set,
            // instead of producing a misleading difference.
            params.put("responseWaitTime", (task.getResponseWaitTime() <= 0 || task.getRequestWaitTime() <= 0) ?
                    "-1"
                    :
                    String.valueOf((task.getResponseWaitTime() - task.getRequestWaitTime()) / 1000f));
            //回调处理的时间
            long handleTime =
                    task.getResponseWaitTime() == 0 ?
                            task.getResponseHandleTime() - task.getStartTimeMills()
                            :
                            task.getResponseHandleTime() - task.getResponseWaitTime();
            // Callback handling time is measured from the response time, or from the task start
            // when no response time was recorded, for example response at 2000 ms and handling at
            // 2040 ms gives "0.04".
            params.put("responseHandleTime", String.valueOf(handleTime / 1000f));
            params.put("responseCallbackQueueTime", String.valueOf(task.getResponseCallbackQueueTime() / 1000f));
            // Only logged when both timestamps were set, since a zero value would give a
            // meaningless negative result.
            if (task.getSendStartTime() > 0 && task.getConnectionWaitTime() > 0) {
                /**
                 * 【任务排队】等待连接 + 【连接】连接时间 + 【请求】发送队列 = sendStartTime
                 * 所以等待队列 = 【任务排队】 + 【连接】 = sendStartTime - 等待连接时间(connectionWaitTime) - 连接时间(connectionTime)
                 */
                params.put(
                        "sendRequestQueueTime",
                        String.valueOf(((task.getSendStartTime() - task.getConnectionWaitTime() - task.getConnectionTime()) / 1000f)));
            }

            // Unlike totalTime, this includes time spent queued before the task started.
            params.put("totalTimeWithQueue", String.valueOf(((System.currentTimeMillis() - task.getInQueueTimeMills()) / 1000f)));

            params.put("networkInfo", network);

            params.put("taskRequestCount", String.valueOf(task.getRequestCount()));//任务请求个数

            // Counts how many requests the task's connection has carried; 0 when the connection is
            // already detached, as createResponse does on its normal path.
            long aLiveConnRequestCount = (task.getConnection() != null) ? task.getConnection().getRequestCount() : 0;
            params.put("connRequestCount", String.valueOf(aLiveConnRequestCount));
            params.put("totalTime", String.valueOf((mTotalTime / 1000f)));
            params.put("connTime", String.valueOf(((task.getConnectionTime()) / 1000f)));
            params.put("serialTime", String.valueOf(((task.getSerializationTime()) / 1000f)));
            params.put("serviceTime", String.valueOf(((task.getServiceTime()) / 1000f)));
            params.put("sendTime", String.valueOf(((task.getSendTime()) / 1000f)));
            params.put("receiveTime", String.valueOf(((task.getReceiveTime()) / 1000f)));
            params.put("deserialTime", String.valueOf(((task.getDeserializationTime()) / 1000f)));
            //网关时间
            params.put("gatewayTime", gatewayTime);
            params.put("gatewayRegion", gatewayRegion);
            int requestSize = (task.getRequestData() == null) ? 0 : task.getRequestData().length;
            params.put("requestSize", String.valueOf(requestSize));

            long responseSize = task.getResponseLength();
            params.put("responseSize", "" + responseSize);

            params.put("isCustomSerialized", (task.getSerializedRequestBodyData() == null) ? "0" : "1");
            String responseFrom = "server";
            String requestChannel = "tcp";
            // Disk cache is named only for the memory-and-disk location; any other or unset
            // location counts as memory cache.
            if (task.isFromCache()) {
                if (task.getCacheLocation() != null && task.getCacheLocation() == CacheConfig.CacheLocation.MEM_AND_DISK) {
                    responseFrom = "diskCache";
                } else {
                    responseFrom = "memoryCache";
                }
                requestChannel = "cache";
            }
            // Checked after the cache branch, so an on-road task overrides any cache labels.
            if (task.isOnLoad()) {
                responseFrom = "onRoadCache";
                requestChannel = "onroad";
            }
            params.put("responseFrom", responseFrom);
            params.put("requestChannel", requestChannel);//请求通道
            String code = response.getResponseState();
            params.put("responseCode", code);   //返回码
            params.put("responseErrorCode", "" + response.getErrorCode());  //返回错误码
            String responseErrorInfo = response.getErrorInfo();
            if (!TextUtils.isEmpty(responseErrorInfo)) {
                params.put("responseErrorInfo", responseErrorInfo);
            }

            ErrorCodeFromServerEnum errorCodeFromServer = response.errorCodeFromServer;
            // "0" when no server error code was recorded, which handleReturnMsg only records for
            // response code 1.
            params.put("errorCodeFromServer", errorCodeFromServer != null ? String.valueOf(errorCodeFromServer.getValue()) : "0");
            // A cached time of -1 means no cache age, and the key is then left out.
            if (response.getCachedTime() != -1) {
                params.put("cachedTime", String.valueOf((response.getCachedTime() / 1000f)));
            }
            params.put("isUTF8", isUTF8); //utf8判断
            String retried = task.isRetried() ? "1" : "0";
            params.put("retried", retried);  // 是否重试
            String isCanceled = task.isCanceled() ? "1" : "0";
            params.put("isCancelled", isCanceled);  // 任務取消标记
            String antiBot = task.shouldAntiBot() ? "1" : "0";
            params.put("antiBot", antiBot);  //抗抓取失败标记
            String authFailed = task.shouldAuthFailed() ? "1" : "0";
            params.put("authFailed", authFailed);

            String requestTraceId = request.getTraceID();
            // Falls back to the response's trace ID when the request has none.
            if (TextUtils.isEmpty(requestTraceId)) {
                requestTraceId = response.getTraceId();
            }
            params.put("traceID", requestTraceId);    //请求的唯一id
            params.put("tripTraceID", request.getTripTraceId());    //新生成的唯一id
            params.put("extention", CookieManager.getInstance().getExtentionStr(task.getBusinessCode()));
            // An SOTP connection reports its own alive time; other or missing connections fall
            // back to the time stored on the task.
            if (task.getConnection() != null && task.getConnection() instanceof SOTPConnection) {
                params.put("aliveTime", ((SOTPConnection) task.getConnection()).getConnectAliveTime());
            } else {
                params.put("aliveTime", "" + task.getConnectAliveTime());
            }
            params.put("connectionID", "" + task.getConnectionID());
            params.put("clientIp", CookieManager.getInstance().getClientSourceIP());
            params.put("apiVersion", task.getApiVersion() + "_" + "0805");
            // "1" only when the connection type is the AKAMAIM acceleration type.
            params.put("acceleration", ((task.getConnectionType() != null) && (task.getConnectionType() == AsyncConnection.ConnectionType.AKAMAIM)) ? "1" : "0");
            // Each address is followed by a comma, for example "a,b," for two addresses.
            if (task.getUsedAddress() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String key : task.getUsedAddress()) {
                    stringBuilder.append(key + ",");
                }
                params.put("usedAddress", stringBuilder.toString());
            }
            params.put("traceIDForGateway", task.getTraceIDV2());
            //encodingType为编码类型的序号减1
            params.put("encodingType", String.valueOf(request.getCommEncodingType().ordinal() - 1));
            // For example, an encoding type at ordinal 3 is logged as "2".
            if (task.getRequestDataBean() != null) {
                String codeReq = task.getRequestDataBean().dataHandleType + "";
                params.put("processCodeReq", codeReq);
            }
            if (task.getResponseDataBean() != null) {
                String codeResp = task.getResponseDataBean().getDataHandleType() + "";
                params.put("processCodeResp", codeResp);
            }
            // Reports which send-queue implementation is enabled in CommConfig.
            params.put("sotpQueueVersion",
                    CommConfig.getSotpQueueV3Enable() ? "v3" : "v2");
            params.put("responsePoolThreadCount", "" + SOTPClient.getInstance().getCurrentResponsePoolThreadCount());
        } catch (Exception e) {
            // An exception leaves the map partly filled; logging continues with whatever keys were
            // set.
            e.printStackTrace();
            LogUtil.eWithUBT("log logRequest error", e);
        }
        // Request-supplied extra fields are added last among these and overwrite any key of the
        // same name.
        if (request.getLogExtInfo() != null) {
            params.putAll(request.getLogExtInfo());
        }
        // Steps are joined with a dash after each, for example "a-b-".
        if (task.testSteps != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : task.testSteps) {
                stringBuilder.append(key + "-");
            }
            params.put("testSteps", stringBuilder.toString());
        }
        /**
         * 控制台打印日志
         */
        printTaskLog("task_finish_tag", params);
        // The total time in seconds is also put on the response's extra log info whether or not
        // the merge below happens.
        response.getExtLogInfo().put("sotpTime", "" + mTotalTime / 1000f);

        // Keys added from here on are missing from the console print done just above.
        params.put("forceUseCellular", task.isForceUseCellular() ? "1" : "0");
        params.put("ctUniteVersion", "1");

        // The quality class is added only once the network-quality manager is ready.
        if (NqeManger.getInstance().isReady()) {
            params.put("qualityType", "" + NqeManger.getInstance().getLastQuality());
        }
        //merge ubt data
        final boolean needMergeUBT = needMergeUBTLog(task.getBusinessCode());
        // Only for the one business code accepted by needMergeUBTLog, the fields are copied into
        // the response with a "sotp_" prefix.
        if (needMergeUBT) {
            mergeUBTData(params, response);
        }

        /**
         * 不包含网关的sotp请求的延时
         */
        double gatewayTimeMills = task.getResponseDataBean() != null ? task.getResponseDataBean().getGatewayTimeDouble() * 1000 : 0;
        // Transit cost excludes gateway time, for example 300 ms receive time with a 0.12 s
        // gateway time gives 180 ms.
        double sotpCost = task.getReceiveTime() - gatewayTimeMills;//sotp在途消耗
        // Cancel is checked first, so a canceled task reports nothing to network quality. A
        // success needs both a successful task and a server code other than 1; anything else
        // counts as failure.
        if (task.isCanceled()) {
            CommLogUtil.logMonitor("o_task_cancel", (mTotalTime / 1000f), params);
        } else if (task.isSuccess() && !taskResponseIsFail(task)) {
            // When the fields were merged into the response, the separate success event and replay
            // trace are skipped, but failures are still sent.
            if (!needMergeUBT) {
                CommLogUtil.logMonitor("o_task_success", (mTotalTime / 1000f), params);
                replayTrace(params, response, true);
            }
            NqeManger.getInstance().reportSOTPRequest(true, sotpCost);
        } else {
            CommLogUtil.logMonitor("o_task_fail", (mTotalTime / 1000f), params);
            replayTrace(params, response, false);
            reportMalfunction(params, task, mTotalTime / 1000f);
            NqeManger.getInstance().reportSOTPRequest(false, sotpCost);
        }

        // Runs after the events are sent and drops the thread-state entry of pre-serialized tasks.
        removeTaskForCustomerSerializedData(task);
        logToFlipper(task, request, response, params, gatewayTime);
        return mTotalTime;
    }

    /**
     * Sends a trace of the finished request to the debug tool reporter when that tool is enabled.
     * The body sent is the response JSON string, else the bean serialized with fastjson, else a
     * fixed placeholder message; failed tasks instead send JSON with the fail code, exception
     * detail and status. Any exception is caught and printed, so reporting cannot affect the
     * request.
     */
    private static void logToFlipper(Task task, BusinessRequestEntity request, BusinessResponseEntity response, Map<String, String> params, String serverTime) {
        if (PatchProxy.proxy(new Object[]{task, request, response, params, serverTime}, null, changeQuickRedirect, true, 37498, new Class[]{Task.class, BusinessRequestEntity.class, BusinessResponseEntity.class, Map.class, String.class}).isSupported) {
            return;
        }
        if (!FlipperBusinessUtil.isTripToolsEnable()) {
            return;
        }
        try {
            int errorCode;
            try {
                // A fail code that does not parse as an integer is reported as -1.
                String failTypeCode = Task.getFailCodeDesc(task.getFailType());
                errorCode = Integer.parseInt(failTypeCode);
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = -1;
            }
            String serviceCode = null;
            if (request.getRequestBean() != null) {
                serviceCode = request.getRequestBean().getRealServiceCode();
            }
            // Cancel takes priority over success when both flags are set.
            String status = task.isCanceled() ? "CANCLE" : task.isSuccess() ? "SUCCESS" : "FAIL";

            byte[] respCtx;
            if (task.isSuccess()) {
                if (!StringUtil.emptyOrNull(response.responseJsonString)) {
                    respCtx = response.responseJsonString.getBytes();
                } else if (response.getResponseBean() != null) {
                    respCtx = JSON.toJSONString(response.getResponseBean()).getBytes();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "报文无法解析");
                    respCtx = jsonObject.toJSONString().getBytes();
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                String errorDetail = "";
                if (task.getException() != null) {
                    errorDetail = ExceptionUtil.getExceptionDetailInfor(task.getException());
                }
                jsonObject.put("errorCode", Task.getFailCodeDesc(task.getFailType()));
                jsonObject.put("errorReason", errorDetail);
                jsonObject.put("status", status);
                respCtx = jsonObject.toJSONString().getBytes();
            }

            // Business cookies are looked up for the request's service code, which is null when
            // the request has no bean.
            Map<String, String> bu = CookieManager.getInstance().getExtentionMap(CookieManager.getInstance().getBUCookiesForService(serviceCode));
            HttpTraceReporter.reportHttpTrace(
                    request.getToken(),
                    "SOTP",
                    serviceCode,
                    System.currentTimeMillis(),
                    errorCode,
                    params,
                    bu,
                    serverTime,
                    respCtx
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除客户自定义的序列化的requestBodyData
     */
    private static void removeTaskForCustomerSerializedData(Task task) {
        // What is removed is the ThreadStateManager entry keyed by the task's token, and only for
        // tasks that carried a pre-serialized body; a null task is ignored.
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37499, new Class[]{Task.class}).isSupported) {
            return;
        }
        if (task == null) {
            return;
        }
        if (task.getSerializedRequestBodyData() != null) {
            ThreadStateManager.removeThreadState(task.getToken());
        }
    }

    /**
     * Copies every log field into the response's extra log info under a "sotp_" prefix, for
     * example "totalTime" becomes "sotp_totalTime". Nothing is written for an empty map, and
     * exceptions are logged and swallowed.
     */
    private static void mergeUBTData(HashMap<String, String> params, BusinessResponseEntity response) {
        if (PatchProxy.proxy(new Object[]{params, response}, null, changeQuickRedirect, true, 37502, new Class[]{HashMap.class, BusinessResponseEntity.class}).isSupported) {
            return;
        }
        Map<String, String> logMap = new HashMap<>();
        try {
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    logMap.put("sotp_" + entry.getKey(), entry.getValue());
                }
            }
            if (response != null && !logMap.isEmpty()) {
                response.getExtLogInfo().putAll(logMap);
            }
        } catch (Exception e) {
            LogUtil.e("Executors", "mergeUBTData exception", e);
        }
    }

    /**
     * True for exactly one business code and false for every other, including null.
     */
    private static boolean needMergeUBTLog(String businessCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{businessCode}, null, changeQuickRedirect, true, 37501, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if ("95000001".equals(businessCode)) {
            return true;
        }
        return false;
    }

    /**
     * Forwards a network record to the replay collector only when a base-info provider exists and
     * is collecting. Two business codes are excluded, as are entries whose "isFromCache" field is
     * "1". The network ID from the trace is included only for successes, while the status field
     * carries the success flag.
     */
    private static void replayTrace(Map<String, String> params, BusinessResponseEntity response, boolean isSucc) {
        if (PatchProxy.proxy(new Object[]{params, response, Byte.valueOf(isSucc ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 37497, new Class[]{Map.class, BusinessResponseEntity.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (params == null) {
            return;
        }
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        if (baseInfoProvider == null) {
            return;
        }
        if (!baseInfoProvider.replayCollecting()) {
            return;
        }

        String businessCode = params.get("businessCode");
        if ("95000001".equals(businessCode) || "95000000".equals(businessCode)) {
            return;
        }

        if ("1".equals(params.get("isFromCache"))) {
            return;
        }

        Map<String, Object> collectData = new HashMap<>();
        collectData.put("type", "network");
        collectData.put("from", "o_task_success");
        collectData.put("serviceCode", businessCode);
        collectData.put("serviceName", "");
        collectData.put("seq", SOAHTTPUtil.getRequestRelativeSeq(params));
        collectData.put("status", isSucc);
        if (isSucc) {
            collectData.put("networkId", params.get("replayTraceID"));
        }

        CollectFoundationDataManager.INSTANCE.accept(collectData);
    }

    /**
     * 上报错误监控到Malfunction
     */
    private static void reportMalfunction(Map<String, String> params, final Task task, final Number duration) {
        if (PatchProxy.proxy(new Object[]{params, task, duration}, null, changeQuickRedirect, true, 37496, new Class[]{Map.class, Task.class, Number.class}).isSupported) {
            return;
        }
        // Does nothing when the fault center is disabled; otherwise sends the failure with its
        // duration in seconds.
        CTMalfunctionCenter bus = CTMalfunctionCenter.INSTANCE;
        if (!bus.isEnable()) {
            return;
        }

        final String from = "o_task_fail";
        final String type = "Network";
        Map<String, String> ext = Collections.emptyMap();

        // The subtype is "client" unless the server answered with code 1, in which case it is
        // "server"; a null task sends an empty extension map.
        if (task != null) {
            ext = new HashMap<>();
            ext.put("subtype", "client");
            ResponseDataBean response = task.getResponseDataBean();
            // 是否为服务器错误
            if (response != null && response.getResponseCode() == 1) {
                ext.put("subtype", "server");
            }
        }
        bus.collect(from, duration, type, ext, params);
    }

    /**
     * True only when the server answered with code 1; a missing task or data bean counts as not
     * failed.
     */
    private static boolean taskResponseIsFail(Task task) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37495, new Class[]{Task.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return task != null && task.getResponseDataBean() != null && task.getResponseDataBean().getResponseCode() == 1;
    }

    /**
     * Prints all fields as "key:value | " pairs followed by "success" or "fail", depending on
     * whether the fail code is "(-200)". It does nothing in the production environment, and the
     * map is assumed to contain "failTypeCode", which logRequest puts first.
     */
    private static void printTaskLog(String tag, HashMap<String, String> params) {
        if (PatchProxy.proxy(new Object[]{tag, params}, null, changeQuickRedirect, true, 37493, new Class[]{String.class, HashMap.class}).isSupported) {
            return;
        }
        if (CommLogUtil.isProductEnv()) {
            return;
        }
        StringBuilder logString = new StringBuilder();

        for (String s : params.keySet()) {
            logString.append(s).append(":").append(params.get(s)).append(" | ");
        }
        if (params.get("failTypeCode").equalsIgnoreCase("(-200)")) {
            logString.append("success");
        } else {
            logString.append("fail");
        }
        CommLogUtil.d(tag, logString.toString());
    }

    /**
     * cid接口在session拦截时不请求
     */
    public static void refreshClientIDIfNeed() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37487, new Class[0]).isSupported) {
            return;
        }
        // Requests a new client ID from the server when the current one needs replacing, running
        // at most one request at a time and only in the main process. The gates run in order:
        // process, request blocking, session blocking, in-flight flag, then whether the ID needs
        // replacing. The request is asynchronous, and its callback stores an accepted ID through
        // the client-ID provider.
        boolean isMainProcess = AppInfoUtil.isMainProcess(FoundationContextHolder.getContext());
        if (!isMainProcess) return; //只主进程需要请求cid
        // Passing null asks the block queue about blocking in general rather than for a specific
        // request.
        if (SOTPRequestBlockQueue.getInstance().needBlock(null)) {
            return;
        }
        //session拦截时不请求
        boolean isNeedBlockCid = SOTPRequestBlockQueue.getInstance().isNeedBlockCid();
        if (isNeedBlockCid) {
            return;
        }
        // Unsynchronized quick exit; the same flag is checked again under the class lock below.
        if (isRefreshingClientID) {
            return;
        }
        // Without a provider the refresh flag stays false, which the check below treats as needing
        // a refresh.
        boolean clientIDProviderIsNotNull = CommConfig.getInstance().getClientIDProvider() != null;
        boolean isNeedToRefreshCid = false;
        String currentClientID = AppInfoConfig.getClientId();
        if (clientIDProviderIsNotNull) {
            isNeedToRefreshCid = CommConfig.getInstance().getClientIDProvider().isCurrentNewClientID();
        }
        // A refresh goes ahead when the provider says the current ID is not new, or when the
        // current ID equals one of three fixed values; otherwise the method returns.
        if (!isNeedToRefreshCid || (currentClientID.equalsIgnoreCase("00000000000000000000")) || (currentClientID.equalsIgnoreCase(invalidClientIDOfAndroidM)) ||
                (currentClientID.equalsIgnoreCase(invalidClientIDOfAndroidL))) {
            // continue
        } else {
            return;
        }

        // The check-and-set of the in-flight flag is atomic under the class lock, so concurrent
        // callers send at most one request.
        synchronized (Executors.class) {
            if (isRefreshingClientID) {
                return;
            }
            isRefreshingClientID = true;
            final long startTime = System.currentTimeMillis();
            final String deviceID = DeviceUtil.getDeviceID();
            // An empty device ID outside privacy-restricted mode aborts with a trace, and the flag
            // is cleared here since no callback will run.
            if (TextUtils.isEmpty(deviceID) && !FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {//deviceID为空在隐私限制情况下是正常的
                isRefreshingClientID = false;
                Map<String, String> param = new HashMap<>();
                param.put("androidId", DeviceUtil.getAndroidID());
                UBTLogUtil.logDevTrace("o_cid_deviceid_empty", param);
                return;
            }
            // Captured as finals for the callback, which logs the values from before the request.
            final String currentClientIDForUseFinal = currentClientID;

            final String deviceIDFinal = deviceID;

            final ClientIDRequest idRequest = new ClientIDRequest();
            idRequest.deviceID = deviceID;

            // In privacy-restricted mode a random "guid_" plus UUID replaces the device ID in the
            // request only; the logged device ID stays the one read above.
            if (FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) { //隐私合规的情况下生成guid，后面所有逻辑都基于此
                idRequest.deviceID = "guid_" + UUID.randomUUID().toString();
                LogUtil.e("SOTP GUID", idRequest.deviceID);
            }

            idRequest.ubtVID = UBTLogPrivateUtil.getUBTVid();

            BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
            // Sent as a protocol-buffer request on a short connection, with its response decoded
            // as ClientIDResponse.
            requestEntity.setProtocolBuffer(true);
            requestEntity.setRequestBean(idRequest);
            requestEntity.setShortConn(true);
            requestEntity.setResponseClass(ClientIDResponse.class);
            // The callback runs once the request finishes; this method returns immediately, and
            // the flag stays set until then.
            SOTPClient.getInstance().sendSOTPRequest(requestEntity, new SOTPClient.SOTPCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
                    if (PatchProxy.proxy(new Object[]{response, error}, this, changeQuickRedirect, false, 37504, new Class[]{BusinessResponseEntity.class, SOTPClient.SOTPError.class}).isSupported) {
                        return;
                    }
                    // Cleared first, so a later refresh can start even if handling below throws.
                    isRefreshingClientID = false;
                    boolean success = false;
                    boolean newCid = false;
                    String returnCid = "";
                    try {
                        ClientIDResponse responseBean = (ClientIDResponse) response.getResponseBean();
                        // Accepted only when state is "0" and the returned ID is non-empty and
                        // exactly 20 characters; a null response bean throws and is logged as a
                        // client-ID error.
                        if (StringUtil.equalsIgnoreCase(response.getResponseState(), "0") && //cid生成成功
                                !StringUtil.emptyOrNull(responseBean.clientID) && responseBean.clientID.length() == 20) {
                            returnCid = responseBean.clientID;

                            // The ID is stored only when a provider is configured, but the refresh
                            // still counts as a success without one.
                            if (CommConfig.getInstance().getClientIDProvider() != null) {
                                CommConfig.getInstance().getClientIDProvider().saveClientID(returnCid);
                            }
                            newCid = responseBean.isNew;
                            success = true;
                        }
                    } catch (Exception exp) {
                        String errorMsg = ExceptionUtil.getExceptionDetailInfor(exp);
                        Map<String, String> param = new HashMap<>();
                        param.put("errorMsg", errorMsg);
                        CommLogUtil.d("client_id_error_tag", errorMsg);
                        CommLogUtil.logTrace("dev_client_id_error", param);
                    } finally {
                        // Runs on every outcome, so a success or failure monitor event is always
                        // sent with the time in seconds since the request started.
                        if (FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
                            LogUtil.e("SOTP GUID", idRequest.deviceID + " newClientID: " + returnCid);
                        }

                        double timeCost = (System.currentTimeMillis() - startTime) / 1000f;
                        HashMap<String, String> params = new HashMap<>();

                        params.put("currentClientID", currentClientIDForUseFinal);
                        params.put("newClientID", returnCid);
                        params.put("deviceID", deviceIDFinal);
                        params.put("bundleId", "NEW_BUNDLE_ID");
                        params.put("isNewClientID", newCid ? "1" : "0");
                        params.put("clientIDProviderIsNotNull", clientIDProviderIsNotNull ? "1" : "0");
                        params.put("originDeviceId", deviceIDFinal);

                        // The usage statistics call runs only for successful refreshes that the
                        // server marks as a new ID.
                        if (success) {
                            CommLogUtil.logMonitor("o_clientid_success", timeCost, params);
                            if (newCid) {
                                //新设备的首次cid才上报
                                CTUsageStatistics.getInstance().sendNewCid(timeCost, params);
                            }
                        } else {
                            CommLogUtil.logMonitor("o_clientid_fail", timeCost, params);
                        }
                        CommLogUtil.d("client_id_finish", returnCid + "," + success);
                    }
                }
            });
        }
    }
}
