/*
 * Holds the reply to the forgot-password call: the response head from the base class, a result
 * code and message, two Boolean flags and degrade-verification data. Fields are set by the
 * six-argument constructor or by setters and read back unchanged. The two Booleans are returned by
 * is-prefixed getters that may return null. toString, equals and hashCode first offer the call to
 * a Robust patch, and otherwise use the six fields in the order head, resultCode, resultMessage,
 * showSelectBox, supportDegradeVerify, degradeVerifyData.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class PwdAuthForgotPwdResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String degradeVerifyData;
    /**
     * Stored as text, not a number. equals compares it character by character, so callers checking
     * the code must match the exact string.
     */
    public String resultCode;
    public String resultMessage;
    /**
     * Boxed Boolean, so isShowSelectBox returns null when unset. Using that result directly in an
     * if statement unboxes it and throws NullPointerException; the same holds for
     * supportDegradeVerify.
     */
    public Boolean showSelectBox;
    public Boolean supportDegradeVerify;

    /**
     * Arguments follow the same order as toString, equals and hashCode. A new field must be added
     * to all four so that equality and hashing keep agreeing.
     */
    public PwdAuthForgotPwdResponseType(ResponseHead head, String resultCode, String resultMessage, Boolean showSelectBox, Boolean supportDegradeVerify, String degradeVerifyData) {
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.showSelectBox = showSelectBox;
        this.supportDegradeVerify = supportDegradeVerify;
        this.degradeVerifyData = degradeVerifyData;
    }

    /**
     * All six fields, head included, start null until set.
     */
    public PwdAuthForgotPwdResponseType() {
    }

    public String getDegradeVerifyData() {
        return this.degradeVerifyData;
    }

    @Override
    public ResponseHead getHead() {
        return this.head;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public Boolean isShowSelectBox() {
        return this.showSelectBox;
    }

    public Boolean isSupportDegradeVerify() {
        return this.supportDegradeVerify;
    }

    public void setDegradeVerifyData(String degradeVerifyData) {
        this.degradeVerifyData = degradeVerifyData;
    }

    /**
     * head takes part in equals and hashCode, so replacing it changes the hash of an object
     * already used as a key in a hash-based map or set.
     */
    @Override
    public void setHead(ResponseHead responseHead) {
        this.head = responseHead;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setShowSelectBox(Boolean showSelectBox) {
        this.showSelectBox = showSelectBox;
    }

    public void setSupportDegradeVerify(Boolean supportDegradeVerify) {
        this.supportDegradeVerify = supportDegradeVerify;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21396, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A patch result, if any, replaces the whole description. Otherwise each field is added
        // under its own name, in constructor order.
        return MoreObjects.toStringHelper(this).add("head", this.head).add("resultCode", this.resultCode).add("resultMessage", this.resultMessage).add("showSelectBox", this.showSelectBox).add("supportDegradeVerify", this.supportDegradeVerify).add("degradeVerifyData", this.degradeVerifyData).toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21394, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // getClass equality means a subclass instance never matches, even with identical fields. A
        // null argument returns false before the cast.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PwdAuthForgotPwdResponseType pwdAuthForgotPwdResponseType = (PwdAuthForgotPwdResponseType) obj;
        // Objects.equals treats two nulls as equal, so two empty instances compare equal.
        // Evaluation stops at the first differing field.
        return Objects.equals(this.head, pwdAuthForgotPwdResponseType.head) && Objects.equals(this.resultCode, pwdAuthForgotPwdResponseType.resultCode) && Objects.equals(this.resultMessage, pwdAuthForgotPwdResponseType.resultMessage) && Objects.equals(this.showSelectBox, pwdAuthForgotPwdResponseType.showSelectBox) && Objects.equals(this.supportDegradeVerify, pwdAuthForgotPwdResponseType.supportDegradeVerify) && Objects.equals(this.degradeVerifyData, pwdAuthForgotPwdResponseType.degradeVerifyData);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21395, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        ResponseHead responseHead = this.head;
        // Worked case with all six fields null: nothing is ever added, so the result is 31
        // multiplied by itself six times, 887503681. A non-null head contributes its hash scaled
        // by 31^5, while degradeVerifyData contributes its hash unscaled. Larger values wrap on
        // int overflow.
        int hash1 = ((responseHead == null ? 0 : responseHead.hashCode()) + 31) * 31;
        String resultCode = this.resultCode;
        int hash2 = (hash1 + (resultCode == null ? 0 : resultCode.hashCode())) * 31;
        String resultMessage = this.resultMessage;
        int hash3 = (hash2 + (resultMessage == null ? 0 : resultMessage.hashCode())) * 31;
        Boolean showSelectBox = this.showSelectBox;
        int hash4 = (hash3 + (showSelectBox == null ? 0 : showSelectBox.hashCode())) * 31;
        Boolean supportDegradeVerify = this.supportDegradeVerify;
        int hash5 = (hash4 + (supportDegradeVerify == null ? 0 : supportDegradeVerify.hashCode())) * 31;
        String degradeVerifyData = this.degradeVerifyData;
        return hash5 + (degradeVerifyData != null ? degradeVerifyData.hashCode() : 0);
    }
}
