/*
 * Holds one digital-currency payment option as a mutable, serializable pair: a brand list and an
 * integer subtype, set through the constructor, the public fields or the setters. equals, hashCode
 * and toString each call PatchProxy first and return its result when isSupported is set. Otherwise
 * they work over the same two fields, so instances that are equal also hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 数字货币支付方式详情
 */
public class DigitalCurrency implements Serializable {

    /**
     * Static hook passed to PatchProxy.proxy by equals, hashCode and toString; when the returned
     * result is not supported, each method falls through to its own field logic.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    public DigitalCurrency(List<ThirdPartyInfo> brandList, Integer subType) {
        this.brandList = brandList;
        this.subType = subType;
    }

    public DigitalCurrency() {
        super();
    }

    /**
     * 厂商信息
     */
    public List<ThirdPartyInfo> brandList;

    /**
     * 支付方式子类型
     */
    public Integer subType;

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19770,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (obj == null) {
            return false;
        }
        // getClass() rather than instanceof means a subclass instance never equals a
        // DigitalCurrency, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DigitalCurrency other = (DigitalCurrency) obj;
        // Objects.equals counts two null fields as equal; the lists compare element by element in
        // order, using ThirdPartyInfo's own equals.
        return Objects.equals(this.brandList, other.brandList) && Objects.equals(this.subType, other.subType);
    }

    public List<ThirdPartyInfo> getBrandList() {
        return brandList;
    }

    public Integer getSubType() {
        return subType;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19771, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Order-dependent 31-based hash with null counted as 0. For example, brandList null and
        // subType 2 gives 31*1+0 = 31, then 31*31+2 = 963.
        int hash = 1;
        hash = 31 * hash + (brandList == null ? 0 : brandList.hashCode());
        hash = 31 * hash + (subType == null ? 0 : subType.hashCode());
        return hash;
    }

    public void setBrandList(List<ThirdPartyInfo> brandList) {
        this.brandList = brandList;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19772, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this).add("brandList", brandList)
                .add("subType", subType).toString();
    }
}
