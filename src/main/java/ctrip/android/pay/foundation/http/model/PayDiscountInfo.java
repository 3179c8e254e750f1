/*
 * Holds one discount offer as a flat set of mutable public fields with getters and setters. Every
 * field starts at a non-null default (an empty string, 0 or an empty list) except
 * couponBackExtendModel, which starts null. The 25-argument constructor, toString, equals and
 * hashCode all work over the same 25 fields, and cardTypeID, siscountContent, brandCatalogCode and
 * couponBackExtendModel take no part in them. Each overridden method first asks PatchProxy whether
 * a patch is installed and, if so, returns the patched result without running its own body. clone
 * makes a field-by-field copy and separately replaces couponBackExtendModel, so the copy still
 * shares both lists with the original.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.CouponBackExtendModel;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements Cloneable so that super.clone() in clone() succeeds rather than throwing
 * CloneNotSupportedException.
 */
public class PayDiscountInfo implements Serializable, Cloneable {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class, together with that method's
     * own fixed number, arguments and argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An explicit value keeps the serialization stream identifier from being computed from the
     * class shape, so adding a field does not by itself stop older serialized instances from being
     * read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its declared default, so a new instance has no null field except
     * couponBackExtendModel.
     */
    public PayDiscountInfo() {
    }


    /**
     * Defaults are empty strings and zero rather than null; amounts such as discountAmount,
     * availableMinAmount and discountLimitAmount are held as strings and are never parsed in this
     * class.
     */
    public String token = "";
    public Integer category = 0;
    public String discountKey = "";
    public Integer discountType = 0;
    /**
     * Each instance starts with its own empty ArrayList; the constructor and setters replace it
     * with the caller's list reference rather than copying it.
     */
    public List<String> discountStatus = new ArrayList<> ();
    public List<String> supportCatalogs = new ArrayList<>();
    public String availableMinAmount = "";
    public String cardTypeID = "";
    public String siscountContent = "";
    public String discountAmount = ""; //优惠金额
    public Integer discountLevel = 0;
    public String discountTitle = "";
    public String promotionId = "";
    public String extend = "";
    public String bankName = ""; //银行名称
    public String supportBrands = "";
    public Integer brandCatalogCode = 0;
    public String discountContent = "";
    public String brandId = "";
    public String bankCode = "";
    public String notice = "";
    public String discountLimitAmount = ""; //优惠最大抵扣金额
    public String thirdRetainTips = "";
    public Integer methodId = 0;
    public String couponBackExtend = "";
    public String invalidTip = "";
    public String amountChangeText = "";
    public String discountPercent = "";
    /**
     * Only field that starts null, and the only one that clone replaces instead of sharing with
     * the original.
     */
    public CouponBackExtendModel couponBackExtendModel = null;

    /**
     * Assigns each argument straight to its field, nulls included, so a null argument overrides
     * the non-null default. The four fields outside the argument list keep their declared
     * defaults. The last three arguments come as invalidTip, discountPercent, amountChangeText;
     * the last two are both Strings, so swapping them at a call site still compiles.
     */
    public PayDiscountInfo(String token, Integer category, String discountKey, Integer discountType, List<String> discountStatus, List<String> supportCatalogs, String availableMinAmount, String discountAmount, Integer discountLevel, String discountTitle, String promotionId, String extend, String bankName, String supportBrands, String discountContent, String brandId, String bankCode, String notice, String discountLimitAmount, String thirdRetainTips, Integer methodId, String couponBackExtend, String invalidTip, String discountPercent, String amountChangeText) {
        this.token = token;
        this.category = category;
        this.discountKey = discountKey;
        this.discountType = discountType;
        // Stored by reference, so later changes to the caller's list show up here and in equals
        // and hashCode.
        this.discountStatus = discountStatus;
        this.supportCatalogs = supportCatalogs;
        this.availableMinAmount = availableMinAmount;
        this.discountAmount = discountAmount;
        this.discountLevel = discountLevel;
        this.discountTitle = discountTitle;
        this.promotionId = promotionId;
        this.extend = extend;
        this.bankName = bankName;
        this.supportBrands = supportBrands;
        this.discountContent = discountContent;
        this.brandId = brandId;
        this.bankCode = bankCode;
        this.notice = notice;
        this.discountLimitAmount = discountLimitAmount;
        this.thirdRetainTips = thirdRetainTips;
        this.methodId = methodId;
        this.couponBackExtend = couponBackExtend;
        this.invalidTip = invalidTip;
        this.amountChangeText = amountChangeText;
        this.discountPercent = discountPercent;
    }

