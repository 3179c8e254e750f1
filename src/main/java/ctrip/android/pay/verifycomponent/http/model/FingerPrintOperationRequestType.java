/*
 * Holds the fields of one fingerprint operation request and compares, hashes and prints them by
 * value. Values go in through the nine-argument constructor or the setters after the no-argument
 * constructor, and they travel with the request head inherited from PayHttpBaseRequest. Each of
 * equals, hashCode and toString first asks PatchProxy, with the static changeQuickRedirect and a
 * fixed id of its own, whether a replacement result is supported, and it returns that result
 * before running its own code.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 指纹基础操作请求类
 */
public class FingerPrintOperationRequestType extends PayHttpBaseRequest {
    /**
     * Shared by every instance and handed to PatchProxy.proxy at the top of equals, hashCode and
     * toString; these methods only fall through to their own logic when the proxy result reports
     * isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    //操作类型
    public Integer operateType;
    //不带标志
    public String token;
    //带标志
    public String sourceToken;
    //渠道号
    public String source;
    // 指纹类型
    public Integer fingerPrintType;
    // 加密数据
    public String secretData;

    //随机值
    public String nonce;

    //密码校验凭证
    public String pwdVerifyToken;

    /**
     * The parameter order differs from the field order: pwdVerifyToken comes sixth, before
     * fingerPrintType, nonce and secretData. Positional callers must follow this signature, since
     * swapping the String arguments still compiles. requestHead is the field inherited from the
     * base request.
     */
    public FingerPrintOperationRequestType(RequestHead requestHead, Integer operateType, String token, String sourceToken, String source, String pwdVerifyToken, Integer fingerPrintType, String nonce, String secretData) {
        this.requestHead = requestHead;
        this.operateType = operateType;
        this.token = token;
        this.sourceToken = sourceToken;
        this.source = source;
        this.fingerPrintType = fingerPrintType;
        this.secretData = secretData;
        this.nonce = nonce;
        this.pwdVerifyToken = pwdVerifyToken;
    }

    public FingerPrintOperationRequestType() {
    }

    @Override
    public boolean equals(Object obj) {
        ChangeQuickRedirect changeQuickRedirect = FingerPrintOperationRequestType.changeQuickRedirect;
        Class[] paramTypes = {Object.class};
        // The array and Class[] describe this call's argument so the proxy can match it to the
        // method; false is passed as the static flag because equals is an instance method.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21378, paramTypes);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes instead of using instanceof means a subclass instance is never equal
        // to this type, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FingerPrintOperationRequestType fingerPrintOperationRequestType = (FingerPrintOperationRequestType) obj;
        // The negated chain is true only when all nine fields match through the null-safe
        // Objects.equals, so two nulls count as equal. The first mismatch ends the check. These
        // are the same fields hashCode folds in, so equal objects hash alike.
        return !Objects.equals(this.requestHead, fingerPrintOperationRequestType.requestHead) || !Objects.equals(this.operateType, fingerPrintOperationRequestType.operateType) || !Objects.equals(this.token, fingerPrintOperationRequestType.token) || !Objects.equals(this.sourceToken, fingerPrintOperationRequestType.sourceToken) || !Objects.equals(this.source, fingerPrintOperationRequestType.source) || !Objects.equals(this.fingerPrintType, fingerPrintOperationRequestType.fingerPrintType) || !Objects.equals(this.secretData, fingerPrintOperationRequestType.secretData) || !Objects.equals(this.pwdVerifyToken, fingerPrintOperationRequestType.pwdVerifyToken) || !Objects.equals(this.nonce, fingerPrintOperationRequestType.nonce) ? false : true;
    }

    public Integer getFingerPrintType() {
        return this.fingerPrintType;
    }

    public String getNonce() {
        return this.nonce;
    }

    public Integer getOperateType() {
        return this.operateType;
    }

    public String getPwdVerifyToken() {
        return this.pwdVerifyToken;
    }

    public String getSecretData() {
        return this.secretData;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceToken() {
        return this.sourceToken;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21379, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        RequestHead requestHead = this.requestHead;
        // Starts from 31 and then, for each field, adds its hash (0 for null) and multiplies by
        // 31. For example, a null head and operateType 2 give (0+31)*31 = 961 and then (961+2)*31
        // = 29853. Later steps wrap around in int arithmetic without error.
        int hashCode = ((requestHead == null ? 0 : requestHead.hashCode()) + 31) * 31;
        Integer operateType = this.operateType;
        int hashCode2 = (hashCode + (operateType == null ? 0 : operateType.hashCode())) * 31;
        String token = this.token;
        int hashCode3 = (hashCode2 + (token == null ? 0 : token.hashCode())) * 31;
        String sourceToken = this.sourceToken;
        int hashCode4 = (hashCode3 + (sourceToken == null ? 0 : sourceToken.hashCode())) * 31;
        String source = this.source;
        int hashCode5 = (hashCode4 + (source == null ? 0 : source.hashCode())) * 31;
        Integer fingerPrintType = this.fingerPrintType;
        int hashCode6 = (hashCode5 + (fingerPrintType == null ? 0 : fingerPrintType.hashCode())) * 31;
        String secretData = this.secretData;
        int hashCode7 = (hashCode6 + (secretData == null ? 0 : secretData.hashCode())) * 31;
        String nonce = this.nonce;
        int hashCode8 = (hashCode7 + (nonce == null ? 0 : nonce.hashCode())) * 31;
        String pwdVerifyToken = this.pwdVerifyToken;
        // The last field is added without a final multiply.
        return hashCode8 + (pwdVerifyToken != null ? pwdVerifyToken.hashCode() : 0);
    }

    public void setFingerPrintType(Integer fingerPrintType) {
        this.fingerPrintType = fingerPrintType;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public void setPwdVerifyToken(String pwdVerifyToken) {
        this.pwdVerifyToken = pwdVerifyToken;
    }

    public void setSecretData(String secretData) {
        this.secretData = secretData;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21380, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The request head is labelled "head", and token, nonce, secretData and pwdVerifyToken
        // appear in the output with their full values.
        return MoreObjects.toStringHelper(this).add("head", this.requestHead).add("operateType", this.operateType).add("token", this.token).add("sourceToken", this.sourceToken).add("source", this.source).add("fingerPrintType", this.fingerPrintType).add("secretData", this.secretData).add("nonce", this.nonce).add("pwdVerifyToken", this.pwdVerifyToken).toString();
    }
}
