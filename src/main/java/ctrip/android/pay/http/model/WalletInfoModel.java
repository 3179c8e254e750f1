/*
 * Holds six optional values: a payAmount string, a RouterInfo, a discountKey, a ticketType, a sort
 * number and an extend string. Callers fill it either through the full constructor or through the
 * empty constructor and the setters. equals, hashCode and toString each offer the call to
 * PatchProxy first. Otherwise they use all six values in declaration order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class WalletInfoModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0x1L;

    /**
     * Kept as text, so equality and hashing compare the exact string; "10" and "10.00" are
     * different amounts here.
     */
    public String payAmount;

    public RouterInfo routerInfo;

    public String discountKey;

    /**
     * ticketType and sort are boxed, so null is a possible value, distinct from 0 in equals.
     */
    public Integer ticketType;

    public Integer sort;

    public String extend;

    public WalletInfoModel(String payAmount,
                           RouterInfo routerInfo,
                           String discountKey,
                           Integer ticketType,
                           Integer sort,
                           String extend) {
        this.payAmount = payAmount;
        this.routerInfo = routerInfo;
        this.discountKey = discountKey;
        this.ticketType = ticketType;
        this.sort = sort;
        this.extend = extend;
    }

    public WalletInfoModel() {
    }

    @Override
    public boolean equals(Object o) {
        // A supported PatchProxy result replaces the field comparison.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19966,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            // Exact class match, so a subclass instance never compares equal.
            return false;
        }
        WalletInfoModel other = (WalletInfoModel) o;
        // Every one of the six values must match under Objects.equals, where two nulls match;
        // adding a field means adding it here and in hashCode together.
        if (Objects.equals(payAmount, other.payAmount)
                && Objects.equals(routerInfo, other.routerInfo)
                && Objects.equals(discountKey, other.discountKey)
                && Objects.equals(ticketType, other.ticketType)
                && Objects.equals(sort, other.sort)
                && Objects.equals(extend, other.extend)) {
            return true;
        }
        return false;
    }

    public String getDiscountKey() {
        return discountKey;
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

    public Integer getSort() {
        return sort;
    }

    public Integer getTicketType() {
        return ticketType;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19967,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Each step is result = 31 * result + hash, with 0 for null. Example: only sort = 2 set
        // gives 31, 961, 29791, 923521, then 923521*31+2 = 28629153, then times 31 for the null
        // extend = 887503743.
        final int prime = 0x1f;
        int result = 0x1;
        result = prime * result + ((payAmount == null) ? 0x0 : payAmount.hashCode());
        result = prime * result + ((routerInfo == null) ? 0x0 : routerInfo.hashCode());
        result = prime * result + ((discountKey == null) ? 0x0 : discountKey.hashCode());
        result = prime * result + ((ticketType == null) ? 0x0 : ticketType.hashCode());
        result = prime * result + ((sort == null) ? 0x0 : sort.hashCode());
        result = prime * result + ((extend == null) ? 0x0 : extend.hashCode());
        return result;
    }

    public void setDiscountKey(String discountKey) {
        this.discountKey = discountKey;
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

    /**
     * Changing sort or any other field changes hashCode, so a model held in a hash-based
     * collection must not be changed while there.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setTicketType(Integer ticketType) {
        this.ticketType = ticketType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19968,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints the six values under their own names in declaration order.
        return MoreObjects.toStringHelper(this)
                .add("payAmount", payAmount)
                .add("routerInfo", routerInfo)
                .add("discountKey", discountKey)
                .add("ticketType", ticketType)
                .add("sort", sort)
                .add("extend", extend)
                .toString();
    }
}
