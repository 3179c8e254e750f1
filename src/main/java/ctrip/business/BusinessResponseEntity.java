/*
 * Carries the outcome of one business request: a state string, error details, the raw JSON and the
 * decoded bean, cache origin and timing, trace ids, the Task that ran the request and network
 * figures. The constructor is private, so getInstance creates every instance, starting as success
 * with NO_FAIL and an empty ext-log map. clone and cloneInternal build a shallow copy that shares
 * the bean, the task and the extLogInfo map with the source. logTaskFinish stamps the bean's
 * processing time and passes the task, its request entity and this response to Executors.logTask,
 * so task must be set before it is called.
 */
package ctrip.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.Executors;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：业务相应实体
 *
 */
@ProguardKeep
public class BusinessResponseEntity implements Serializable {
    /**
     * Hook passed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These codes are what responseState holds; it is a plain string, so setResponseState accepts
     * any text.
     */
    public static final String RESPONSE_SUCCES = "0";
    public static final String RESPONSE_FAIL = "1";
    public static final String RESPONSE_CANCEL = "2";

    /**
     * A new entity reads as success until something sets another state.
     */
    private String responseState = RESPONSE_SUCCES;//请求应答状态：0 成功  1 失败  2 取消
    private int errorCode;                     //错误码
    /**
     * Public with no accessors, so code reads and writes it directly; clone copies it.
     */
    public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;    //服务端错误码
    private String errorInfo = "";                    //错误信息
    private String addInfo = "";                      //错误扩展信息
    public String responseJsonString = "";            //原始Json数据

    private CtripBusinessBean responseBean = null;    //包装好的JavaBean数据

    private boolean fromCache;                         //是否来自缓存
    private boolean cacheFromDisk;

    private long saveCacheTimestamp;    // 存缓存的时间
    /**
     * Starts at -1 rather than 0.
     */
    private long cachedTime = -1; // 缓存文件存储时效
    private String traceId;              //traceid
    private String tripTraceId = "";

    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;//请求失败时的错误类型

    private String gateRegion;        //返回该response来自哪个网关
    private Task task;               //执行当前response对应的请求的Task
    private String networkTimeCost;   //请求响应时间
    private String connectionID;      //网络连接ID

    private boolean fromRoad;         //记录请求来自静态路由还是动态路由
    private long responseLength = 0;

    /**
     * Non-null from construction, and clone hands the same map object to the copy, so entries
     * added through one entity show in the other.
     */
    private Map<String, String> extLogInfo = new HashMap<>();  //额外的log信息

    private BusinessResponseEntity() {
    }

