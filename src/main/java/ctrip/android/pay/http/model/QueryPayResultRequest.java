/*
 * Models the request for a payment result, keyed by payToken and payNo, with requirePolling passed
 * as a nullable Integer. The requestHead getter and setter override the base type's and act on the
 * inherited field directly. equals, hashCode and toString cover the same four fields in the same
 * order, each behind a PatchProxy check that returns a patched result when one is supported.
 * Adding a field therefore means updating all three together.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class QueryPayResultRequest extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String payNo;
    public String payToken;
    /**
     * Boxed so it can be left null; equals compares it by value through Integer.equals, and
     * hashCode counts null as 0.
     */
    public Integer requirePolling;

    /**
     * Argument order differs from field declaration order: payToken comes before payNo here, so
     * callers must pass them in this order.
     */
    public QueryPayResultRequest(RequestHead requestHead, String payToken, String payNo, Integer requirePolling) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.payNo = payNo;
        this.requirePolling = requirePolling;
    }

    public QueryPayResultRequest() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19871,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null obj, or one of another exact class, is unequal; otherwise all four fields must
        // match under null-safe Objects.equals, stopping at the first mismatch.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryPayResultRequest queryPayResultRequest = (QueryPayResultRequest) obj;
        return Objects.equals(this.requestHead, queryPayResultRequest.requestHead)
                && Objects.equals(this.payToken, queryPayResultRequest.payToken)
                && Objects.equals(this.payNo, queryPayResultRequest.payNo)
                && Objects.equals(this.requirePolling, queryPayResultRequest.requirePolling);
    }

    public String getPayNo() {
        return this.payNo;
    }

    public String getPayToken() {
        return this.payToken;
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseRequest
    public RequestHead getRequestHead() {
        return this.requestHead;
    }

    public Integer getRequirePolling() {
        return this.requirePolling;
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19872,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Each step adds one field's hash and multiplies by 31, and the last field is added
        // without a multiply. With every field null the steps give 31, then 31 * 31 = 961, then 31
        // * 961 = 29791, plus 0 for requirePolling. Overflow past int range wraps silently, which
        // only changes the hash value.
        int headHash = (31 * 1)
                + (this.requestHead == null ? 0 : this.requestHead.hashCode());
        String token = this.payToken;
        int tokenHash = (31 * (headHash + (token == null ? 0 : token.hashCode())));
        String number = this.payNo;
        int numberHash = (31 * (tokenHash + (number == null ? 0 : number.hashCode())));
        Integer polling = this.requirePolling;
        return numberHash + (polling != null ? polling.hashCode() : 0);
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseRequest
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public void setRequirePolling(Integer requirePolling) {
        this.requirePolling = requirePolling;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19873,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Every value, including payToken and payNo, is added without masking, and the head is
        // labelled "head".
        return MoreObjects.toStringHelper(this).add("head", this.requestHead)
                .add("payToken", this.payToken).add("payNo", this.payNo)
                .add("requirePolling", this.requirePolling).toString();
    }
}
