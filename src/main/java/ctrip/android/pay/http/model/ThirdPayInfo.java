/*
 * Bundles the inputs of one third-party payment as a serializable bean: an amount kept as text, a
 * RouterInfo, a discount cache token and an extension string. equals, hashCode and toString cover
 * all four fields, after a PatchProxy check that can return a substitute result.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class ThirdPayInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String payAmount;
    public RouterInfo routerInfo;
    public String discountCacheToken;
    public String extend;

    /**
     * Stores the four references as given; the amount is not parsed or checked here.
     */
    public ThirdPayInfo(String payAmount, RouterInfo routerInfo, String discountCacheToken, String extend) {
        this.payAmount = payAmount;
        this.routerInfo = routerInfo;
        this.discountCacheToken = discountCacheToken;
        this.extend = extend;
    }

    public ThirdPayInfo() {
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    public String getDiscountCacheToken() {
        return discountCacheToken;
    }

    public void setDiscountCacheToken(String discountCacheToken) {
        this.discountCacheToken = discountCacheToken;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19936, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // There is no identity shortcut; null gives false, and an exact class check means
        // subclasses never compare equal.
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        ThirdPayInfo that = (ThirdPayInfo) o;
        return Objects.equals(payAmount, that.payAmount) &&
                Objects.equals(routerInfo, that.routerInfo) &&
                Objects.equals(discountCacheToken, that.discountCacheToken) &&
                Objects.equals(extend, that.extend);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19937, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Nulls hash as 0, so an instance with all four fields null hashes to 31, then 961, 29791
        // and finally 923521. The RouterInfo hash comes from that class, so equal routers must
        // hash alike for this result to stay consistent with equals.
        int result = 31 + (payAmount == null ? 0 : payAmount.hashCode());
        result = 31 * result + (routerInfo == null ? 0 : routerInfo.hashCode());
        result = 31 * result + (discountCacheToken == null ? 0 : discountCacheToken.hashCode());
        result = 31 * result + (extend == null ? 0 : extend.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19938, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints the four fields in declaration order through MoreObjects.toStringHelper, using
        // RouterInfo's own toString.
        return MoreObjects.toStringHelper(this)
                .add("payAmount", payAmount)
                .add("routerInfo", routerInfo)
                .add("discountCacheToken", discountCacheToken)
                .add("extend", extend)
                .toString();
    }
}
