package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;

/**
 * 描述: 短信验证码
 */
public class PwdAuthSendSmsRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Version id for Java serialization. Changing it breaks reading instances written under the
     * old id.
     */
    private static final long serialVersionUID = 1L;
    public String requestId;
    public String source;
    public String sourceToken;
    public String merchantId;
    public String phoneNo;
    public String phoneCountryCode;
    public String nonce;

    /**
     * Eight positional arguments, seven of them String: requestId, source, sourceToken,
     * merchantId, phoneNo, phoneCountryCode, nonce. A swap compiles without error.
     */
    public PwdAuthSendSmsRequestType(RequestHead requestHead, String requestId, String source, String sourceToken,
                              String merchantId, String phoneNo, String phoneCountryCode, String nonce) {
        this.requestHead = requestHead;
        this.requestId = requestId;
        this.source = source;
        this.sourceToken = sourceToken;
        this.merchantId = merchantId;
        this.phoneNo = phoneNo;
        this.phoneCountryCode = phoneCountryCode;
        this.nonce = nonce;
    }

    /**
     * Leaves every field null, including the inherited requestHead.
     */
    public PwdAuthSendSmsRequestType() {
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
     * @return the source
     */
    public String getSource() {
        return source;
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
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }
}
