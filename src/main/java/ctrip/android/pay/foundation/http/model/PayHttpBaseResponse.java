/*
 * Base response model carrying a ResponseHead, which starts as a fresh instance, and an originData
 * byte array that starts null. equals, hashCode and toString cover both fields, and each first
 * defers to PatchProxy when a patch is present.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class PayHttpBaseResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public PayHttpBaseResponse() {
    }

    /**
     * Starts non-null; setHead can still replace it with null, which equals and hashCode handle.
     */
    public ResponseHead head = new ResponseHead();
    /**
     * Kept as a raw array that the getter and setter pass by reference, so changes to the array
     * made through either side show up in this object.
     */
    public byte[] originData;


    public ResponseHead getHead() {
        return head;
    }

    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public byte[] getOriginData() {
        return originData;
    }

    public void setOriginData(byte[] originData) {
        this.originData = originData;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18005, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PayHttpBaseResponse other = (PayHttpBaseResponse)obj;
        // Objects.equals on arrays falls back to reference identity, so two responses holding
        // separate arrays with the same bytes are not equal.
        return Objects.equals(this.head, other.head) &&
                Objects.equals(this.originData, other.originData);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18006, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer)proxyResult.result;
        }
        int result = 1;
        result = 31 * result + (head == null ? 0 : head.hashCode());
        // Uses the array's identity hash, not its content, which keeps it consistent with the
        // identity comparison in equals.
        result = 31 * result + (originData == null ? 0 : originData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18007, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("originData", originData)
                .toString();
    }
}
