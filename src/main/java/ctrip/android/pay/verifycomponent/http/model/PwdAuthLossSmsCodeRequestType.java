/*
 * Plain request model that bundles a device-information object, a nonce string and a boxed
 * payment-method number with the request head inherited from PayHttpBaseRequest. Equality, hashing
 * and the text form all cover those same four fields. Each of them first asks PatchProxy whether a
 * Robust patch supplies the result, and only then runs its own body.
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

/**
 * 描述: 异常情况下获取短信验证码
 */
public class PwdAuthLossSmsCodeRequestType extends PayHttpBaseRequest {
    /**
     * Robust patch hook read by PatchProxy at the top of equals, hashCode and toString; while the
     * proxy reports no supported patch, the method bodies below run as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public PayDeviceInformation deviceInfo;
    public String nonce;
    /**
     * Boxed, so null can stand for an unset value; equals and hashCode both treat null as a value
     * of its own.
     */
    public Integer payMethod;

    /**
     * Leaves every field null, including the inherited head; the public fields or the setters fill
     * them in afterwards.
     */
    public PwdAuthLossSmsCodeRequestType() {
    }

    /**
     * The only place in this class that sets requestHead, since there is no setter for it; each
     * argument reference is stored as given, with no checks.
     */
    public PwdAuthLossSmsCodeRequestType(RequestHead requestHead, PayDeviceInformation deviceInfo, String nonce, Integer payMethod) {
        this.requestHead = requestHead;
        this.deviceInfo = deviceInfo;
        this.nonce = nonce;
        this.payMethod = payMethod;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // The argument array and the Class array must match this method's single Object parameter;
        // when the proxy reports a supported patch, its boxed result replaces the whole
        // comparison.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21397, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals an instance
        // of this class, even with the same field values.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PwdAuthLossSmsCodeRequestType other = (PwdAuthLossSmsCodeRequestType) obj;
        // Objects.equals counts two nulls as equal, so two requests built with the no-argument
        // constructor compare equal.
        if (!Objects.equals(requestHead, other.requestHead)) {
            return false;
        }
        if (!Objects.equals(deviceInfo, other.deviceInfo)) {
            return false;
        }
        if (!Objects.equals(payMethod, other.payMethod)) {
            return false;
        }
        if (!Objects.equals(nonce, other.nonce)) {
            return false;
        }
        return true;
    }
    /**
     * @return the deviceInfo
     */
    public PayDeviceInformation getDeviceInfo() {
        return deviceInfo;
    }
    /**
     * @return the nonce
     */
    public String getNonce() {
        return nonce;
    }
    /**
     * @return the payMethod
     */
    public Integer getPayMethod() {
        return payMethod;
    }
    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21398, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Standard 31-multiplier hash over the same four fields that equals compares, so equal
        // requests get equal hashes; with every field null the steps give 31, 961, 29791 and
        // finally 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
        result = prime * result + ((nonce == null) ? 0 : nonce.hashCode());
        result = prime * result + ((payMethod == null) ? 0 : payMethod.hashCode());
        return result;
    }
    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21399, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Lists the inherited requestHead first and then the three own fields by name; a field
        // added to the class needs adding here as well as in equals and hashCode.
        return MoreObjects.toStringHelper(this)
                .add("requestHead", requestHead)
                .add("deviceInfo", deviceInfo)
                .add("nonce", nonce)
                .add("payMethod", payMethod)
                .toString();
    }
    /**
     * @param deviceInfo the deviceInfo to set
     */
    public void setDeviceInfo(PayDeviceInformation deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
    /**
     * @param nonce the nonce to set
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
    /**
     * @param payMethod the payMethod to set
     */
    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }
}