    @Override
    public String toString() {
        // When a patch is registered for this method, PatchProxy reports isSupported and its
        // result is returned in place of the code below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17996, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints the same 25 fields the constructor takes, each by name; cardTypeID,
        // siscountContent, brandCatalogCode and couponBackExtendModel do not appear.
        return MoreObjects.toStringHelper(this)
                .add("token", token)
                .add("category", category)
                .add("discountKey", discountKey)
                .add("discountType", discountType)
                .add("discountStatus", discountStatus)
                .add("supportCatalogs", supportCatalogs)
                .add("availableMinAmount", availableMinAmount)
                .add("discountAmount", discountAmount)
                .add("discountLevel", discountLevel)
                .add("discountTitle", discountTitle)
                .add("promotionId", promotionId)
                .add("extend", extend)
                .add("bankName", bankName)
                .add("supportBrands", supportBrands)
                .add("discountContent", discountContent)
                .add("brandId", brandId)
                .add("bankCode", bankCode)
                .add("notice", notice)
                .add("discountLimitAmount", discountLimitAmount)
                .add("thirdRetainTips", thirdRetainTips)
                .add("methodId", methodId)
                .add("couponBackExtend", couponBackExtend)
                .add("invalidTip", invalidTip)
                .add("amountChangeText", amountChangeText)
                .add("discountPercent", discountPercent)
                .toString();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getDiscountKey() {
        return discountKey;
    }

    public void setDiscountKey(String discountKey) {
        this.discountKey = discountKey;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * object and its hashCode.
     */
    public List<String> getDiscountStatus() {
        return discountStatus;
    }

    /**
     * Accepts null; equals and hashCode then treat it as different from an empty list, since a
     * null list hashes to 0 and an empty one to 1.
     */
    public void setDiscountStatus(List<String> discountStatus) {
        this.discountStatus = discountStatus;
    }

    public List<String> getSupportCatalogs() {
        return supportCatalogs;
    }

    public void setSupportCatalogs(List<String> supportCatalogs) {
        this.supportCatalogs = supportCatalogs;
    }

    public String getAvailableMinAmount() {
        return availableMinAmount;
    }

    public void setAvailableMinAmount(String availableMinAmount) {
        this.availableMinAmount = availableMinAmount;
    }


    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getDiscountLevel() {
        return discountLevel;
    }

    public void setDiscountLevel(Integer discountLevel) {
        this.discountLevel = discountLevel;
    }

    public String getDiscountTitle() {
        return discountTitle;
    }

    public void setDiscountTitle(String discountTitle) {
        this.discountTitle = discountTitle;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSupportBrands() {
        return supportBrands;
    }

    public void setSupportBrands(String supportBrands) {
        this.supportBrands = supportBrands;
    }

    public String getDiscountContent() {
        return discountContent;
    }

    public void setDiscountContent(String discountContent) {
        this.discountContent = discountContent;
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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getDiscountLimitAmount() {
        return discountLimitAmount;
    }

    public void setDiscountLimitAmount(String discountLimitAmount) {
        this.discountLimitAmount = discountLimitAmount;
    }

    public String getThirdRetainTips() {
        return thirdRetainTips;
    }

    public void setThirdRetainTips(String thirdRetainTips) {
        this.thirdRetainTips = thirdRetainTips;
    }

    public Integer getMethodId() {
        return methodId;
    }

    public void setMethodId(Integer methodId) {
        this.methodId = methodId;
    }

    public String getCouponBackExtend() {
        return couponBackExtend;
    }

    public void setCouponBackExtend(String couponBackExtend) {
        this.couponBackExtend = couponBackExtend;
    }

    public String getInvalidTip() {
        return invalidTip;
    }

    public void setInvalidTip(String invalidTip) {
        this.invalidTip = invalidTip;
    }

    public String getAmountChangeText() {
        return amountChangeText;
    }

    public void setAmountChangeText(String amountChangeText) {
        this.amountChangeText = amountChangeText;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    /**
     * Unlike the other properties, this one is ignored by equals, hashCode and toString, yet clone
     * gives the copy its own value from clone_2().
     */
    public CouponBackExtendModel getCouponBackExtendModel() {
        return couponBackExtendModel;
    }

    public void setCouponBackExtendModel(CouponBackExtendModel couponBackExtendModel) {
        this.couponBackExtendModel = couponBackExtendModel;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17994, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Compares runtime classes rather than using instanceof, so an instance of a subclass
        // never equals a plain PayDiscountInfo even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PayDiscountInfo other = (PayDiscountInfo)obj;
        // Compares the same 25 fields null-safely through Objects.equals; the lists match only
        // when they hold equal strings in the same order. Two objects that differ only in
        // cardTypeID, siscountContent, brandCatalogCode or couponBackExtendModel count as equal.
        return Objects.equals(this.token, other.token) &&
                Objects.equals(this.category, other.category) &&
                Objects.equals(this.discountKey, other.discountKey) &&
                Objects.equals(this.discountType, other.discountType) &&
                Objects.equals(this.discountStatus, other.discountStatus) &&
                Objects.equals(this.supportCatalogs, other.supportCatalogs) &&
                Objects.equals(this.availableMinAmount, other.availableMinAmount) &&
                Objects.equals(this.discountAmount, other.discountAmount) &&
                Objects.equals(this.discountLevel, other.discountLevel) &&
                Objects.equals(this.discountTitle, other.discountTitle) &&
                Objects.equals(this.promotionId, other.promotionId) &&
                Objects.equals(this.extend, other.extend) &&
                Objects.equals(this.bankName, other.bankName) &&
                Objects.equals(this.supportBrands, other.supportBrands) &&
                Objects.equals(this.discountContent, other.discountContent) &&
                Objects.equals(this.brandId, other.brandId) &&
                Objects.equals(this.bankCode, other.bankCode) &&
                Objects.equals(this.notice, other.notice) &&
                Objects.equals(this.discountLimitAmount, other.discountLimitAmount) &&
                Objects.equals(this.thirdRetainTips, other.thirdRetainTips) &&
                Objects.equals(this.methodId, other.methodId) &&
                Objects.equals(this.couponBackExtend, other.couponBackExtend) &&
                Objects.equals(this.invalidTip, other.invalidTip) &&
                Objects.equals(this.discountPercent, other.discountPercent) &&
                Objects.equals(this.amountChangeText, other.amountChangeText);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17995, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer)proxyResult.result;
        }
        // A 31-multiplier fold over the same 25 fields as equals, so equal objects hash alike, and
        // a null field adds 0. For a default instance it runs 1 → 31 (empty token hashes to 0) →
        // 961 (category 0) → 29791 → 923521, then the empty discountStatus list adds 1 after its
        // multiply. Int overflow wraps around silently.
        int result = 1;
        result = 31 * result + (token == null ? 0 : token.hashCode());
        result = 31 * result + (category == null ? 0 : category.hashCode());
        result = 31 * result + (discountKey == null ? 0 : discountKey.hashCode());
        result = 31 * result + (discountType == null ? 0 : discountType.hashCode());
        result = 31 * result + (discountStatus == null ? 0 : discountStatus.hashCode());
        result = 31 * result + (supportCatalogs == null ? 0 : supportCatalogs.hashCode());
        result = 31 * result + (availableMinAmount == null ? 0 : availableMinAmount.hashCode());
        result = 31 * result + (discountAmount == null ? 0 : discountAmount.hashCode());
        result = 31 * result + (discountLevel == null ? 0 : discountLevel.hashCode());
        result = 31 * result + (discountTitle == null ? 0 : discountTitle.hashCode());
        result = 31 * result + (promotionId == null ? 0 : promotionId.hashCode());
        result = 31 * result + (extend == null ? 0 : extend.hashCode());
        result = 31 * result + (bankName == null ? 0 : bankName.hashCode());
        result = 31 * result + (supportBrands == null ? 0 : supportBrands.hashCode());
        result = 31 * result + (discountContent == null ? 0 : discountContent.hashCode());
        result = 31 * result + (brandId == null ? 0 : brandId.hashCode());
        result = 31 * result + (bankCode == null ? 0 : bankCode.hashCode());
        result = 31 * result + (notice == null ? 0 : notice.hashCode());
        result = 31 * result + (discountLimitAmount == null ? 0 : discountLimitAmount.hashCode());
        result = 31 * result + (thirdRetainTips == null ? 0 : thirdRetainTips.hashCode());
        result = 31 * result + (methodId == null ? 0 : methodId.hashCode());
        result = 31 * result + (couponBackExtend == null ? 0 : couponBackExtend.hashCode());
        result = 31 * result + (invalidTip == null ? 0 : invalidTip.hashCode());
        // amountChangeText is folded before discountPercent here while equals checks them in the
        // other order; the order changes the hash value but not its agreement with equals.
        result = 31 * result + (amountChangeText == null ? 0 : amountChangeText.hashCode());
        result = 31 * result + (discountPercent == null ? 0 : discountPercent.hashCode());
        return result;
    }

    @Override
    public PayDiscountInfo clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17997, new Class[0]);
        if (proxyResult.isSupported) {
            return (PayDiscountInfo)proxyResult.result;
        }
        // Stays null if super.clone() throws, and that null is what the caller receives.
        PayDiscountInfo payDiscountInfo = null;
        try {
            // Object.clone copies field values, so the strings, Integers and both lists are shared
            // with the original rather than duplicated.
            payDiscountInfo = (PayDiscountInfo)super.clone();
            if(couponBackExtendModel != null) {
                // Gives the copy its own model from clone_2(); if that call throws, the copy
                // already exists and is returned still pointing at the original's model.
                payDiscountInfo.couponBackExtendModel = couponBackExtendModel.clone_2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payDiscountInfo;
    }
}
