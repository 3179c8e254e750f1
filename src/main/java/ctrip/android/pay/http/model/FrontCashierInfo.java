/*
 * Holds a serializable set of front-cashier values: a list of status strings, phone number,
 * country code and display-number strings, a boxed policy and a showRetain string. Access is
 * through public fields or plain getters and setters. toString, equals and hashCode defer to a
 * Robust patch when one applies, and otherwise all cover the same six fields.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class FrontCashierInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public List<String> status;
    public String phoneNum;
    public String phoneCountryCode;
    public String showPhoneNo;
    /**
     * Boxed Integer, so the absence of a policy is null, not 0. Comparison and hashing both handle
     * that null.
     */
    public Integer policy;
    public String showRetain;

    /**
     * When fields change here, update {@link #equals(Object)} as well.
     */
    public FrontCashierInfo(List<String> status, String phoneNum, String phoneCountryCode, String showPhoneNo, Integer policy, String showRetain) {
        // Stores the arguments as given, the status list by reference.
        super();
        this.status = status;
        this.phoneNum = phoneNum;
        this.phoneCountryCode = phoneCountryCode;
        this.showPhoneNo = showPhoneNo;
        this.policy = policy;
        this.showRetain = showRetain;
    }

    /**
     * Leaves all six fields null, including policy.
     */
    public FrontCashierInfo(){}

    public String getPhoneCountryCode(){
        return phoneCountryCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public Integer getPolicy() {
        return policy;
    }

    public String getShowPhoneNo() {
        return showPhoneNo;
    }

    public String getShowRetain(){
        return showRetain;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setPhoneCountryCode(String phoneCountryCode){
        this.phoneCountryCode = phoneCountryCode;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPolicy(Integer policy) {
        this.policy = policy;
    }

    public void setShowPhoneNo(String showPhoneNo) {
        this.showPhoneNo = showPhoneNo;
    }

    public void setShowRetain(String showRetain){
        this.showRetain = showRetain;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19787, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Without a patch, lists the six fields by name in declaration order.
        return MoreObjects.toStringHelper(this).add("status", status).add("phoneNum", phoneNum).add("phoneCountryCode", phoneCountryCode).add("showPhoneNo", showPhoneNo).add("policy", policy).add("showRetain", showRetain).toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19785, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return (Boolean) proxyResult.result;
        if (obj == null) return false;
        // Exact class match only, so subclasses never compare equal.
        if (getClass() != obj.getClass()) return false;
        FrontCashierInfo other = (FrontCashierInfo) obj;
        // True only when all six fields match under null-tolerant Objects.equals. Policy compares
        // by Integer value, not by reference.
        return !((!Objects.equals(this.status, other.status)) || (!Objects.equals(this.phoneNum, other.phoneNum)) || (!Objects.equals(this.phoneCountryCode, other.phoneCountryCode)) || (!Objects.equals(this.showPhoneNo, other.showPhoneNo)) || (!Objects.equals(this.policy, other.policy)) || (!Objects.equals(this.showRetain, other.showRetain)));
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19786, new Class[0]);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // Uses the same six fields as equals. With all fields null the result is 31 to the sixth
        // power, 887,503,681, which still fits in an int. Any non-null field shifts it by that
        // field's own hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((phoneNum == null) ? 0 : phoneNum.hashCode());
        result = prime * result + ((phoneCountryCode == null) ? 0 : phoneCountryCode.hashCode());
        result = prime * result + ((showPhoneNo == null) ? 0 : showPhoneNo.hashCode());
        result = prime * result + ((policy == null) ? 0 : policy.hashCode());
        result = prime * result + ((showRetain == null) ? 0 : showRetain.hashCode());
        return result;
    }
}
