/*
 * Carries one request through the comm layer, from framing its bytes to recording the result. The
 * constructor takes a BusinessRequestEntity, settles its encoding type, and fixes the business
 * code, token, serial number and trace ids. buildRequest then frames raw bytes through
 * ProcoltolHandle, and callers record connection, address, timing and response details through the
 * setters. A failure is held as a TaskFailEnum plus an exception; isSuccess, shouldRetry,
 * isDataError and the fail-code strings all read that state. resetResult archives the failure into
 * taskTraceList and clears the response so the same Task can be tried again, and most methods with
 * logic first let PatchProxy.proxy substitute a patched result.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw Comparable, so compareTo receives an untyped Object.
 */
public class Task implements Comparable {
    /**
     * Static hook handed to every PatchProxy.proxy call; when the call reports isSupported, the
     * method returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RequestDataBean requestDataBean;
    private String serverIpFrom;
    private String specificIP;
    /**
     * Stays null until the first addUsedAddress call creates the list, so getUsedAddress can
     * return null for a task that never recorded an address.
     */
    private List<String> usedAddress;
    /**
     * Gains one entry on each resetResult call, holding the fail code, exception, ip and port of
     * the attempt being discarded; nothing in this class removes entries.
     */
    private ArrayList<TaskExpTraceModel> taskTraceList = new ArrayList<>();
    private String startTime = "";
    private long startTimeMills = 0;
    private long inQueueTimeMills = 0;
    private String httpOperation;
    private String apiVersion;
    private CacheConfig.CacheLocation cacheLocation;
    private String endTime = "";
    private long connectionTime = 0;
    private long serializationTime = 0;
    private long serviceTime = 0;
    private long sendTime = 0;
    private long sendStartTime = 0;
    private long sendEndTime = 0;
    private long receiveTime = 0;
    private AsyncConnection.ConnectionType connectionType;
    private long connectionWaitTime = 0;// 从进入请求到请求开始 等待连接次数的时间
    private long requestWaitTime = 0;// 从连接可用到请求加入队列
    private long responseWaitTime = 0;// 响应包到达callbackQueue之前等待时间
    private long responseHandleTime = 0;// 响应队列到开始解析前的等待
    private long responseCallbackQueueTime = 0;
    private long deserializationTime = 0;
    private String ipForLog = "";
    private String realIpForLog = "";
    private int portForLog = 0;
    private long serialNumber;
    private String traceIDV2 = "";
    private String tripTraceId = "";
    private String businessCode = "";
    /**
     * Key passed to ThreadStateManager by isCanceled; the constructor generates one when the
     * entity supplies none.
     */
    private String token = "";
    /**
     * Set from the framed totelData in buildRequest, and handed as the same array reference to the
     * Task returned by copy.
     */
    private byte[] requestData = null;
    private byte[] serializedRequestBodyData;// 服务端序列化后的requestbody数据
    private long responseLength = 0;
    private byte[] responseData = null;
    private ResponseDataBean responseDataBean = null;
    private Exception exception = null;
    private AbstractConnection connection = null;
    private int requestCount = 0;// 该task已经使用的次数
    /**
     * Starts at NO_FAIL and is set back to NO_FAIL by resetResult; isSuccess, shouldRetry,
     * isDataError and getFailTypeCode all derive from it.
     */
    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;
    private boolean retried = false;// 是否做过重试
    private String log = "";
    private boolean isUseAsyncSocket = false;
    private boolean socketException = false;
    /**
     * Holds -1.0f until setConnectAliveTime is called.
     */
    private float connectAliveTime = -1.0f;
    private String connectionID = "";
    /**
     * Run by setFinish at most once while isTaskFinished stays true.
     */
    private OnTaskFinishCallback onTaskFinishCallback;
    public List<String> testSteps = new ArrayList<>();

    public interface OnTaskFinishCallback {
        void onFinish();
    }

    /**
     * Set by setFinish and cleared only by resetFinishFlag; while true, further setFinish calls do
     * nothing.
     */
    public boolean isTaskFinished;
    private boolean hasCallbackResponse;// 是否已经CallbackResponse

    private String httpServiceCode;
    private BusinessRequestEntity requestEntity;
    private boolean forceUseCellular;
    private boolean fromCache;
    private boolean isOnLoad;

