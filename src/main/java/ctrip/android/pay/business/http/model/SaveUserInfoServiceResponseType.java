/*
 * Response to the save call, carrying only the head inherited from the base response. Equality,
 * hashing and text output all derive from that head alone, each after offering the call to a
 * Robust patch.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 类说明: 保存用户信息
 */
public class SaveUserInfoServiceResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    /**
     * Stores the head into the inherited field; the empty constructor leaves it null until setHead
     * is called.
     */
    public SaveUserInfoServiceResponseType(ResponseHead head) {
        this.head = head;
    }

    public SaveUserInfoServiceResponseType() {}

    @Override
    public boolean equals(Object obj) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14717, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SaveUserInfoServiceResponseType other = (SaveUserInfoServiceResponseType) obj;
        // With no other state, two responses are equal exactly when their heads are equal or both
        // null.
        return (Objects.equals(this.head, other.head));
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    @Override
    public int hashCode() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14718, new Class[0]);
        if (proxyResult.isSupported)
            return ((Integer) proxyResult.result);
        // A null head gives 31*1+0=31; otherwise the result is 31 plus the head's hash, wrapping
        // on int overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        return result;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    @Override
    public String toString() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14719, new Class[0]);
        if (proxyResult.isSupported)
            return ((String) proxyResult.result);
        // Prints only the head, since it is the sole state of this type.
        return MoreObjects.toStringHelper(this).add("head", head).toString();
    }
}
