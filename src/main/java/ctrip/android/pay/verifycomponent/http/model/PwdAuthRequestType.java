package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;

/**
 * Request body for password verification. Unlike the response types beside it, this class declares
 * no equals, hashCode or toString, so the fields below take no part in them here.
 */
public class PwdAuthRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Version id for Java serialization. Changing it breaks reading instances written under the
     * old id.
     */
    private static final long serialVersionUID = 1L;
    public String sourceToken;
    public String requestId;
    public String sdata;
    public TouchPayInfo touchPayInfo;
    /**
     * Boxed Boolean and Integer fields allow null, so each flag has three states: true, false and
     * unset.
     */
    public Boolean fingerPrintOn;
    public String source;
    public Integer fingerPrintType;
    public Integer authType;
    public String merchantId;
    public String phoneNo;
    public String phoneCountryCode;
    public String smsCode;
    public String faceRegToken;
    public Boolean degradeVerify;
    public String nonce;

    /**
     * Sixteen positional arguments, many of them String. Swapping two of them still compiles, so
     * call sites must follow this exact order.
     */
    public PwdAuthRequestType(RequestHead requestHead, String sourceToken, String requestId, String sdata, TouchPayInfo touchPayInfo,
                              Boolean fingerPrintOn, String source, Integer fingerPrintType, Integer authType,
                              String merchantId, String phoneNo, String phoneCountryCode, String smsCode, String faceRegToken,
                              Boolean degradeVerify, String nonce) {
        this.requestHead = requestHead;
        this.sourceToken = sourceToken;
        this.requestId = requestId;
        this.sdata = sdata;
        this.touchPayInfo = touchPayInfo;
        this.fingerPrintOn = fingerPrintOn;
        this.source = source;
        this.fingerPrintType = fingerPrintType;
        this.authType = authType;
        this.merchantId = merchantId;
        this.phoneNo = phoneNo;
        this.phoneCountryCode = phoneCountryCode;
        this.smsCode = smsCode;
        this.faceRegToken = faceRegToken;
        this.degradeVerify = degradeVerify;
        this.nonce = nonce;
    }

    /**
     * Leaves every field null, including the inherited requestHead.
     */
    public PwdAuthRequestType() {}

    /**
     * @return the authType
     */
    public Integer getAuthType() {
        return authType;
    }

    /**
     * @return the degradeVerify
     */
    public Boolean getDegradeVerify() {
        return degradeVerify;
    }

    /**
     * @return the faceRegToken
     */
    public String getFaceRegToken() {
        return faceRegToken;
    }

    /**
     * @return the fingerPrintOn
     */
    public Boolean getFingerPrintOn() {
        return fingerPrintOn;
    }

    /**
     * @return the fingerPrintType
     */
    public Integer getFingerPrintType() {
        return fingerPrintType;
    }

    /**
     * @return the merchantId
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * @return the nonce
     */
    public String getNonce() {
        return nonce;
    }
    /**
     * @return the sourceToken
     */
    public String getSourceToken() {
        return sourceToken;
    }

    /**
     * @return the phoneCountryCode
     */
    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    /**
     * @return the phoneNo
     */
    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * @return the requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return the sdata
     */
    public String getSdata() {
        return sdata;
    }

    /**
     * @return the smsCode
     */
    public String getSmsCode() {
        return smsCode;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @return the touchPayInfo
     */
    public TouchPayInfo getTouchPayInfo() {
        return touchPayInfo;
    }

    /**
     * @return the degradeVerify
     */
    public Boolean isDegradeVerify() {
        // Reads the same field as getDegradeVerify(). The value is boxed and may be null, so
        // unboxing it in a condition throws NullPointerException when unset.
        return degradeVerify;
    }

    /**
     * @return the fingerPrintOn
     */
    public Boolean isFingerPrintOn() {
        // Reads the same field as getFingerPrintOn(). It may be null, just like isDegradeVerify().
        return fingerPrintOn;
    }

    /**
     * @param authType the authType to set
     */
    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    /**
     * @param degradeVerify the degradeVerify to set
     */
    public void setDegradeVerify(Boolean degradeVerify) {
        this.degradeVerify = degradeVerify;
    }

    /**
     * @param faceRegToken the faceRegToken to set
     */
    public void setFaceRegToken(String faceRegToken) {
        this.faceRegToken = faceRegToken;
    }

    /**
     * @param fingerPrintOn the fingerPrintOn to set
     */
    public void setFingerPrintOn(Boolean fingerPrintOn) {
        this.fingerPrintOn = fingerPrintOn;
    }

    /**
     * @param fingerPrintType the fingerPrintType to set
     */
    public void setFingerPrintType(Integer fingerPrintType) {
        this.fingerPrintType = fingerPrintType;
    }

    /**
     * @param merchantId the merchantId to set
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * @param nonce the nonce to set
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * @param sourceToken the sourceToken to set
     */
    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }
    /**
     * @param phoneCountryCode the phoneCountryCode to set
     */
    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    /**
     * @param phoneNo the phoneNo to set
     */
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * @param requestId the requestId to set
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * @param sdata the sdata to set
     */
    public void setSdata(String sdata) {
        this.sdata = sdata;
    }

    /**
     * @param smsCode the smsCode to set
     */
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @param touchPayInfo the touchPayInfo to set
     */
    public void setTouchPayInfo(TouchPayInfo touchPayInfo) {
        this.touchPayInfo = touchPayInfo;
    }
}