    public static BusinessResponseEntity getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36937, new Class[0]);
        if (result.isSupported) {
            return (BusinessResponseEntity) result.result;
        }
        return new BusinessResponseEntity();
    }

    /** The copy of {@link #clone()}, under the name the on-road handler uses. */
    public BusinessResponseEntity cloneInternal() {
        // Goes through clone, so the PatchProxy check there also covers this path.
        return clone();
    }

    @Override
    public BusinessResponseEntity clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36938, new Class[0]);
        if (result.isSupported) {
            return (BusinessResponseEntity) result.result;
        }
        // Built with the private constructor rather than super.clone, and every instance field is
        // copied below.
        BusinessResponseEntity entity = new BusinessResponseEntity();
        entity.responseState = responseState;
        entity.errorCode = errorCode;
        entity.errorCodeFromServer = errorCodeFromServer;
        entity.errorInfo = errorInfo;
        // Reference copy only: changes to the bean show through both entities.
        entity.responseBean = responseBean;
        entity.failType = failType;
        entity.traceId = traceId;
        entity.tripTraceId = tripTraceId;
        entity.responseJsonString = responseJsonString;
        entity.fromCache = fromCache;
        entity.cacheFromDisk = cacheFromDisk;
        entity.cachedTime = cachedTime;
        entity.gateRegion = gateRegion;
        // The copy keeps the same Task, so logTaskFinish on either one logs that task.
        entity.task = task;
        entity.networkTimeCost = networkTimeCost;
        entity.fromRoad = fromRoad;
        entity.responseLength = responseLength;
        entity.connectionID = connectionID;
        entity.addInfo = addInfo;
        entity.saveCacheTimestamp = saveCacheTimestamp;
        entity.extLogInfo = extLogInfo;
        return entity;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public long getCachedTime() {
        return cachedTime;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getExtLogInfo() {
        return extLogInfo;
    }

    public TaskFailEnum getFailType() {
        return failType;
    }

    public String getGateRegion() {
        return gateRegion;
    }

    public String getNetworkTimeCost() {
        return networkTimeCost;
    }

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public long getResponseLength() {
        return responseLength;
    }

    public String getResponseState() {
        return responseState;
    }

    public long getSaveCacheTimestamp() {
        return saveCacheTimestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTripTraceId() {
        return tripTraceId;
    }

    public boolean isCacheFromDisk() {
        return cacheFromDisk;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isFromRoad() {
        return fromRoad;
    }

    public void logTaskFinish(long start) {
        if (PatchProxy.proxy(new Object[]{start}, this, changeQuickRedirect, false, 36939,
                new Class[]{long.class}).isSupported) {
            return;
        }
        // Without a bean the processing timestamp is skipped, but the task is still logged.
        if (this.responseBean != null) {
            this.responseBean.setProcessingDataBodyTime(start);
        }
        // Dereferences task, so a response whose setTask was never called throws
        // NullPointerException here.
        Executors.logTask(this.task, this.task.getRequestEntity(), this, true);
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public void setCacheFromDisk(boolean cacheFromDisk) {
        this.cacheFromDisk = cacheFromDisk;
    }

    public void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    public void setConnectionID(String connectionID) {
        this.connectionID = connectionID;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setFailType(TaskFailEnum failType) {
        this.failType = failType;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setFromRoad(boolean fromRoad) {
        this.fromRoad = fromRoad;
    }

    public void setGateRegion(String gateRegion) {
        this.gateRegion = gateRegion;
    }

    public void setNetworkTimeCost(String networkTimeCost) {
        this.networkTimeCost = networkTimeCost;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public void setResponseLength(long responseLength) {
        this.responseLength = responseLength;
    }

    /**
     * No check: a value outside "0", "1" and "2" is stored as given.
     */
    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public void setSaveCacheTimestamp(long saveCacheTimestamp) {
        this.saveCacheTimestamp = saveCacheTimestamp;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTripTraceId(String tripTraceId) {
        this.tripTraceId = tripTraceId;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36940, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // 200 is only the starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(200);
        // Prints only some fields, leaving out responseJsonString, cacheFromDisk, cachedTime,
        // tripTraceId, gateRegion, task, networkTimeCost, fromRoad and extLogInfo. Example: a
        // fresh entity gives responseState='0', errorCode=0, errorInfo='', responseBean=null,
        // traceId='null', and the errorCodeFromServer and failType parts come from their enums'
        // toString.
        sb.append("BusinessResponseEntity{").append("responseState='").append(responseState).append('\'')
          .append(", errorCode=").append(errorCode).append(", errorCodeFromServer=").append(errorCodeFromServer)
          .append(", errorInfo='").append(errorInfo).append('\'').append(", addInfo='").append(addInfo).append('\'')
          .append(", responseBean=").append(responseBean).append(", failType=").append(failType)
          .append(", fromCache='").append(fromCache).append('\'').append(", traceId='").append(traceId).append('\'')
          .append(", responseLength='").append(responseLength).append('\'').append(", saveCacheTimestamp='")
          .append(saveCacheTimestamp).append('\'')
          .append(", connectionID='").append(connectionID).append('\'').append('}');
        return sb.toString();
    }
}
