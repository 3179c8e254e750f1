/*
 * Models the points query response: the inherited response head plus one PointQueryInfo payload.
 * getHead and setHead override the base accessors and act on the same inherited head field.
 * equals, hashCode and toString all use head and pointqueryinfo, relying on PointQueryInfo's own
 * equals and hashCode. Each first returns a PatchProxy result when the proxy supports the call.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.PointQueryInfo;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class QueryPointResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    /**
     * May be null; equals then matches only another null payload, and hashCode counts it as 0.
     */
    public PointQueryInfo pointqueryinfo;

    /**
     * Stores both references as given; the empty constructor leaves them null.
     */
    public QueryPointResponseType(ResponseHead responseHead, PointQueryInfo pointQueryInfo) {
        this.head = responseHead;
        this.pointqueryinfo = pointQueryInfo;
    }

    public QueryPointResponseType() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19880,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Uses the same exact-class check as the other models, so a subclass instance is never
        // equal.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryPointResponseType queryPointResponseType = (QueryPointResponseType) obj;
        return Objects.equals(this.head, queryPointResponseType.head)
                && Objects.equals(this.pointqueryinfo, queryPointResponseType.pointqueryinfo);
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
    public ResponseHead getHead() {
        return this.head;
    }

    public PointQueryInfo getPointqueryinfo() {
        return this.pointqueryinfo;
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19881,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // With a null head and a null pointqueryinfo this yields 31 * 31 = 961.
        int hash = (31 * 1)
                + (this.head == null ? 0 : this.head.hashCode());
        PointQueryInfo pointQueryInfo = this.pointqueryinfo;
        return (hash * 31) + (pointQueryInfo == null ? 0 : pointQueryInfo.hashCode());
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
    public void setHead(ResponseHead responseHead) {
        this.head = responseHead;
    }

    public void setPointqueryinfo(PointQueryInfo pointQueryInfo) {
        this.pointqueryinfo = pointQueryInfo;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19882,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this).add("head", this.head)
                .add("pointqueryinfo", this.pointqueryinfo).toString();
    }
}
