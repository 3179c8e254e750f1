/*
 * Serializable value object carrying a withholding account's payment-way token, router way id,
 * brand id and list of status strings, exposed both as public fields and through plain getters and
 * setters. equals and hashCode read the same four fields, so two instances with matching values
 * behave as the same key in hash-based collections, and toString renders those fields through
 * MoreObjects. Each of the three overrides first calls PatchProxy.proxy and, when the returned
 * result reports isSupported, returns that result instead of running its own body.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class WithholdAccountInfo implements Serializable {
    /**
     * Redirect handle passed to every PatchProxy.proxy call in this class; it is public and
     * static, so it is assigned outside this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    public String paymentWayToken;

    public String routerWayId;

    public String brandId;

    public List<String> status;

    public WithholdAccountInfo(String paymentWayToken, String routerWayId, String brandId, List<String> status) {
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.brandId = brandId;
        this.status = status;
    }

    public WithholdAccountInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19969, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (null == obj) {
            return false;
        }
        // Exact class comparison rather than instanceof means a subclass instance never equals a
        // WithholdAccountInfo, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }

        WithholdAccountInfo other = (WithholdAccountInfo) obj;
        // Objects.equals treats two nulls as equal; status is compared with List.equals, so order
        // matters, e.g. ["A","B"] and ["B","A"] differ.
        return Objects.equals(this.paymentWayToken, other.paymentWayToken)
                && Objects.equals(this.routerWayId, other.routerWayId)
                && Objects.equals(this.brandId, other.brandId)
                && Objects.equals(this.status, other.status);
    }

    public String getBrandId() {
        return brandId;
    }

    public String getPaymentWayToken() {
        return paymentWayToken;
    }

    public String getRouterWayId() {
        return routerWayId;
    }

    public List<String> getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19970, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Null-safe 31-multiplier fold starting at 1, with null fields contributing 0; an all-null
        // instance gives 31, 961, 29791 and finally 923521.
        result = prime * result + ((paymentWayToken == null) ? 0 : paymentWayToken.hashCode());
        result = prime * result + ((routerWayId == null) ? 0 : routerWayId.hashCode());
        result = prime * result + ((brandId == null) ? 0 : brandId.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());

        return result;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }

    public void setStatus(List<String> status) {
        // The caller's list is stored by reference, so later changes to that list also change this
        // object's equals and hashCode results.
        this.status = status;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19971, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("paymentWayToken", paymentWayToken)
                .add("routerWayId", routerWayId)
                .add("brandId", brandId)
                .add("status", status)
                .toString();
    }
}
