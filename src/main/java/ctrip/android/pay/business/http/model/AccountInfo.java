/*
 * Holds an account's phone number and a list of status strings as a serializable value object
 * whose equality, hash code and text form all come from those two fields. equals and hashCode read
 * the same fields in the same null-safe way, so instances work as hash keys only while those
 * public fields are left unchanged. Each of the three methods first lets PatchProxy supply the
 * result.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 账户信息
 */
public class AccountInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept fixed so the serialized form stays readable across builds as long as the field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**手机号*/
    public String phoneNum;
    /**状态信息*/
    public List<String> status;

    public AccountInfo(){}

    public AccountInfo(String phoneNumNew, List<String> status) {
        this.phoneNum = phoneNumNew;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14657, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance never equals an AccountInfo, even with
        // equal fields.
        if (getClass() != obj.getClass())
            return false;
        AccountInfo another = (AccountInfo) obj;
        // Objects.equals treats two nulls as equal; the status lists compare element by element in
        // order, so the same strings in a different order are unequal.
        return Objects.equals(phoneNum, another.phoneNum)
                && Objects.equals(status, another.status);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public List<String> getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14658, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Null fields contribute 0, matching equals; with both fields null the result is 31 * (31
        // * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((phoneNum == null) ? 0 : phoneNum.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        return result;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14659, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("phoneNum", phoneNum)
                .add("status", status)
                .toString();
    }

}
