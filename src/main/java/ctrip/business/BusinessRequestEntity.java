/*
 * Holds the settings for one business request: the request bean, the class a JSON response is
 * deserialized into, transport flags, a timeout, trace ids, cache config and HTTP operation and
 * service code. The constructor is private, so instances come from the two static getInstance
 * factories, and each new instance gets a traceIDV2 from LogUtil and a random UUID as tripTraceId.
 * The other members are plain getters and setters with no checks, except setTimeoutInterval, which
 * ignores values that are not positive. Both factories first hand the call to PatchProxy.proxy and
 * return its result when isSupported is true.
 */
package ctrip.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.cache.CacheConfig;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.UUID;

/**
 * 类说明：业务请求实体
 *
 */
@ProguardKeep
public class BusinessRequestEntity {
    /**
     * Hook passed to the PatchProxy.proxy calls in the factories.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private CtripBusinessBean requestBean;

    /**
     * 0 until setBusinessID is called.
     */
    private int businessID;                                // 业务的ID

    private boolean isShortConn = false;                //是否是短链接
    private boolean needRetry = false;                    //在长链接上请求失败是否重试该类型请求
    private boolean needEncrypted = false;                //接口内容是否加密
    /**
     * The only transport flag that defaults to true; the others start false.
     */
    private boolean isUTF8Encoded = true;                 //接口内容是否UTF8编码
    private boolean isProtocolBuffer = false;            //是否采用ProtocolBuffer方式封装

    private boolean isJsonFormat = false;                // 是不是 Json Format

    private boolean needLoggingTraceID = false;            //是否需要记录TraceID

    /**
     * Starts empty and, unlike traceIDV2 and tripTraceId, is not generated by the constructor;
     * only setTraceID changes it.
     */
    private String traceID = "";                        //记录用户行为的TraceID
    private String traceIDV2 = "";
    private String tripTraceId = "";

    /**
     * 15000 ms; setTimeoutInterval keeps the current value for 0 or negative input.
     */
    private int timeoutInterval = 15 * 1000;               //默认15秒的超时时间
    /**
     * None by default, but the three-argument factory overwrites it with its argument even when
     * that is null.
     */
    private CommEncodingType commEncodingType = CommEncodingType.None;  //通信内容编码类型
    private boolean isFromHttp;                          //标志是否来自http请求

    private HashMap<String, String> logExtInfo;                // 业务 log 需要的扩展信息

    private CacheConfig cacheConfig;                            //缓存配置对象

    private String token;

    /**
     * Stays 0 until setInQueueTimeMills is called.
     */
    private long inQueueTimeMills = 0;               // 该请求加入传输队列的时间

    private boolean supportExtention = false;
    private boolean marketTrack = false;
    private String httpOperation;
    private String httpServiceCode;

    private Class<?> responseClass;               // 请求JSON数据反序列化的类
    /**
     * Public with no accessors, so callers read and write it directly.
     */
    public String requestJsonString;
    /**
     * Public with no accessors and false by default.
     */
    public boolean isPreLoad;

    /**
     * Also public, so it can be changed both directly and through setCallbackToMainThread.
     */
    public boolean callbackToMainThread = true;//回调是否返回到主线程,默认是

    public static BusinessRequestEntity getInstance() {
        // The no-argument factory leaves the request bean and response class null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36935, new Class[0]);
        if (result.isSupported) {
            return (BusinessRequestEntity) result.result;
        }
        return new BusinessRequestEntity();
    }