    /**
     * Snapshot of one discarded attempt, built by resetResult; the port is stored in its String
     * form from getPortString.
     */
    public static class TaskExpTraceModel {
        public String ipForLog = "";
        public String portForLog = "";
        public String failTypeCode = "";
        public Exception exception = null;
    }

    /**
     * Requires a non-null entity with a non-null request bean, since both are dereferenced here.
     * The field must be assigned before rebuildCommEncodingType runs because that method writes
     * through this.requestEntity. An empty token is replaced by "SOTP_" followed by the current
     * millis, "_", and nanoTime, giving a string shaped like SOTP_<millis>_<nanos>.
     */
    public Task(BusinessRequestEntity requestEntity) {
        this.requestEntity = requestEntity;
        rebuildCommEncodingType(requestEntity);
        this.businessCode = requestEntity.getRequestBean().getRealServiceCode();
        this.token = requestEntity.getToken();
        if (TextUtils.isEmpty(this.token)) {
            this.token = "SOTP_" + System.currentTimeMillis() + "_" + System.nanoTime();
        }
        // A fresh serial number is drawn on every construction, so a Task from copy never shares
        // its serial number with the one it was copied from.
        this.serialNumber = ProcoltolHandle.getSerialNumber();
        this.traceIDV2 = requestEntity.getTraceIDV2();
        this.tripTraceId = requestEntity.getTripTraceId();
    }

    /**
     * Wraps the description in parentheses: TIMEOUT_FAIL gives "-213" from getFailCodeDesc and
     * then "(-213)" here. An empty description is returned as it is, without parentheses.
     */
    public static String getFailCode(TaskFailEnum failType) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{failType}, null, changeQuickRedirect, true, 37615, new Class[]{TaskFailEnum.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String failCode = getFailCodeDesc(failType);
        if (!StringUtil.emptyOrNull(failCode)) {
            failCode = "(" + failCode + ")";
        }
        return failCode;
    }

    /**
     * Maps each listed constant to a code from 200 to 213, then prefixes "-", so NO_FAIL gives
     * "-200" and CONNECTION_FAIL gives "-203". A constant the switch does not list leaves the
     * string empty and returns "". A null failType throws NullPointerException at the switch.
     */
    public static String getFailCodeDesc(TaskFailEnum failType) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{failType}, null, changeQuickRedirect, true, 37614, new Class[]{TaskFailEnum.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String failCode = "";
        switch (failType) {
            case NO_FAIL:
                failCode = "200";
                break;
            case GET_CONNECTION_FAIL:
                failCode = "201";
                break;
            case GET_IP_FAIL:
                failCode = "202";
                break;
            case CONNECTION_FAIL:
                failCode = "203";
                break;
            case SEND_DATA_FAIL:
                failCode = "204";
                break;
            case RECEIVE_LENGTH_FAIL:
                failCode = "205";
                break;
            case RECEIVE_BODY_FAIL:
                failCode = "206";
                break;
            case BUILD_REQUEST_DATA_FAIL:
                failCode = "207";
                break;
            case BUILD_RESPONSE_DATA_FAIL:
                failCode = "208";
                break;
            case SERIALIZE_REQUEST_FAIL:
                failCode = "209";
                break;
            case SERIALIZE_RESPONSE_FAIL:
                failCode = "210";
                break;
            case EXCEPTION_DISCONNECT:
                failCode = "211";
                break;
            case DISCONNECT_FAIL:
                failCode = "212";
                break;
            case TIMEOUT_FAIL:
                failCode = "213";
                break;
        }
        // The minus sign is added only when a code was matched, so an unmatched constant yields ""
        // rather than "-".
        if (!StringUtil.emptyOrNull(failCode))
            failCode = "-" + failCode;
        return failCode;
    }

