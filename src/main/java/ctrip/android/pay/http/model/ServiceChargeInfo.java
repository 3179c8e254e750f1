/*
 * Holds one service-charge entry for a category as a mutable Serializable value. It carries a
 * category code, per-brand charge entries, category status strings, the charge as text and a
 * charge type. Each field is public and also reachable through getters and setters, so anyone
 * holding the instance or its lists shares its state. equals, hashCode and toString first ask the
 * Robust PatchProxy and return its result when isSupported. Otherwise they work over the same five
 * fields, so objects that compare equal also hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ServiceChargeInfo implements Serializable{
    /**
     * Static, so every instance shares it and it is not written during serialization. Each
     * overridden Object method hands it to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
  
    public String categoryCode;
    public List<BrandChargeInfo> brandChargeInfos;
    public List<String> categoryStatuses;
    public String serviceCharge;
    public Integer serviceChargeType;

    /**
     * Stores every argument as given, lists included, with no copy and no null check, so a caller
     * that later changes its lists changes this object too.
     */
    public ServiceChargeInfo(String categoryCode, List<BrandChargeInfo> brandChargeInfos, List<String> categoryStatuses, String serviceCharge, Integer serviceChargeType) {
        this.categoryCode = categoryCode;
        this.brandChargeInfos = brandChargeInfos;
        this.categoryStatuses = categoryStatuses;
        this.serviceCharge = serviceCharge;
        this.serviceChargeType = serviceChargeType;
    }

    /**
     * Leaves every field null, which equals, hashCode and toString all handle.
     */
    public ServiceChargeInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        Object[] args = {obj};
        ChangeQuickRedirect changeQuickRedirect = ServiceChargeInfo.changeQuickRedirect;
        // When the proxy reports isSupported, its value is returned and the comparison below does
        // not run.
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 19901, new Class[]{Object.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (obj == null) {
            return false;
        } else {
            // Needs the exact same runtime class, so on this path a subclass instance is not equal
            // to a ServiceChargeInfo.
            if (getClass() != obj.getClass()) {
                return false;
            }
            ServiceChargeInfo serviceChargeinfo = (ServiceChargeInfo) obj;
            // True only when all five fields match under Objects.equals, where two nulls count as
            // equal. The lists follow the List contract (same elements in the same order), and
            // serviceCharge is compared as text, so "5" and "5.00" differ.
            return !Objects.equals(this.categoryCode, serviceChargeinfo.categoryCode) || !Objects.equals(this.brandChargeInfos, serviceChargeinfo.brandChargeInfos) || !Objects.equals(this.categoryStatuses, serviceChargeinfo.categoryStatuses) || !Objects.equals(this.serviceCharge, serviceChargeinfo.serviceCharge) || !Objects.equals(this.serviceChargeType, serviceChargeinfo.serviceChargeType) ? false : true;
        }
    }

    public List<BrandChargeInfo> getBrandChargeInfos() {
        return this.brandChargeInfos;
    }

    public String getCategoryCode() {
        return this.categoryCode;
    }

    public List<String> getCategoryStatuses() {
        return this.categoryStatuses;
    }

    public String getServiceCharge() {
        return this.serviceCharge;
    }

    public Integer getServiceChargeType() {
        return this.serviceChargeType;
    }

    @Override
    public int hashCode() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ServiceChargeInfo.changeQuickRedirect;
        int i = 0;
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 19902, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        String categoryCode = this.categoryCode;
        // Seeds with 31 and multiplies by 31 after each field, with a null field adding 0. With
        // every field null the steps give 961, 29791, 923521 and 28629151, and the result is
        // 28629151. Int overflow simply wraps.
        int hash1 = ((categoryCode == null ? 0 : categoryCode.hashCode()) + 31) * 31;
        List<BrandChargeInfo> brandChargeInfos = this.brandChargeInfos;
        int hash2 = (hash1 + (brandChargeInfos == null ? 0 : brandChargeInfos.hashCode())) * 31;
        List<String> categoryStatuses = this.categoryStatuses;
        int hash3 = (hash2 + (categoryStatuses == null ? 0 : categoryStatuses.hashCode())) * 31;
        String serviceCharge = this.serviceCharge;
        int hash4 = (hash3 + (serviceCharge == null ? 0 : serviceCharge.hashCode())) * 31;
        Integer serviceChargeType = this.serviceChargeType;
        if (serviceChargeType != null) {
            i = serviceChargeType.hashCode();
        }
        return hash4 + i;
    }

    /**
     * Setters change fields that equals and hashCode read, so an instance changed while it is a
     * HashMap key is no longer found under its old hash.
     */
    public void setBrandChargeInfos(List<BrandChargeInfo> brandChargeInfos) {
        this.brandChargeInfos = brandChargeInfos;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryStatuses(List<String> categoryStatuses) {
        this.categoryStatuses = categoryStatuses;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setServiceChargeType(Integer serviceChargeType) {
        this.serviceChargeType = serviceChargeType;
    }

    @Override
    public String toString() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ServiceChargeInfo.changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(args, this, changeQuickRedirect, false, 19903, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Adds one labelled entry per field through MoreObjects.toStringHelper, so a new field
        // appears only if it is added here as well.
        return MoreObjects.toStringHelper(this).add("categoryCode", this.categoryCode).add("brandChargeInfos", this.brandChargeInfos).add("categoryStatuses", this.categoryStatuses).add("serviceCharge", this.serviceCharge).add("serviceChargeType", this.serviceChargeType).toString();
    }
}