    /**
     * Takes a raw Class and stores it in the Class<?> field.
     */
    public static BusinessRequestEntity getInstance(CtripBusinessBean booking, CommEncodingType commEncodingType, Class responseClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{booking, commEncodingType, responseClass}, null,
                changeQuickRedirect, true, 36936,
                new Class[]{CtripBusinessBean.class, CommEncodingType.class, Class.class});
        if (result.isSupported) {
            return (BusinessRequestEntity) result.result;
        }
        // The trace ids are already set by the constructor before the three arguments are copied
        // in.
        BusinessRequestEntity entity = new BusinessRequestEntity();
        entity.responseClass = responseClass;
        entity.requestBean = booking;
        entity.commEncodingType = commEncodingType;
        return entity;
    }

    private BusinessRequestEntity() {
        // Every instance gets its own ids, so two entities built from the same bean still differ
        // in traceIDV2 and tripTraceId.
        traceIDV2 = LogUtil.generateTraceID();
        // A random UUID string, 36 characters including four hyphens.
        tripTraceId = UUID.randomUUID().toString();
    }

    public int getBusinessID() {
        return businessID;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public CommEncodingType getCommEncodingType() {
        return commEncodingType;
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
     * Returns the stored map itself, null until setLogExtInfo, so a caller's changes to it affect
     * this entity.
     */
    public HashMap<String, String> getLogExtInfo() {
        return logExtInfo;
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public String getToken() {
        return token;
    }

    public String getTraceID() {
        return traceID;
    }

    public String getTraceIDV2() {
        return traceIDV2;
    }

    public String getTripTraceId() {
        return tripTraceId;
    }

    public boolean isFromHttp() {
        return isFromHttp;
    }

    /**
     * Reads isJsonFormat, the field that setJsonFormat writes.
     */
    public boolean isJsonFormatEncode() {
        return isJsonFormat;
    }

    public boolean isMarketTrack() {
        return marketTrack;
    }

    public boolean isNeedEncrypted() {
        return needEncrypted;
    }

    public boolean isNeedLoggingTraceID() {
        return needLoggingTraceID;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public boolean isProtocolBuffer() {
        return isProtocolBuffer;
    }

    public boolean isShortConn() {
        return isShortConn;
    }

    /**
     * Spelled as the field is, and written by setSupportExtention.
     */
    public boolean isSupportExtention() {
        return supportExtention;
    }

    public boolean isUTF8Encoded() {
        return isUTF8Encoded;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void setCallbackToMainThread(boolean callbackToMainThread) {
        this.callbackToMainThread = callbackToMainThread;
    }

    public void setCommEncodingType(CommEncodingType commEncodingType) {
        this.commEncodingType = commEncodingType;
    }

    public void setFromHttp(boolean fromHttp) {
        isFromHttp = fromHttp;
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

    public void setJsonFormat(boolean jsonFormat) {
        isJsonFormat = jsonFormat;
    }

    public void setLogExtInfo(HashMap<String, String> logExtInfo) {
        this.logExtInfo = logExtInfo;
    }

    public void setMarketTrack(boolean marketTrack) {
        this.marketTrack = marketTrack;
    }

    public void setNeedEncrypted(boolean needEncrypted) {
        this.needEncrypted = needEncrypted;
    }

    public void setNeedLoggingTraceID(boolean needLoggingTraceID) {
        this.needLoggingTraceID = needLoggingTraceID;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public void setProtocolBuffer(boolean protocolBuffer) {
        isProtocolBuffer = protocolBuffer;
    }

    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public void setShortConn(boolean shortConn) {
        isShortConn = shortConn;
    }

    public void setSupportExtention(boolean supportExtention) {
        this.supportExtention = supportExtention;
    }

    public void setTimeoutInterval(int timeoutInterval) {
        // Example: setTimeoutInterval(0) keeps 15000, while setTimeoutInterval(30000) replaces it.
        if (timeoutInterval > 0) {
            this.timeoutInterval = timeoutInterval;
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public void setTraceIDV2(String traceIDV2) {
        this.traceIDV2 = traceIDV2;
    }

    public void setTripTraceId(String tripTraceId) {
        this.tripTraceId = tripTraceId;
    }

    public void setUTF8Encoded(boolean UTF8Encoded) {
        isUTF8Encoded = UTF8Encoded;
    }
}
