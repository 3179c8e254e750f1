/*
 * Holds the body of a request made of a payToken plus the requestHead inherited from
 * PayHttpBaseRequest. The two-argument constructor fills both fields, and the no-argument one
 * leaves them null until setPayToken or direct field access fills them. equals, hashCode and
 * toString first offer the call to the Robust patch proxy, and otherwise compare, hash or print
 * exactly those two fields, so a new field must go into all three to keep equal objects hashing
 * alike.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class GetAliInfoStrServiceRequestType extends PayHttpBaseRequest {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String payToken;

    /**
     * requestHead is not declared here; the constructor assigns the field inherited from
     * PayHttpBaseRequest.
     */
    public GetAliInfoStrServiceRequestType(RequestHead requestHead, String payToken) {
        super();
        this.payToken = payToken;
        this.requestHead = requestHead;
    }

    public GetAliInfoStrServiceRequestType() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // When an installed patch handles the call, isSupported is true and its result is returned
        // as is, skipping every check below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14690,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            GetAliInfoStrServiceRequestType other = (GetAliInfoStrServiceRequestType)obj;
            // Objects.equals counts two nulls as equal, so the method returns true only when both
            // fields match under that rule.
            return (!Objects.equals(this.requestHead, other.requestHead)) || (!Objects.equals(this.payToken, other.payToken)) ? false : true;
        }
    }

    public String getPayToken() {
        return this.payToken;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14691, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Worked example: with requestHead null and payToken "a" (hash 97), the result is
            // 31*(31+0)+97 = 1058; with both fields null it is 961.
            int result = 31 * (31 + (this.requestHead == null ? 0 : this.requestHead.hashCode()))
                    + (this.payToken == null ? 0 : this.payToken.hashCode());
            return result;
        }
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14692, new Class[0]);
        // The inherited requestHead is printed under the label "head".
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("head", this.requestHead).add("payToken", this.payToken)
                        .toString();
    }
}