    /**
     * Keeps a type the entity already carries. Otherwise it sets the UTF-8 flag from the
     * configured charset and picks Json, then PB, then UTF8 in that priority. With charset
     * "utf-8", no JSON flag and no protocol-buffer flag, the result is UTF8; with any other
     * charset and neither flag, it falls back to Normal. During construction the parameter and
     * this.requestEntity are the same object.
     */
    private void rebuildCommEncodingType(BusinessRequestEntity requestEntity) {
        if (PatchProxy.proxy(new Object[]{requestEntity}, this, changeQuickRedirect, false, 37597, new Class[]{BusinessRequestEntity.class}).isSupported) {
            return;
        }
        CommEncodingType commEncodingType = requestEntity.getCommEncodingType();
        if (commEncodingType != CommEncodingType.None) {
            this.requestEntity.setCommEncodingType(commEncodingType);
        } else {
            // 如果没有设置走默认
            if (CommConfig.getCharsetByRequestEntity(requestEntity).equalsIgnoreCase("UTF-8")) {
                requestEntity.setUTF8Encoded(true);
            } else {
                requestEntity.setUTF8Encoded(false);
            }
            // Order gives precedence: an entity flagged both JSON and protocol buffer gets Json,
            // and the UTF-8 flag matters only when neither is set.
            if (requestEntity.isJsonFormatEncode()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.Json);
            } else if (requestEntity.isProtocolBuffer()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.PB);
            } else if (requestEntity.isUTF8Encoded()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.UTF8);
            }
            // Fallback that keeps the entity from leaving construction with None, unless the patch
            // hook replaces this method.
            if (this.requestEntity.getCommEncodingType() == CommEncodingType.None) {
                this.requestEntity.setCommEncodingType(CommEncodingType.Normal);
            }
        }
    }

    /**
     * Appends every call, so duplicates and null entries are kept in call order.
     */
    public void addUsedAddress(String addr) {
        if (PatchProxy.proxy(new Object[]{addr}, this, changeQuickRedirect, false, 37613, new Class[]{String.class}).isSupported)
            return;
        if (null == usedAddress) {
            usedAddress = new ArrayList<>();
        }
        this.usedAddress.add(addr);
    }

    /**
     * The frame is built from traceIDV2, serialNumber, ipForLog and the entity, so ipForLog should
     * be set before this call if the frame is to carry it. On failure the task records
     * BUILD_REQUEST_DATA_FAIL and the exception, then rethrows. The caller therefore sees both the
     * throw and a state for which shouldRetry and isDataError return true.
     */
    public void buildRequest(byte[] data) throws Exception {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37601, new Class[]{byte[].class}).isSupported)
            return;
        try {
            requestDataBean = ProcoltolHandle.buileRequest(traceIDV2, serialNumber, ipForLog, data, requestEntity);
            requestData = requestDataBean.totelData;
        } catch (Exception e) {
            setFailType(TaskFailEnum.BUILD_REQUEST_DATA_FAIL);
            exception = e;
            throw e;
        }
    }

    /**
     * Stores the response only while failType is NO_FAIL and the token is not cancelled. Otherwise
     * the earlier value stays, which is null after resetResult, and every should* check on the
     * response then returns false.
     */
    public void buildResponse(ResponseDataBean responseDataBean) {
        if (PatchProxy.proxy(new Object[]{responseDataBean}, this, changeQuickRedirect, false, 37602, new Class[]{ResponseDataBean.class}).isSupported)
            return;
        if (isSuccess() && !isCanceled()) {
            this.responseDataBean = responseDataBean;
        }
    }

    public synchronized void cancel() {
    }


    /**
     * Returns 0 for any argument, so all tasks rank equal in any sort or priority queue.
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }

    /**
     * The new Task re-runs construction on the same entity, which keeps the encoding type already
     * settled, and receives the same request byte array. Failure state, timings, connection,
     * addresses and the trace list are not carried over, and the serial number is new.
     */
    public Task copy() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37598, new Class[0]);
        if (patchProxyResult.isSupported) return (Task) patchProxyResult.result;
        Task newTask = new Task(requestEntity);
        newTask.setRequestData(requestData);
        return newTask;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public CacheConfig.CacheLocation getCacheLocation() {
        return cacheLocation;
    }

    public float getConnectAliveTime() {
        return connectAliveTime;
    }

    public AbstractConnection getConnection() {
        return connection;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public long getConnectionTime() {
        return connectionTime;
    }

    public AsyncConnection.ConnectionType getConnectionType() {
        return connectionType;
    }

    public long getConnectionWaitTime() {
        return connectionWaitTime;
    }

    public long getDeserializationTime() {
        return deserializationTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Exception getException() {
        return exception;
    }

    public TaskFailEnum getFailType() {
        return failType;
    }

    /**
     * Gives the parenthesised form, such as "(-200)" while no failure is recorded.
     */
    public String getFailTypeCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37616, new Class[0]);
        if (patchProxyResult.isSupported) return (String) patchProxyResult.result;
        return getFailCode(failType);
    }

    public String getHttpOperation() {
        return httpOperation;
    }

    public String getHttpServiceCode() {
        return httpServiceCode;
    }

    public long getInQueueTimeMills() {
        return inQueueTimeMills;
    }

    /**
     * Null-safe: a null set through setIpForLog reads back as "", as do the log and real-ip
     * getters below.
     */
    public String getIpForLog() {
        return ipForLog == null ? "" : ipForLog;
    }

    public String getLog() {
        return log == null ? "" : log;
    }

    public int getPortForLog() {
        return portForLog;
    }

    /**
     * String form of the port, so the default 0 reads as "0".
     */
    public String getPortString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37604, new Class[0]);
        if (patchProxyResult.isSupported) return (String) patchProxyResult.result;
        return String.valueOf(portForLog);
    }

    public String getRealIpForLog() {
        return realIpForLog == null ? "" : realIpForLog;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    public RequestDataBean getRequestDataBean() {
        return requestDataBean;
    }

    public BusinessRequestEntity getRequestEntity() {
        return requestEntity;
    }

    public long getRequestWaitTime() {
        return requestWaitTime;
    }

    public long getResponseCallbackQueueTime() {
        return responseCallbackQueueTime;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public ResponseDataBean getResponseDataBean() {
        return responseDataBean;
    }

    public long getResponseHandleTime() {
        return responseHandleTime;
    }

    public long getResponseLength() {
        return responseLength;
    }

    public long getResponseWaitTime() {
        return responseWaitTime;
    }

    public long getSendEndTime() {
        return sendEndTime;
    }

    public long getSendStartTime() {
        return sendStartTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSerialNumberString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37605, new Class[0]);
        if (patchProxyResult.isSupported) return (String) patchProxyResult.result;
        return String.valueOf(serialNumber);
    }

    public long getSerializationTime() {
        return serializationTime;
    }

    public byte[] getSerializedRequestBodyData() {
        return serializedRequestBodyData;
    }

    /**
     * 请求body数据处理耗时，没有请求bean时返回0
     */
    public long getSerializedRequestBodyDataTime() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37607, new Class[0]);
        if (patchProxyResult.isSupported) return (Long) patchProxyResult.result;
        // Dereferences requestEntity, which the constructor requires to be non-null, though
        // setRequestEntity could later set it to null.
        if (requestEntity.getRequestBean() == null)
            return 0;
        return requestEntity.getRequestBean().getProcessingDataBodyTime();
    }

    public String getServerIpFrom() {
        return serverIpFrom;
    }

    /**
     * Joins with an underscore: business code "A" and HTTP service code "B" give "A_B", and an
     * unset httpServiceCode appears as "null" through string concatenation.
     */
    public String getServiceCodeDesc() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37617, new Class[0]);
        if (patchProxyResult.isSupported) return (String) patchProxyResult.result;
        return businessCode + "_" + httpServiceCode;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public String getSpecificIP() {
        return specificIP;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStartTimeMills() {
        return startTimeMills;
    }

    public ArrayList<TaskExpTraceModel> getTaskTraceList() {
        return taskTraceList;
    }

    public String getToken() {
        return token;
    }

    public String getTraceIDV2() {
        return traceIDV2;
    }

    public String getTripTraceId() {
        return tripTraceId;
    }

    public List<String> getUsedAddress() {
        return usedAddress;
    }

    /**
     * Reads the cancel state under the current token, so a later setToken changes which state is
     * consulted.
     */
    public boolean isCanceled() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37599, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        return ThreadStateManager.isThreadStateCancel(token);
    }

    /**
     * True for four failures: building or serializing the request or the response. The two
     * request-side ones also count as retryable in shouldRetry.
     */
    public boolean isDataError() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37600, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        TaskFailEnum taskFailEnum = getFailType();
        return taskFailEnum == TaskFailEnum.BUILD_REQUEST_DATA_FAIL || taskFailEnum == TaskFailEnum.BUILD_RESPONSE_DATA_FAIL || taskFailEnum == TaskFailEnum.SERIALIZE_REQUEST_FAIL || taskFailEnum == TaskFailEnum.SERIALIZE_RESPONSE_FAIL;
    }

    public boolean isForceUseCellular() {
        return forceUseCellular;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isHasCallbackResponse() {
        return hasCallbackResponse;
    }

    public boolean isOnLoad() {
        return isOnLoad;
    }

    public boolean isRetried() {
        return retried;
    }

    public boolean isSocketException() {
        return socketException;
    }

    /**
     * Looks only at failType, so it can be true before any response has been stored.
     */
    public boolean isSuccess() {
        return failType == TaskFailEnum.NO_FAIL;
    }

    public boolean isUseAsyncSocket() {
        return isUseAsyncSocket;
    }

    /**
     * Only way to clear isTaskFinished, which lets setFinish run the callback again.
     */
    public void resetFinishFlag() {
        isTaskFinished = false;
    }

    /**
     * Snapshots the current failure before clearing it. Reordering these steps would archive
     * NO_FAIL and a null exception instead. Connection, timings, addresses, requestCount and
     * retried are left as they are; only failure and response fields reset. A TIMEOUT_FAIL attempt
     * leaves an entry with failTypeCode "(-213)".
     */
    public void resetResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37603, new Class[0]).isSupported)
            return;
        TaskExpTraceModel taskExpTraceModel = new TaskExpTraceModel();
        taskExpTraceModel.failTypeCode = getFailTypeCode();
        taskExpTraceModel.exception = getException();
        taskExpTraceModel.ipForLog = getIpForLog();
        taskExpTraceModel.portForLog = getPortString();
        taskTraceList.add(taskExpTraceModel);
        failType = TaskFailEnum.NO_FAIL;
        exception = null;
        responseLength = 0;
        responseData = null;
        responseDataBean = null;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setCacheLocation(CacheConfig.CacheLocation cacheLocation) {
        this.cacheLocation = cacheLocation;
    }

    public void setConnectAliveTime(float connectAliveTime) {
        this.connectAliveTime = connectAliveTime;
    }

    public void setConnection(AbstractConnection connection) {
        this.connection = connection;
    }

    public void setConnectionID(String connectionID) {
        this.connectionID = connectionID;
    }

    public void setConnectionTime(long connectionTime) {
        this.connectionTime = connectionTime;
    }

    public void setConnectionType(AsyncConnection.ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setConnectionWaitTime(long connectionWaitTime) {
        this.connectionWaitTime = connectionWaitTime;
    }

    public void setDeserializationTime(long deserializationTime) {
        this.deserializationTime = deserializationTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Overwrites any earlier failure and leaves the exception field as it was.
     */
    public void setFailType(TaskFailEnum failType) {
        this.failType = failType;
    }

    /**
     * The flag is set before the callback runs, so a setFinish reached from inside the callback
     * returns early. The callback runs on the calling thread.
     */
    public void setFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37596, new Class[0]).isSupported)
            return;
        if (isTaskFinished) return;
        isTaskFinished = true;
        if (onTaskFinishCallback != null) {
            onTaskFinishCallback.onFinish();
        }
    }

    public void setForceUseCellular(boolean forceUseCellular) {
        this.forceUseCellular = forceUseCellular;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setHasCallbackResponse(boolean hasCallbackResponse) {
        this.hasCallbackResponse = hasCallbackResponse;
    }

    public void setHttpOperation(String httpOperation) {
        this.httpOperation = httpOperation;
    }

    public void setHttpServiceCode(String httpServiceCode) {
        this.httpServiceCode = httpServiceCode;
    }

    public void setInQueueTimeMills(long inQueueTimeMills) {
        this.inQueueTimeMills = inQueueTimeMills;
    }

    public void setIpForLog(String ipForLog) {
        this.ipForLog = ipForLog;
    }

    public void setIsUseAsyncSocket(boolean isUseAsyncSocket) {
        this.isUseAsyncSocket = isUseAsyncSocket;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setOnLoad(boolean onLoad) {
        isOnLoad = onLoad;
    }

    /**
     * Replacing the callback after the task has finished has no effect until resetFinishFlag is
     * called.
     */
    public void setOnTaskFinishCallback(OnTaskFinishCallback onTaskFinishCallback) {
        this.onTaskFinishCallback = onTaskFinishCallback;
    }

    public void setPortForLog(int portForLog) {
        this.portForLog = portForLog;
    }

    public void setRealIpForLog(String realIpForLog) {
        this.realIpForLog = realIpForLog;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * Only set from outside; nothing in this class increments the count.
     */
    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setRequestData(byte[] requestData) {
        this.requestData = requestData;
    }

    public void setRequestEntity(BusinessRequestEntity requestEntity) {
        this.requestEntity = requestEntity;
    }

    public void setRequestWaitTime(long requestWaitTime) {
        this.requestWaitTime = requestWaitTime;
    }

    public void setResponseCallbackQueueTime(long responseCallbackQueueTime) {
        this.responseCallbackQueueTime = responseCallbackQueueTime;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public void setResponseHandleTime(long responseHandleTime) {
        this.responseHandleTime = responseHandleTime;
    }

    public void setResponseLength(long responseLength) {
        this.responseLength = responseLength;
    }

    public void setResponseWaitTime(long responseWaitTime) {
        this.responseWaitTime = responseWaitTime;
    }

    public void setRetried(boolean retried) {
        this.retried = retried;
    }

    public void setSendEndTime(long sendEndTime) {
        this.sendEndTime = sendEndTime;
    }

    public void setSendStartTime(long sendStartTime) {
        this.sendStartTime = sendStartTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSerializationTime(long serializationTime) {
        this.serializationTime = serializationTime;
    }

    public void setSerializedRequestBodyData(byte[] serializedRequestBodyData) {
        this.serializedRequestBodyData = serializedRequestBodyData;
    }

    public void setServerIpFrom(String serverIpFrom) {
        this.serverIpFrom = serverIpFrom;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setSocketException(boolean socketException) {
        this.socketException = socketException;
    }

    public void setSpecificIP(String specificIP) {
        this.specificIP = specificIP;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeMills(long startTimeMills) {
        this.startTimeMills = startTimeMills;
    }

    /**
     * Changes the key isCanceled uses with ThreadStateManager.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * True only when a stored response has responseCode 1 and errorCode 90005. Like the other
     * error-code checks, a null response gives false.
     */
    public boolean shouldAntiBot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37609, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        ResponseDataBean rsp = getResponseDataBean();
        return rsp != null && rsp.getResponseCode() == 1 && rsp.getErrorCode() == 90005;
    }

    /**
     * True only when a stored response has responseCode 1 and errorCode 13.
     */
    public boolean shouldAuthFailed() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37612, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        ResponseDataBean rsp = getResponseDataBean();
        return rsp != null && rsp.getResponseCode() == 1 && rsp.getErrorCode() == 13;
    }

    /**
     * True only when a stored response has responseCode 1 and errorCode 886886.
     */
    public boolean shouldForceUpdate() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37611, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        ResponseDataBean rsp = getResponseDataBean();
        return rsp != null && rsp.getResponseCode() == 1 && rsp.getErrorCode() == 886886;
    }

    /**
     * True only when a stored response has responseCode 1 and errorCode 429.
     */
    public boolean shouldLimit() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37610, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        ResponseDataBean rsp = getResponseDataBean();
        return rsp != null && rsp.getResponseCode() == 1 && rsp.getErrorCode() == 429;
    }

    /**
     * Unlike the checks above, this one matches responseCode 2 with any error code.
     */
    public boolean shouldRepeat() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37608, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        ResponseDataBean rsp = getResponseDataBean();
        return rsp != null && rsp.getResponseCode() == 2;
    }

    /**
     * True for six failure types, or whenever the entity asks for retry, even with NO_FAIL.
     * Receive, disconnect, timeout and response-side failures return false unless the entity flag
     * is set. isNeedRetry is read only after none of the six match.
     */
    public boolean shouldRetry() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37606, new Class[0]);
        if (patchProxyResult.isSupported) return (Boolean) patchProxyResult.result;
        return (failType == TaskFailEnum.GET_CONNECTION_FAIL
                || failType == TaskFailEnum.GET_IP_FAIL
                || failType == TaskFailEnum.CONNECTION_FAIL
                || failType == TaskFailEnum.SEND_DATA_FAIL
                || failType == TaskFailEnum.BUILD_REQUEST_DATA_FAIL
                || failType == TaskFailEnum.SERIALIZE_REQUEST_FAIL
                || requestEntity.isNeedRetry());
    }
}
