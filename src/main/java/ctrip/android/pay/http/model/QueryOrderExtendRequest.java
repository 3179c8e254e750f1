/*
 * Models a request carrying a pay token alongside the inherited request head, used to ask for an
 * order's extension data. Each Object override first asks PatchProxy whether a replacement is
 * installed and returns that result if so. Otherwise equals, hashCode and toString all work over
 * the same two fields, head and payToken, so equal requests always hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class QueryOrderExtendRequest extends PayHttpBaseRequest {
    /**
     * Shared by all instances and passed to every PatchProxy.proxy call below; the proxy uses it
     * to decide whether a patch replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String payToken;

    /**
     * Sets the inherited requestHead together with the token; the no-argument constructor leaves
     * both null until setPayToken and the base setter fill them.
     */
    public QueryOrderExtendRequest(RequestHead requestHead, String payToken) {
        this.requestHead = requestHead;
        this.payToken = payToken;
    }

    public QueryOrderExtendRequest() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19865,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // There is no identity shortcut: a non-null obj of exactly this class (getClass excludes
        // subclasses) is compared field by field with null-safe Objects.equals.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryOrderExtendRequest queryOrderExtendRequest = (QueryOrderExtendRequest) obj;
        return Objects.equals(this.requestHead, queryOrderExtendRequest.requestHead)
                && Objects.equals(this.payToken, queryOrderExtendRequest.payToken);
    }

    public String getPayToken() {
        return this.payToken;
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19866,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Worked example: a null head and payToken "a" give 31 + 0 = 31, then 31 * 31 + 97 = 1058.
        int hash = (31 * 1)
                + (this.requestHead == null ? 0 : this.requestHead.hashCode());
        String token = this.payToken;
        return (hash * 31) + (token == null ? 0 : token.hashCode());
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19867,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The inherited requestHead appears under the label "head".
        return MoreObjects.toStringHelper(this).add("head", this.requestHead)
                .add("payToken", this.payToken).toString();
    }
}
