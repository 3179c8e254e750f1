/*
 * Carries the details for a digital-currency signing: an amount kept as text, a RouterInfo, a
 * cached discount token and a free-form extend string. The four fields are public and are also
 * reachable through getters and setters; the full constructor fills all of them at once. equals,
 * hashCode and toString follow the PatchProxy-first pattern: they return the proxied result when
 * isSupported is set. Otherwise they compare, hash or print all four fields in declaration order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 数字货币签约方式详情
 */
public class DigitalCurrencyInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed serialVersionUID, so Java serialization matches streams by this value instead of one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stores the arguments as given, nulls included; the no-arg constructor instead leaves every
     * field null.
     */
    public DigitalCurrencyInfo(String payAmount, RouterInfo routerInfo, String discountCacheToken, String extend) {
        this.payAmount = payAmount;
        this.routerInfo = routerInfo;
        this.discountCacheToken = discountCacheToken;
        this.extend = extend;
    }

    public DigitalCurrencyInfo() {
        super();
    }

    /**
     * 支付金额
     */
    public String payAmount;

    /**
     * 路由参数
     */
    public RouterInfo routerInfo;

    /**
     * 优惠js缓存的token
     */
    public String discountCacheToken;

    /**
     * Free-form string with no format enforced here; it still takes part in equals, hashCode and
     * toString like the other fields.
     */
    public String extend;

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19773,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DigitalCurrencyInfo other = (DigitalCurrencyInfo) obj;
        // payAmount is compared as a string, so "10" and "10.00" are unequal even where they would
        // denote the same amount. RouterInfo equality depends on that class's own equals.
        return Objects.equals(this.payAmount, other.payAmount) && Objects.equals(this.routerInfo, other.routerInfo)
                && Objects.equals(this.discountCacheToken, other.discountCacheToken) && Objects.equals(this.extend, other.extend);
    }

    public String getDiscountCacheToken() {
        return discountCacheToken;
    }

    public String getExtend() {
        return extend;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19774, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same 31-based scheme over the four fields in declaration order, with null as 0. An
        // all-null instance steps 1, 31, 961, 29791, 923521. Reordering these lines changes every
        // hash but not equality.
        int hash = 1;
        hash = 31 * hash + (payAmount == null ? 0 : payAmount.hashCode());
        hash = 31 * hash + (routerInfo == null ? 0 : routerInfo.hashCode());
        hash = 31 * hash + (discountCacheToken == null ? 0 : discountCacheToken.hashCode());
        hash = 31 * hash + (extend == null ? 0 : extend.hashCode());
        return hash;
    }

    public void setDiscountCacheToken(String discountCacheToken) {
        this.discountCacheToken = discountCacheToken;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19775, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this).add("payAmount", payAmount).add("routerInfo", routerInfo)
                .add("discountCacheToken", discountCacheToken).add("extend", extend).toString();
    }
}
