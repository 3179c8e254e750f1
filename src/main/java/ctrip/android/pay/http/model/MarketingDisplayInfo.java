/*
 * Carries keys, bank and brand codes, title texts, hide flags and discount info as a serializable
 * bean with public fields plus getters and setters. Its equals, hashCode and toString all cover
 * the same ten fields, from category through showActivityKeys. Each of them first offers the call
 * to the Robust PatchProxy and returns the proxy's result when it reports the call as supported.
 * The three PayDiscountInfo fields take no part in any of the three methods.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MarketingDisplayInfo implements Serializable {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; whenever the proxy does not
     * report a call as supported, the plain logic after the check runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An explicit UID means Java serialization does not derive one from the class shape, so adding
     * a field does not by itself change it.
     */
    private static final long serialVersionUID = 1L;
    public Integer category;
    public String discountKey;
    public List<String> payDiscountKeys;
    public String brandId;
    public String bankCode;
    public String title;
    public String caption;
    public Boolean isHide;
    public Boolean isHideChangePayway;
    public List<String> showActivityKeys;
    /**
     * This field and the two lists below are left out of equals, hashCode and toString, so two
     * objects that differ only here compare equal and hash alike.
     */
    public PayDiscountInfo payDiscountInfo;
    public List<PayDiscountInfo> payDiscountInfos;
    public List<PayDiscountInfo> multiplePayDiscountInfos;

    /**
     * Stores each argument as given, lists by reference and nulls included; showActivityKeys and
     * the three discount-info fields stay null.
     */
    public MarketingDisplayInfo(Integer category, String discountKey, List<String> payDiscountKeys, String brandId,
        String bankCode, String title, String caption, Boolean isHide, Boolean isHideChangePayway) {
        this.category = category;
        this.discountKey = discountKey;
        this.payDiscountKeys = payDiscountKeys;
        this.brandId = brandId;
        this.bankCode = bankCode;
        this.title = title;
        this.caption = caption;
        this.isHide = isHide;
        this.isHideChangePayway = isHideChangePayway;
    }

    /**
     * Defaults isHideChangePayway to false, while the other constructor keeps a passed null;
     * Objects.equals treats null and false as different, so the two objects would not compare
     * equal.
     */
    public MarketingDisplayInfo() {
        isHideChangePayway = false;
    }

    public boolean equals(Object object) {
        ChangeQuickRedirect changeQuickRedirect = MarketingDisplayInfo.changeQuickRedirect;
        // When a patch takes over, its boxed Boolean is returned and none of the field comparisons
        // below run.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { object }, this, changeQuickRedirect, false, 19812, new Class[] { Object.class });
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // The exact-class test means a subclass instance never equals a plain instance, and null
        // is never equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MarketingDisplayInfo mMarketingDisplayInfo = (MarketingDisplayInfo) object;
        // Each pair is compared null-safely, and lists use List.equals, which depends on element
        // order. Any field added here must also be folded into hashCode, or equal objects could
        // hash differently.
        return Objects.equals(category, mMarketingDisplayInfo.category)
            && Objects.equals(discountKey, mMarketingDisplayInfo.discountKey)
            && Objects.equals(payDiscountKeys, mMarketingDisplayInfo.payDiscountKeys)
            && Objects.equals(brandId, mMarketingDisplayInfo.brandId)
            && Objects.equals(bankCode, mMarketingDisplayInfo.bankCode)
            && Objects.equals(title, mMarketingDisplayInfo.title)
            && Objects.equals(caption, mMarketingDisplayInfo.caption)
            && Objects.equals(isHide, mMarketingDisplayInfo.isHide)
            && Objects.equals(isHideChangePayway, mMarketingDisplayInfo.isHideChangePayway)
            && Objects.equals(showActivityKeys, mMarketingDisplayInfo.showActivityKeys);
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getCaption() {
        return caption;
    }

    public Integer getCategory() {
        return category;
    }

    public String getDiscountKey() {
        return discountKey;
    }

    public List<String> getPayDiscountKeys() {
        return payDiscountKeys;
    }

    public List<String> getShowActivityKeys() {
        return showActivityKeys;
    }

    public String getTitle() {
        return title;
    }

    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19813, new Class[0]);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        Integer num = category;
        int i = 0;
        // The seed is 31 + hash(category), the same as 31*1 + hash. For example, category 2 gives
        // 33. Each later field then gives result*31 + its hash, with 0 for null, and int overflow
        // wraps silently.
        int result = (num == null ? 0 : num.hashCode()) + 31;
        String str = discountKey;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        List<String> keys = this.payDiscountKeys;
        result = result * 31 + (keys == null ? 0 : keys.hashCode());
        str = this.brandId;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = this.bankCode;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = this.title;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        str = this.caption;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        Boolean bool = isHide;
        result = result * 31 + (bool == null ? 0 : bool.hashCode());
        bool = isHideChangePayway;
        result = result * 31 + (bool == null ? 0 : bool.hashCode());
        // The last field reuses i, which starts at 0, so a null list adds 0 just like the
        // ternaries above.
        List<String> list = this.showActivityKeys;
        if (list != null) {
            i = list.hashCode();
        }
        return result * 31 + i;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it straight to boolean would throw
     * NullPointerException.
     */
    public Boolean isIsHide() {
        return isHide;
    }

    public Boolean isIsHideChangePayway() {
        return isHideChangePayway;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setDiscountKey(String discountKey) {
        this.discountKey = discountKey;
    }

    public void setIsHide(Boolean isHide) {
        this.isHide = isHide;
    }

    public void setIsHideChangePayway(Boolean isHideChangePayway) {
        this.isHideChangePayway = isHideChangePayway;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change what equals and
     * hashCode see.
     */
    public void setPayDiscountKeys(List<String> payDiscountKeys) {
        this.payDiscountKeys = payDiscountKeys;
    }

    public void setShowActivityKeys(List<String> showActivityKeys) {
        this.showActivityKeys = showActivityKeys;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19814, new Class[0]);
        // The text lists the same ten fields as equals, in declaration order, and omits the
        // discount-info fields.
        return patchResult.isSupported ? (String) patchResult.result : MoreObjects.toStringHelper(this)
            .add("category", category)
            .add("discountKey", discountKey)
            .add("payDiscountKeys", payDiscountKeys)
            .add("brandId", brandId)
            .add("bankCode", bankCode)
            .add("title", title)
            .add("caption", caption)
            .add("isHide", isHide)
            .add("isHideChangePayway", isHideChangePayway)
            .add("showActivityKeys", showActivityKeys)
            .toString();
    }
}
