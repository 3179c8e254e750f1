/*
 * Models a response that holds the inherited response head plus one orderExtend string, the
 * counterpart of the order-extension request. equals, hashCode and toString use exactly head and
 * orderExtend. Each of them first defers to PatchProxy and returns the patched result whenever the
 * proxy reports the call as supported.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class QueryOrderExtendResponse extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String orderExtend;

    /**
     * Fills the inherited head field; the empty constructor leaves both head and orderExtend null.
     */
    public QueryOrderExtendResponse(ResponseHead responseHead, String orderExtend) {
        this.head = responseHead;
        this.orderExtend = orderExtend;
    }

    public QueryOrderExtendResponse() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19868,
                new Class[]{Object.class});
        // When a patch handles the call, its result is unboxed and returned, and none of the
        // comparison below runs.
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals this one even
        // when its fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryOrderExtendResponse queryOrderExtendResponse = (QueryOrderExtendResponse) obj;
        return Objects.equals(this.head, queryOrderExtendResponse.head)
                && Objects.equals(this.orderExtend, queryOrderExtendResponse.orderExtend);
    }

    public String getOrderExtend() {
        return this.orderExtend;
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19869,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Folds the fields in the same order equals checks them; with both fields null the result
        // is 31 * 31 = 961.
        int hash = (31 * 1)
                + (this.head == null ? 0 : this.head.hashCode());
        String extend = this.orderExtend;
        return (hash * 31) + (extend == null ? 0 : extend.hashCode());
    }

    public void setOrderExtend(String orderExtend) {
        this.orderExtend = orderExtend;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19870,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Both values are added as held, with no masking.
        return MoreObjects.toStringHelper(this).add("head", this.head)
                .add("orderExtend", this.orderExtend).toString();
    }
}
