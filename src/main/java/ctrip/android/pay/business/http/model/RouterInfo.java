/*
 * Holds a card routing id and a payment-way token as a serializable value pair. Equality, hashing
 * and text output are all built from exactly those two fields, so two instances with the same pair
 * compare equal and hash alike. Each of the three overrides first offers its call to the Robust
 * patch proxy and runs its own body only when no patch handles it.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 类说明: 支付信息-用户卡路由信息
 */
public class RouterInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pinned so that serialized instances stay readable after edits to the class, as long as the
     * value stays 1.
     */
    private static final long serialVersionUID = 1L;

    public RouterInfo(String routerWayId, String paymentWayToken) {
        this.routerWayId = routerWayId;
        this.paymentWayToken = paymentWayToken;
    }

    public RouterInfo() {}

    public String routerWayId;// 卡路由ID

    public String paymentWayToken;// 支付卡片token

    @Override
    public boolean equals(Object obj) {

        // If a Robust patch is registered for this method, its result is returned in place of the
        // comparison below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14711, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a RouterInfo. Objects.equals lets
        // two null fields match.
        if (getClass() != obj.getClass())
            return false;
        RouterInfo other = (RouterInfo) obj;
        return Objects.equals(this.routerWayId, other.routerWayId)
                && Objects.equals(this.paymentWayToken, other.paymentWayToken);

    }

    public String getPaymentWayToken() {
        return paymentWayToken;
    }

    public String getRouterWayId() {
        return routerWayId;
    }

    @Override
    public int hashCode() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14712, new Class[0]);
        if (proxyResult.isSupported)
            return ((Integer) proxyResult.result).intValue();
        // Reads the same two fields as equals, so equal objects hash alike. With both fields null
        // the result is 31*1+0=31, then 31*31+0=961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((routerWayId == null) ? 0 : routerWayId.hashCode());
        result = prime * result + ((paymentWayToken == null) ? 0 : paymentWayToken.hashCode());
        return result;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }

    @Override
    public String toString() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14713, new Class[0]);
        if (proxyResult.isSupported)
            return ((String) proxyResult.result);
        return MoreObjects.toStringHelper(this).add("routerWayId", routerWayId)
                .add("paymentWayToken", paymentWayToken).toString();
    }
}
