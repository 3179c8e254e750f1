/*
 * Base request model holding one RequestHead, which starts as a fresh instance and stays non-null
 * unless it is set to null. Equality, hashing and toString all reduce to that head, and each of
 * them first defers to PatchProxy when a patch is present.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class PayHttpBaseRequest implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public PayHttpBaseRequest() {
    }
    /**
     * Each request gets its own RequestHead; setRequestHead can replace it with null, which equals
     * and hashCode accept.
     */
    public RequestHead requestHead = new RequestHead();

    public RequestHead getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    /**
     * How subclasses print a card number or other secret in toString: null stays null, any other
     * value becomes "****".
     */
    protected static String mask(String value) {
        return value == null ? null : "****";
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18004, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints the field under the label "head", not "requestHead".
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18002, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance compares equal only to one of the same
        // subclass; a subclass that does not override equals is compared by its head alone.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PayHttpBaseRequest other = (PayHttpBaseRequest)obj;
        return Objects.equals(this.requestHead, other.requestHead);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18003, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer)proxyResult.result;
        }
        int result = 1;
        // Only the head contributes: the result is 31 plus the head's hash, or exactly 31 when the
        // head is null.
        result = 31 * result + (requestHead == null ? 0 : requestHead.hashCode());
        return result;
    }
}
