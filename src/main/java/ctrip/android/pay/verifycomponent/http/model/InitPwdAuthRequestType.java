/*
 * Request body for starting a password-based authentication. It carries the auth type, device
 * details, fingerprint type, key identifier, request number, message channel, source and source
 * token alongside the inherited request head. There is only the implicit no-argument constructor,
 * so every value, including the head, is filled in through the setters.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.pay.business.http.model.PayDeviceInformation;
import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;

public class InitPwdAuthRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The int literal 1 widens to long, the same value as 1L in the other model classes.
     */
    private static final long serialVersionUID = 1;
    /* 认证方式 */
    public Integer authType;
    /* 设备基础信息 */
    public PayDeviceInformation deviceInfo;
    /* 指纹类型 */
    public Integer fingerPrintType;
    public String keyGuid;
    /* 请求号 */
    public String requestId;
    /* 验证种类 */
    public String sendMsgChannel;
    // 渠道号
    public String source;
    public String sourceToken;

    public Integer getAuthType() {
        return this.authType;
    }

    public PayDeviceInformation getDeviceInfo() {
        return this.deviceInfo;
    }

    public Integer getFingerPrintType() {
        return this.fingerPrintType;
    }

    public String getKeyGuid() {
        return this.keyGuid;
    }

    /**
     * Overrides the base accessor and returns the inherited requestHead field directly;
     * setRequestHead below writes that same field.
     */
    @Override
    public RequestHead getRequestHead() {
        return this.requestHead;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSendMsgChannel() {
        return this.sendMsgChannel;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceToken() {
        return this.sourceToken;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    /**
     * Stores the reference as passed.
     */
    public void setDeviceInfo(PayDeviceInformation payDeviceInformation) {
        this.deviceInfo = payDeviceInformation;
    }

    public void setFingerPrintType(Integer fingerPrintType) {
        this.fingerPrintType = fingerPrintType;
    }

    public void setKeyGuid(String keyGuid) {
        this.keyGuid = keyGuid;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSendMsgChannel(String sendMsgChannel) {
        this.sendMsgChannel = sendMsgChannel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }
}
