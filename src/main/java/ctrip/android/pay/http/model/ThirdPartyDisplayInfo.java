/*
 * Holds how one third-party payment option is displayed, as a serializable bean: identity codes,
 * user-facing texts, discount keys and statuses, a hide flag, a numeric status with maintenance
 * text, a selection flag and a tag item. Every field is public and also reachable through plain
 * getters and setters. The full constructor only assigns arguments, so nothing is validated or
 * copied. equals, hashCode and toString each first ask PatchProxy for a substitute result through
 * the static changeQuickRedirect hook. Otherwise they compare, hash or print all fifteen instance
 * fields, so equal objects always get equal hash codes.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ThirdPartyDisplayInfo implements Serializable {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; each method's own body runs
     * only when the returned result is not marked isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1 so serialized instances stay readable while the fields stay compatible; changing
     * it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    public String category;
    public String brandId;
    public String bankCode;

    public String name;
    public String caption;
    public String discount;
    public String tip;

    /**
     * These lists are kept by reference from the constructor or setters, so mutating them
     * afterwards changes what equals and hashCode report for this object.
     */
    public List<String> payDiscountKeys;
    public List<String> payRecommendKeys;
    public List<DiscountStatusInfo> discountStatusInfoList;
    /**
     * Boxed and may be null; isIsHide returns it unchanged, so unboxing that result into a boolean
     * throws NullPointerException when it was never set.
     */
    public Boolean isHide;

    public Integer status;
    public String maintainTxt;
    public Boolean selected;

    public KeyValueItem tagShowInfo;

    /**
     * Assigns each argument to the same-named field with no null checks; lists are stored as
     * given, so the caller's later changes to them show through this object.
     */
    public ThirdPartyDisplayInfo(String category, String brandId, String bankCode, String name, String caption,
                                 String discount, String tip, List<String> payDiscountKeys, List<String> payRecommendKeys, List<DiscountStatusInfo> discountStatusInfoList,
                                 Boolean isHide, Integer status, String maintainTxt, Boolean selected, KeyValueItem tagShowInfo) {
        this.category = category;
        this.brandId = brandId;
        this.bankCode = bankCode;
        this.name = name;
        this.caption = caption;
        this.discount = discount;
        this.tip = tip;

        this.payDiscountKeys = payDiscountKeys;
        this.payRecommendKeys = payRecommendKeys;
        this.discountStatusInfoList = discountStatusInfoList;
        this.isHide = isHide;

        this.status = status;
        this.maintainTxt = maintainTxt;
        this.selected = selected;
        this.tagShowInfo = tagShowInfo;
    }

    /**
     * Leaves every field null, which equals and hashCode handle because each field goes through a
     * null-safe comparison or a null-to-zero hash.
     */
    public ThirdPartyDisplayInfo() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }


    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }


    public List<String> getPayDiscountKeys() {
        return payDiscountKeys;
    }

    public void setPayDiscountKeys(List<String> payDiscountKeys) {
        this.payDiscountKeys = payDiscountKeys;
    }

    public List<String> getPayRecommendKeys() {
        return payRecommendKeys;
    }

    public void setPayRecommendKeys(List<String> payRecommendKeys) {
        this.payRecommendKeys = payRecommendKeys;
    }

    public List<DiscountStatusInfo> getDiscountStatusInfoList() {
        return discountStatusInfoList;
    }

    public void setDiscountStatusInfoList(List<DiscountStatusInfo> discountStatusInfoList) {
        this.discountStatusInfoList = discountStatusInfoList;
    }

    public Boolean isIsHide() {
        return isHide;
    }

    public void setIsHide(Boolean isHide) {
        this.isHide = isHide;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMaintainTxt() {
        return maintainTxt;
    }

    public void setMaintainTxt(String maintainTxt) {
        this.maintainTxt = maintainTxt;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public KeyValueItem getTagShowInfo() {
        return tagShowInfo;
    }

    public void setTagShowInfo(KeyValueItem tagShowInfo) {
        this.tagShowInfo = tagShowInfo;
    }

    @Override
    public boolean equals(Object o) {
        // The argument is wrapped in an array for the proxy; when the result is marked
        // isSupported, it is cast to Boolean and returned, and the field comparison below never
        // runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19928, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // There is no identity shortcut, so comparing an object with itself still walks every
        // field; a null argument gives false.
        if (o == null) return false;
        // An exact class match rather than instanceof keeps equals symmetric and means a subclass
        // instance never equals a plain one.
        if (getClass() != o.getClass()) return false;
        ThirdPartyDisplayInfo that = (ThirdPartyDisplayInfo) o;
        // Objects.equals treats two nulls as equal, and list fields match only when both lists
        // hold equal elements in the same order.
        return Objects.equals(category, that.category) &&
                Objects.equals(brandId, that.brandId) &&
                Objects.equals(bankCode, that.bankCode) &&
                Objects.equals(name, that.name) &&
                Objects.equals(caption, that.caption) &&
                Objects.equals(discount, that.discount) &&
                Objects.equals(tip, that.tip) &&
                Objects.equals(payDiscountKeys, that.payDiscountKeys) &&
                Objects.equals(payRecommendKeys, that.payRecommendKeys) &&
                Objects.equals(discountStatusInfoList, that.discountStatusInfoList) &&
                Objects.equals(isHide, that.isHide) &&
                Objects.equals(status, that.status) &&
                Objects.equals(maintainTxt, that.maintainTxt) &&
                Objects.equals(selected, that.selected) &&
                Objects.equals(tagShowInfo, that.tagShowInfo);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19929, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Each null field contributes 0. For example, with only category set to "a" (hash 97) the
        // start is 31 + 97 = 128, and every later null field multiplies the total by 31. The int
        // arithmetic wraps silently on overflow. Every field used in equals appears here, which
        // keeps the two methods consistent.
        int result = 31 + (category == null ? 0 : category.hashCode());
        result = 31 * result + (brandId == null ? 0 : brandId.hashCode());
        result = 31 * result + (bankCode == null ? 0 : bankCode.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (caption == null ? 0 : caption.hashCode());
        result = 31 * result + (discount == null ? 0 : discount.hashCode());
        result = 31 * result + (tip == null ? 0 : tip.hashCode());
        result = 31 * result + (payDiscountKeys == null ? 0 : payDiscountKeys.hashCode());
        result = 31 * result + (payRecommendKeys == null ? 0 : payRecommendKeys.hashCode());
        result = 31 * result + (discountStatusInfoList == null ? 0 : discountStatusInfoList.hashCode());
        result = 31 * result + (isHide == null ? 0 : isHide.hashCode());
        result = 31 * result + (status == null ? 0 : status.hashCode());
        result = 31 * result + (maintainTxt == null ? 0 : maintainTxt.hashCode());
        result = 31 * result + (selected == null ? 0 : selected.hashCode());
        result = 31 * result + (tagShowInfo == null ? 0 : tagShowInfo.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19930, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints all fields in declaration order through MoreObjects.toStringHelper, including the
        // nested lists and tag item.
        return MoreObjects.toStringHelper(this)
                .add("category", category)
                .add("brandId", brandId)
                .add("bankCode", bankCode)
                .add("name", name)
                .add("caption", caption)
                .add("discount", discount)
                .add("tip", tip)
                .add("payDiscountKeys", payDiscountKeys)
                .add("payRecommendKeys", payRecommendKeys)
                .add("discountStatusInfoList", discountStatusInfoList)
                .add("isHide", isHide)
                .add("status", status)
                .add("maintainTxt", maintainTxt)
                .add("selected", selected)
                .add("tagShowInfo", tagShowInfo)
                .toString();
    }
}
