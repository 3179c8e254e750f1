/*
 * Describes one card brand at a bank: an id, a bank code, a name, a list of status strings, and a
 * service charge held as a string beside an Integer charge type. The fields can be set through the
 * constructor, setters or direct public access. toString, hashCode and equals cover all six
 * fields, including the list's contents. Each of them first defers to the Robust patch proxy.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class BrandChargeInfo implements Serializable{
    /**
     * Robust hook read by PatchProxy.proxy in toString, hashCode and equals; when the proxy does
     * not mark the call supported, the method's own code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 品牌
     */
    public String brandId;

    /**
     * 银行Id
     */
    public String bankCode;

    /**
     * 品牌名
     */
    public String brandName;

    /**
     * 品牌可用状态
     */
    public List<String> brandStatuses;

    public String serviceCharge;

    public Integer serviceChargeType;

    /**
     * Stores the caller's list reference, not a copy, so later edits to that list appear here and
     * change hashCode and equals results; setBrandStatuses behaves the same way.
     */
    public BrandChargeInfo(String brandId,String bankCode,String brandName,List<String> brandStatuses,String serviceCharge,Integer serviceChargeType){
        this.brandId=brandId;
        this.bankCode=bankCode;
        this.brandName=brandName;
        this.brandStatuses=brandStatuses;
        this.serviceCharge=serviceCharge;
        this.serviceChargeType=serviceChargeType;
    }

    /**
     * Leaves every field null, so getBrandStatuses returns null until a list is set.
     */
    public BrandChargeInfo(){

    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<String> getBrandStatuses() {
        return brandStatuses;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public Integer getServiceChargeType() {
        return serviceChargeType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandStatuses(List<String> brandStatuses) {
        this.brandStatuses = brandStatuses;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setServiceChargeType(Integer serviceChargeType) {
        this.serviceChargeType = serviceChargeType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19705, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("brandId", brandId)
                .add("bankCode", bankCode)
                .add("brandName", brandName)
                .add("brandStatuses", brandStatuses)
                .add("serviceCharge", serviceCharge)
                .add("serviceChargeType", serviceChargeType)
                .toString();
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19704, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses a 31-multiplier fold with null adding 0. With all six fields null, the result is
        // 31^6 = 887503681. brandStatuses contributes List.hashCode, which depends on element
        // order.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((brandId == null) ? 0 : brandId.hashCode());
        result = prime * result + ((bankCode == null) ? 0 : bankCode.hashCode());
        result = prime * result + ((brandName == null) ? 0 : brandName.hashCode());
        result = prime * result + ((brandStatuses == null) ? 0 : brandStatuses.hashCode());
        result = prime * result + ((serviceCharge == null) ? 0 : serviceCharge.hashCode());
        result = prime * result + ((serviceChargeType == null) ? 0 : serviceChargeType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19703, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a BrandChargeInfo
        // with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BrandChargeInfo other = (BrandChargeInfo) obj;
        if (!Objects.equals(brandId, other.brandId)) {
            return false;
        }
        if (!Objects.equals(bankCode, other.bankCode)) {
            return false;
        }
        if (!Objects.equals(brandName, other.brandName)) {
            return false;
        }
        // List.equals compares size and then elements pairwise, so the same statuses in a
        // different order make the objects unequal.
        if (!Objects.equals(brandStatuses, other.brandStatuses)) {
            return false;
        }
        if (!Objects.equals(serviceCharge, other.serviceCharge)) {
            return false;
        }
        // Objects.equals compares the boxed Integer values, so two separately boxed charge types
        // such as 1000 still match, which an == test would not guarantee.
        if (!Objects.equals(serviceChargeType, other.serviceChargeType)) {
            return false;
        }
        return true;
    }
}
