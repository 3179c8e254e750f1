/*
 * Flat record for one page trace log entry, filled field by field and then handed to
 * TalneLioUploader.upload by TalneLioParam.insertAlog. Every field is public and most also have a
 * plain getter and setter, so either path writes the same value; pageName, logType, isHide and
 * faceVersion have no accessor and must be used as fields. insertAlog sets fixed tags, the two
 * time fields and identity values from TerminalInfo, and leaves the remaining fields at null or
 * zero.
 */
package com.lantalio.faceverify.data.info;

import java.io.Serializable;

/**
 * 页面埋点日志数据
 *
 */
public class TalneLioModel implements Serializable {

    /**
     * Fixed string equal to the class's simple name.
     */
    public static final String TAG = "TalneLioModel";

    /**
     * 应用标识
     */
    public String appName;

    /**
     * TalneLioParam fills bundleID with the same value as appName.
     */
    public String bundleID;

    /**
     * 业务标识
     */
    public String business;
    /**
     * insertAlog never writes extend, so it stays null.
     */
    public String extend;
    public String extend1;
    /**
     * TalneLioParam puts the verify channel here, or "face_sdk" when the channel is empty.
     * extend1 carries the caller's ext string.
     */
    public String extendKey;
    /**
     * Set only when TerminalInfo.pid is non-empty; otherwise it stays null.
     */
    public String pid; //代表page id
    /**
     * type and logType hold the same value as int and string. TalneLioParam sets them together (2
     * and "2"), so change both.
     */
    public int type; //日志类型
    /**
     * chainName, data, orderId and rnVersion are not written by insertAlog and remain null.
     */
    public String chainName;
    /**
     * Copied from TerminalInfo.clientId only when that is non-empty.
     */
    public String cid; //客户端标识
    /**
     * 客户端平台标识
     */
    public String plat;
    /**
     * Receives TalneLioParam.di: a JSON string with platform, model and OS version, plus network
     * type and screen info when a Context was given, or "{}" if building it threw.
     */
    public String deviceInfo; //设备信息
    /**
     * TalneLioParam stores a fixed key string here and leaves customKey1 to customKey3 unset.
     */
    public String customKey;   //自定义key
    public String customKey1;   //自定义key
    public String customKey2;   //自定义key
    public String customKey3;   //自定义key
    public String data;
    /**
     * TalneLioParam copies its own pid into desc and devOriKey, while the pid field is taken from
     * TerminalInfo.
     */
    public String desc;
    /**
     * insertAlog leaves page null and names the page through pageName, fixed to "face_sdk".
     */
    public String page;
    public String orderId; //归属于具体的订单
    /**
     * Unset, it is 0, which getOrder cannot tell apart from an explicit 0.
     */
    public int order;
    public String rnVersion; //RN的版本号
    /**
     * Epoch milliseconds from System.currentTimeMillis. logTime holds the string from
     * TalneLioUploader.getLogTime, taken at almost the same moment.
     */
    public long logTimeStamp; //日志时间戳
    /**
     * No getter or setter; unset it reads as 0.
     */
    public int isHide; //是否隐藏
    public String devOriKey;
    /**
     * did, uid, vid and talneLioId follow the same rule as cid: copied from TerminalInfo only when
     * non-empty, else null.
     */
    public String did;
    public String uid;
    /**
     * insertAlog fills this from TalneLioUploader.currentTimeString() right before reading the
     * clock for logTimeStamp, so the two can differ by a few milliseconds.
     */
    public String logTime;
    public String serviceCode;
    /**
     * company, osName, plat and business are fixed strings in insertAlog: "vendor", "Android",
     * "native" and "vendor_native".
     */
    public String company;
    public String osName;
    /**
     * No accessor exists, so this string must be kept in step with type by direct assignment.
     */
    public String logType;
    public String qpTag;
    /**
     * payToken, qpTag, rc, serviceCode, paymentTraceId, merchantId and traceId are not written by
     * insertAlog and remain null.
     */
    public String payToken;
    public String rc;
    public String talneLioId;
    /**
     * TalneLioParam sets this and CtxData.faceVersion from separate literals, so update both
     * together.
     */
    public String faceVersion;
    public String paymentTraceId;
    public String merchantId;
    /**
     * No getter or setter; insertAlog assigns "face_sdk" directly.
     */
    public String pageName;

    public String traceId;
    public String vid;

    public String getAppName() {
        return appName;
    }

    public String getBundleID() {
        return bundleID;
    }

    public String getBusiness() {
        return business;
    }

    public String getChainName() {
        return chainName;
    }

    public String getCid() {
        return cid;
    }

    public String getCompany() {
        return company;
    }

    public String getCustomKey() {
        return customKey;
    }

    public String getCustomKey1() {
        return customKey1;
    }

    public String getCustomKey2() {
        return customKey2;
    }

    public String getCustomKey3() {
        return customKey3;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getDevOriKey() {
        return devOriKey;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getDid() {
        return did;
    }

    public String getExtend() {
        return extend;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtendKey() {
        return extendKey;
    }

    public String getLogTime() {
        return logTime;
    }

    public long getLogTimeStamp() {
        return logTimeStamp;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getOrder() {
        return order;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOsName() {
        return osName;
    }

    public String getPage() {
        return page;
    }

    public String getTalneLioId() {
        return talneLioId;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPaymentTraceId() {
        return paymentTraceId;
    }

    public String getPid() {
        return pid;
    }

    public String getPlat() {
        return plat;
    }

    public String getQpTag() {
        return qpTag;
    }

    public String getRc() {
        return rc;
    }

    public String getRnVersion() {
        return rnVersion;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Returns only the int form; logType has no getter and is read as a field.
     */
    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    public void setCustomKey1(String customKey1) {
        this.customKey1 = customKey1;
    }

    public void setCustomKey2(String customKey2) {
        this.customKey2 = customKey2;
    }

    public void setCustomKey3(String customKey3) {
        this.customKey3 = customKey3;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDevOriKey(String devOriKey) {
        this.devOriKey = devOriKey;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtendKey(String extendKey) {
        this.extendKey = extendKey;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    /**
     * insertAlog stores System.currentTimeMillis here; this setter does not touch logTime, so set
     * both for a consistent entry.
     */
    public void setLogTimeStamp(long logTimeStamp) {
        this.logTimeStamp = logTimeStamp;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTalneLioId(String talneLioId) {
        this.talneLioId = talneLioId;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPaymentTraceId(String paymentTraceId) {
        this.paymentTraceId = paymentTraceId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setQpTag(String qpTag) {
        this.qpTag = qpTag;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public void setRnVersion(String rnVersion) {
        this.rnVersion = rnVersion;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Updates type alone; logType keeps its old value unless assigned as well.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
