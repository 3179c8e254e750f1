/*
 * Carries the request for the forgot-password step of password authentication: the request head
 * from the base class, device information and a nonce. It is built with the three-argument
 * constructor or with setters. toString, equals and hashCode first let a Robust patch answer, and
 * otherwise use those three fields in the order requestHead, deviceInfo, nonce.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.PayDeviceInformation;
import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class PwdAuthForgotPwdRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public PayDeviceInformation deviceInfo;
    /**
     * Held as given, with no check. equals compares it by content, so two requests differing only
     * in nonce are unequal.
     */
    public String nonce;

    /**
     * Assigns the inherited requestHead alongside the two own fields. The no-argument constructor
     * leaves all three null.
     */
    public PwdAuthForgotPwdRequestType(RequestHead requestHead, PayDeviceInformation deviceInfo, String nonce) {
        this.requestHead = requestHead;
        this.deviceInfo = deviceInfo;
        this.nonce = nonce;
    }

    public PwdAuthForgotPwdRequestType() {
    }

    public PayDeviceInformation getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getNonce() {
        return this.nonce;
    }

    @Override
    public RequestHead getRequestHead() {
        return this.requestHead;
    }

    /**
     * Stores the reference without copying, so later changes to that PayDeviceInformation object
     * alter this request's equals and hashCode.
     */
    public void setDeviceInfo(PayDeviceInformation payDeviceInformation) {
        this.deviceInfo = payDeviceInformation;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21393, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return MoreObjects.toStringHelper(this).add("requestHead", this.requestHead).add("deviceInfo", this.deviceInfo).add("nonce", this.nonce).toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21391, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // getClass equality keeps subclasses from matching. A null argument returns false.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PwdAuthForgotPwdRequestType pwdAuthForgotPwdRequestType = (PwdAuthForgotPwdRequestType) obj;
        return Objects.equals(this.requestHead, pwdAuthForgotPwdRequestType.requestHead) && Objects.equals(this.deviceInfo, pwdAuthForgotPwdRequestType.deviceInfo) && Objects.equals(this.nonce, pwdAuthForgotPwdRequestType.nonce);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21392, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        RequestHead requestHead = this.requestHead;
        // Worked case with all three fields null: (0+31)*31 = 961, then 961*31 = 29791. The final
        // nonce step adds 0, giving 29791.
        int hash1 = ((requestHead == null ? 0 : requestHead.hashCode()) + 31) * 31;
        PayDeviceInformation payDeviceInformation = this.deviceInfo;
        int hash2 = (hash1 + (payDeviceInformation == null ? 0 : payDeviceInformation.hashCode())) * 31;
        String nonce = this.nonce;
        return hash2 + (nonce != null ? nonce.hashCode() : 0);
    }
}
