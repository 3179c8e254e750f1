/*
 * Carries the fields of a request that sets a payment password: token, pwd, verCode, safePhone,
 * fingerPrintOn and countryCode, plus the inherited requestHead. Values enter through the
 * seven-argument constructor or the setters and leave through the getters. equals, hashCode and
 * toString all work over the same seven values. Each of those three methods first returns
 * PatchProxy's result when it is supported, running its own code otherwise.
 */
package ctrip.android.pay.verifycomponent.sotp.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class SetPayPwdRequest extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    /**
     * Fields start as empty strings rather than null; values from the constructor and the setters
     * are stored exactly as given, null included.
     */
    private String countryCode = "";
    private String fingerPrintOn = "";
    private String pwd = "";
    private String safePhone = "";
    private String token = "";
    private String verCode = "";

    public SetPayPwdRequest() {
    }

    /**
     * The parameter order differs from the field declaration order, and every parameter after
     * requestHead is a String, so callers swapping two arguments still compile and silently store
     * values in the wrong fields.
     */
    public SetPayPwdRequest(RequestHead requestHead, String token, String pwd, String verCode, String safePhone,
            String fingerPrintOn, String countryCode) {
        this.token = token;
        this.pwd = pwd;
        this.verCode = verCode;
        this.safePhone = safePhone;
        this.fingerPrintOn = fingerPrintOn;
        this.requestHead = requestHead;
        this.countryCode = countryCode;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy
                .proxy(new Object[] { obj }, this, changeQuickRedirect, false, 21507, new Class[] { Object.class });
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof keeps equals symmetric; a subclass instance is never
        // equal to this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SetPayPwdRequest other = (SetPayPwdRequest) obj;
        // Objects.equals counts two nulls as equal, so a field that is null on both sides does not
        // break equality.
        if (!Objects.equals(this.requestHead, other.requestHead) || !Objects.equals(this.token, other.token)
                || !Objects.equals(this.pwd, other.pwd) || !Objects.equals(this.verCode, other.verCode)
                || !Objects.equals(this.safePhone, other.safePhone)
                || !Objects.equals(this.countryCode, other.countryCode)
                || !Objects.equals(this.fingerPrintOn, other.fingerPrintOn)) {
            return false;
        }
        return true;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getFingerPrintOn() {
        return this.fingerPrintOn;
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getSafePhone() {
        return this.safePhone;
    }

    public String getToken() {
        return this.token;
    }

    public String getVerCode() {
        return this.verCode;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21508,
                new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Hashes the same seven fields that equals compares, so equal requests share a hash. The
        // head term has 31 added before the first multiply; each later term is added after the
        // running value is multiplied by 31, and null counts as 0. With all seven null, the result
        // is 31^7 = 27512614111, which exceeds the int range and wraps to 1742810335.
        return (((((((((((((this.requestHead == null ? 0 : this.requestHead.hashCode()) + 31) * 31)
                + (this.token == null ? 0 : this.token.hashCode())) * 31)
                + (this.pwd == null ? 0 : this.pwd.hashCode())) * 31)
                + (this.verCode == null ? 0 : this.verCode.hashCode())) * 31)
                + (this.safePhone == null ? 0 : this.safePhone.hashCode())) * 31)
                + (this.fingerPrintOn == null ? 0 : this.fingerPrintOn.hashCode())) * 31)
                + (this.countryCode == null ? 0 : this.countryCode.hashCode());
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFingerPrintOn(String fingerPrintOn) {
        this.fingerPrintOn = fingerPrintOn;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSafePhone(String safePhone) {
        this.safePhone = safePhone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21509,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints the head first, then the other six fields in the constructor's parameter order.
        return MoreObjects.toStringHelper(this).add("requestHead", this.requestHead).add("token", this.token)
                .add("pwd", this.pwd).add("verCode", this.verCode).add("safePhone", this.safePhone)
                .add("fingerPrintOn", this.fingerPrintOn).add("countryCode", this.countryCode).toString();
    }
}
