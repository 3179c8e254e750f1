/*
 * Response model that holds a result code, a message, a token, a fingerprint result object, two
 * degrade-related Boolean flags, degrade data, a prompt message and extra data, alongside the
 * inherited response head. Every Boolean is boxed, so it can be true, false or null, and null
 * takes part in equality like any other value. equals, hashCode and toString all cover the same
 * ten fields, head included. Each of them first asks PatchProxy whether a Robust patch replaces
 * it.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 描述:密码校验返回
 */
public class PwdAuthResponseType extends PayHttpBaseResponse {
    /**
     * Patch hook consulted by PatchProxy at the top of equals, hashCode and toString.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String resultCode;
    public String message;
    public String token;
    public FingerPrintResult fingerPrintResult;
    /**
     * Null, false and true are three distinct values for equals; this field has neither a getter
     * nor a setter, so it is written only through the constructor or the public field.
     */
    public Boolean supportDegradeVerify;
    public String degradeVerifyData;
    public String popPromptMsg;
    public String extendData;
    public Boolean degradeToPwd;

    /**
     * Parameter order differs from field order: degradeToPwd is the seventh argument, before
     * degradeVerifyData, so positional callers must follow this signature rather than the field
     * list.
     */
    public PwdAuthResponseType(ResponseHead head, String resultCode, String message, String token, FingerPrintResult fingerPrintResult,
                               Boolean supportDegradeVerify, Boolean degradeToPwd, String degradeVerifyData, String popPromptMsg, String extendData) {
        this.head = head;
        this.resultCode = resultCode;
        this.message = message;
        this.token = token;
        this.fingerPrintResult = fingerPrintResult;
        this.supportDegradeVerify = supportDegradeVerify;
        this.degradeVerifyData = degradeVerifyData;
        this.popPromptMsg = popPromptMsg;
        this.extendData = extendData;
        this.degradeToPwd = degradeToPwd;
    }

    /**
     * Leaves every field null; the setters or the public fields fill them later.
     */
    public PwdAuthResponseType() {
    }
    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // When the proxy reports a supported patch, its boxed Boolean is returned and none of the
        // field checks run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21403, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so subclass instances are never equal to this type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PwdAuthResponseType other = (PwdAuthResponseType) obj;
        // Fields are checked in declaration order except that degradeToPwd comes before
        // extendData; the order only changes which check returns false first, not the outcome.
        if (!Objects.equals(head, other.head)) {
            return false;
        }
        if (!Objects.equals(resultCode, other.resultCode)) {
            return false;
        }
        if (!Objects.equals(message, other.message)) {
            return false;
        }
        if (!Objects.equals(token, other.token)) {
            return false;
        }
        if (!Objects.equals(fingerPrintResult, other.fingerPrintResult)) {
            return false;
        }
        if (!Objects.equals(supportDegradeVerify, other.supportDegradeVerify)) {
            return false;
        }
        if (!Objects.equals(degradeVerifyData, other.degradeVerifyData)) {
            return false;
        }
        if (!Objects.equals(popPromptMsg, other.popPromptMsg)) {
            return false;
        }
        if (!Objects.equals(degradeToPwd, other.degradeToPwd)) {
            return false;
        }
        if (!Objects.equals(extendData, other.extendData)) {
            return false;
        }
        return true;
    }
    /**
     * @return the degradeToPwd
     */
    public Boolean getDegradeToPwd() {
        return degradeToPwd;
    }
    /**
     * @return the degradeVerifyData
     */
    public String getDegradeVerifyData() {
        return degradeVerifyData;
    }
    /**
     * @return the extendData
     */
    public String getExtendData() {
        return extendData;
    }
    /**
     * @return the fingerPrintResult
     */
    public FingerPrintResult getFingerPrintResult() {
        return fingerPrintResult;
    }
    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }
    /**
     * @return the popPromptMsg
     */
    public String getPopPromptMsg() {
        return popPromptMsg;
    }
    /**
     * @return the resultCode
     */
    public String getResultCode() {
        return resultCode;
    }
    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }
    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21404, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // 31-multiplier hash over the ten fields in declaration order; the int arithmetic wraps,
        // so with every field null the result is 31^10 reduced to 32 bits, which is -1796951359.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((resultCode == null) ? 0 : resultCode.hashCode());
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((token == null) ? 0 : token.hashCode());
        result = prime * result + ((fingerPrintResult == null) ? 0 : fingerPrintResult.hashCode());
        result = prime * result + ((supportDegradeVerify == null) ? 0 : supportDegradeVerify.hashCode());
        result = prime * result + ((degradeVerifyData == null) ? 0 : degradeVerifyData.hashCode());
        result = prime * result + ((popPromptMsg == null) ? 0 : popPromptMsg.hashCode());
        result = prime * result + ((extendData == null) ? 0 : extendData.hashCode());
        result = prime * result + ((degradeToPwd == null) ? 0 : degradeToPwd.hashCode());
        return result;
    }
    /**
     * @param degradeToPwd the degradeToPwd to set
     */
    public void setDegradeToPwd(Boolean degradeToPwd) {
        // Setters only replace the reference; because equals and hashCode read these fields,
        // changing one while the object is stored in a hash-based collection leaves it under its
        // old hash.
        this.degradeToPwd = degradeToPwd;
    }
    /**
     * @param degradeVerifyData the degradeVerifyData to set
     */
    public void setDegradeVerifyData(String degradeVerifyData) {
        this.degradeVerifyData = degradeVerifyData;
    }
    /**
     * @param extendData the extendData to set
     */
    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }
    /**
     * @param fingerPrintResult the fingerPrintResult to set
     */
    public void setFingerPrintResult(FingerPrintResult fingerPrintResult) {
        this.fingerPrintResult = fingerPrintResult;
    }
    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * @param popPromptMsg the popPromptMsg to set
     */
    public void setPopPromptMsg(String popPromptMsg) {
        this.popPromptMsg = popPromptMsg;
    }
    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21405, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints the fields in declaration order with head first, so degradeToPwd appears last
        // here although the constructor takes it seventh.
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("resultCode", resultCode)
                .add("message", message)
                .add("token", token)
                .add("fingerPrintResult", fingerPrintResult)
                .add("supportDegradeVerify", supportDegradeVerify)
                .add("degradeVerifyData", degradeVerifyData)
                .add("popPromptMsg", popPromptMsg)
                .add("extendData", extendData)
                .add("degradeToPwd", degradeToPwd)
                .toString();
    }

}
