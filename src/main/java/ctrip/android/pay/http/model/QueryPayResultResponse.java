/*
 * Models a payment-result response that carries nothing beyond the inherited response head. Its
 * equality, hash and text form therefore depend on head alone. Each of these methods first yields
 * to a PatchProxy result when the proxy reports the call as supported.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class QueryPayResultResponse extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;

    /**
     * The empty constructor leaves head null; in that case equals matches only another instance
     * whose head is also null.
     */
    public QueryPayResultResponse(ResponseHead responseHead) {
        this.head = responseHead;
    }

    public QueryPayResultResponse() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19874,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(this.head, ((QueryPayResultResponse) obj).head);
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19875,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Starts from 31, so a null head hashes to 31 and any other head to 31 plus its own hash.
        int i = 31 * 1;
        ResponseHead responseHead = this.head;
        return i + (responseHead == null ? 0 : responseHead.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19876,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The output is a single field labelled "head".
        return MoreObjects.toStringHelper(this).add("head", this.head).toString();
    }
}
