/*
 * Holds the fields of a request that asks for a verification code to be sent: type, reservedValue,
 * params and countryCode, plus the requestHead inherited from the base request. Values enter
 * through the full constructor or the setters and leave through the getters. equals, hashCode and
 * toString each work over the same five values, and each first returns PatchProxy's result when it
 * is supported, running its own code otherwise.
 */
package ctrip.android.pay.verifycomponent.sotp.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class PaySendVerifyCodeRequest extends PayHttpBaseRequest {
    /**
     * Passed to every PatchProxy.proxy call in this class; its value decides, through the proxy,
     * whether those calls report a supported result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * Non-null defaults, so a request from the no-argument constructor holds 0 and empty strings;
     * the full constructor and the setters may still store null, which equals and hashCode
     * tolerate.
     */
    private Integer type = 0;
    private String reservedValue = "";
    private String params = "";
    private String countryCode = "";

    public PaySendVerifyCodeRequest() {
    }

    public PaySendVerifyCodeRequest(RequestHead head, Integer type, String reservedValue, String params,
            String countryCode) {
        this.type = type;
        this.reservedValue = reservedValue;
        this.params = params;
        // requestHead is an inherited field; the no-argument constructor leaves it as the base
        // class sets it.
        this.requestHead = head;
        this.countryCode = countryCode;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy
                .proxy(new Object[] { obj }, this, changeQuickRedirect, false, 21504, new Class[] { Object.class });
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (obj == null) {
            return false;
        } else {
            // An exact class match, so an instance of a subclass never equals an instance of this
            // class, even with the same field values.
            if (getClass() != obj.getClass()) {
                return false;
            }
            PaySendVerifyCodeRequest other = (PaySendVerifyCodeRequest) obj;
            if (!Objects.equals(this.requestHead, other.requestHead) || !Objects.equals(this.type, other.type)
                    || !Objects.equals(this.reservedValue, other.reservedValue)
                    || !Objects.equals(this.countryCode, other.countryCode)
                    || !Objects.equals(this.params, other.params)) {
                return false;
            }
            return true;
        }
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getParams() {
        return this.params;
    }

    public String getReservedValue() {
        return this.reservedValue;
    }

    public Integer getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21505,
                new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Folds in the same five fields that equals compares, so equal requests hash equally; null
        // counts as 0 and int overflow wraps silently. With a null head and the default values,
        // every term is 0: (0+31)*31 = 961, then 29791, 923521 and finally 28629151.
        return (((((((((((this.requestHead == null ? 0 : this.requestHead.hashCode()) + 31) * 31)
                + (this.type == null ? 0 : this.type.hashCode())) * 31)
                + (this.reservedValue == null ? 0 : this.reservedValue.hashCode())) * 31)
                + (this.params == null ? 0 : this.params.hashCode())) * 31)
                + (this.countryCode == null ? 0 : this.countryCode.hashCode())));
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setReservedValue(String reservedValue) {
        this.reservedValue = reservedValue;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21506,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The head is labelled "head" rather than by its field name, and the order of the add
        // calls sets the printed order.
        return MoreObjects.toStringHelper(this).add("head", this.requestHead).add("type", this.type)
                .add("reservedValue", this.reservedValue).add("params", this.params)
                .add("countryCode", this.countryCode).toString();
    }
}
