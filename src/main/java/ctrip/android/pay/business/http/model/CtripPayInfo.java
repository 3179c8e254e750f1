/*
 * Serializable value object for one payment option: brand and router-path identifiers, a
 * payment-way token, the available amount kept as text, and integer type and status codes. Every
 * field is public and also has a getter and setter, so callers can fill an instance through the
 * six-argument constructor or through the empty one plus setters. equals, hashCode and toString
 * each first offer the call to the Robust patch proxy. They run the field-based logic below only
 * when the proxy reports that it did not handle the call.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class CtripPayInfo implements Serializable {

    /**
     * Robust hot-patch hook shared by every instance; being static, it is never written out during
     * serialization.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed version id keeps old serialized forms readable after fields are added or removed;
     * fields missing from the stream come back null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 品牌编码
     */
    public String brandId;
    /**
     * 路由路径Id
     */
    public String routerWayId;
    public String paymentWayToken;
    /**
     * Held as a String, so amounts compare and hash by exact text: "10.0" and "10.00" make unequal
     * objects.
     */
    public String availableAmount;
    public Integer type;
    public Integer status;

    public CtripPayInfo(String brandId, String routerWayId, String paymentWayToken, String availableAmount, Integer type, Integer status) {
        this.brandId = brandId;
        this.routerWayId = routerWayId;
        this.paymentWayToken = paymentWayToken;
        this.availableAmount = availableAmount;
        this.type = type;
        this.status = status;
    }

    public CtripPayInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        // A supported proxy result replaces the whole comparison below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14672, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        // Exact class match instead of instanceof, so a subclass instance never equals a
        // CtripPayInfo, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CtripPayInfo other = (CtripPayInfo) obj;
        // Objects.equals treats two nulls as equal, so any two instances with all fields unset are
        // equal.
        if (!Objects.equals(this.brandId, other.brandId) ||
                !Objects.equals(this.routerWayId, other.routerWayId) ||
                !Objects.equals(this.paymentWayToken, other.paymentWayToken) ||
                !Objects.equals(this.availableAmount, other.availableAmount) ||
                !Objects.equals(this.type, other.type) ||
                !Objects.equals(this.status, other.status)) {
            return false;
        }
        return true;
    }

    public String getAvailableAmount() {
        return this.availableAmount;
    }

    public String getBrandId() {
        return this.brandId;
    }

    public String getPaymentWayToken() {
        return this.paymentWayToken;
    }

    public String getRouterWayId() {
        return this.routerWayId;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14673, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Uses the same six fields as equals, in the same order, with null counting as 0. With all
        // fields null the result is 31^6 = 887503681. With only type = 1 set it is
        // 31*(31*923521+1) = 887503712. Fields are public and mutable, so changing one after the
        // object sits in a hash-based collection changes its hash there.
        final int prime = 31;
        int result = 1;
        result = prime * result + (brandId == null ? 0 : brandId.hashCode());
        result = prime * result + (routerWayId == null ? 0 : routerWayId.hashCode());
        result = prime * result + (paymentWayToken == null ? 0 : paymentWayToken.hashCode());
        result = prime * result + (availableAmount == null ? 0 : availableAmount.hashCode());
        result = prime * result + (type == null ? 0 : type.hashCode());
        result = prime * result + (status == null ? 0 : status.hashCode());
        return result;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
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

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14674, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Lists all six fields under their own names, in declaration order.
        return MoreObjects.toStringHelper(this).add("brandId", brandId).add("routerWayId", routerWayId).add("paymentWayToken", paymentWayToken).add("availableAmount", availableAmount).add("type", type).add("status", status).toString();
    }
}
