/*
 * Holds one payment option as a serializable bean with value semantics. Its fields are public and
 * also reachable through plain getters and setters, so callers can write any value either way, and
 * nothing here checks or copies it. equals, hashCode and toString first ask PatchProxy whether a
 * patch answers for them, and run their own bodies only when none does. Those three methods read
 * the same twenty fields, except hitDiscountInfo, which only toString reads.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Serializing an instance also serializes the lists and nested objects its fields reference, so
 * each of those must itself be serializable or writeObject throws NotSerializableException.
 */
public class DisplayPayway implements Serializable {
    /**
     * Static hook that PatchProxy reads in equals, hashCode and toString; it is public and
     * non-final so it can be assigned at run time, and the whole class shares it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept at 1 so earlier serialized forms still load while the field layout stays compatible;
     * changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    public Boolean isHide;
    public String bankCode;
    public String brandId;
    public String caption;
    public String cardInfoId;
    public List<CardInstallmentRule> cardInstallmentRuleList;
    public String cashBalance;
    public String category;
    public List<DiscountStatusInfo> discountStatusInfoList;
    /**
     * The constructor never sets this field, and equals and hashCode ignore it, so two instances
     * that differ only here compare equal and share a hash; only toString prints it.
     */
    public TagShowInfo hitDiscountInfo;
    public String maintainTxt;
    public String name;
    public List<String> payDiscountKeys;
    public List<String> payRecommendKeys;
    public PointQueryInfo pointQueryInfo;
    public Boolean preCashierShow;
    public String reminder;
    public Boolean selected;
    public String selectedTip;
    /**
     * A wrapper, so null is a distinct value: equals matches a null status only against another
     * null.
     */
    public Integer status;
    public KeyValueItem tagShowInfo;

    /**
     * Stores every argument as given, so the four lists are shared with the caller, and later
     * edits to them change this object's equality and hash. The parameter order is not the field
     * order: preCashierShow comes before reminder, and hitDiscountInfo stays null.
     */
    public DisplayPayway(String category, String brandId, String bankCode, String cardInfoId, String name, String caption, Integer status, String maintainTxt, String cashBalance, Boolean selected, String selectedTip, Boolean isHide, List<String> payDiscountKeys, List<String> payRecommendKeys, List<DiscountStatusInfo> discountStatusInfoList, List<CardInstallmentRule> cardInstallmentRuleList, PointQueryInfo pointQueryInfo, KeyValueItem tagShowInfo, Boolean preCashierShow, String reminder) {
        this.category = category;
        this.brandId = brandId;
        this.bankCode = bankCode;
        this.cardInfoId = cardInfoId;
        this.name = name;
        this.caption = caption;
        this.status = status;
        this.maintainTxt = maintainTxt;
        this.cashBalance = cashBalance;
        this.selected = selected;
        this.selectedTip = selectedTip;
        this.isHide = isHide;
        this.payDiscountKeys = payDiscountKeys;
        this.payRecommendKeys = payRecommendKeys;
        this.discountStatusInfoList = discountStatusInfoList;
        this.cardInstallmentRuleList = cardInstallmentRuleList;
        this.pointQueryInfo = pointQueryInfo;
        this.tagShowInfo = tagShowInfo;
        this.preCashierShow = preCashierShow;
        this.reminder = reminder;
    }

    /**
     * Leaves every field null; two instances built this way compare equal until a field is set.
     */
    public DisplayPayway() {
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrandId() {
        return this.brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCardInfoId() {
        return this.cardInfoId;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMaintainTxt() {
        return this.maintainTxt;
    }

    public void setMaintainTxt(String maintainTxt) {
        this.maintainTxt = maintainTxt;
    }

    public String getCashBalance() {
        return this.cashBalance;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    /**
     * Returns the wrapper, which may be null when unset, and unboxing null in a condition throws
     * NullPointerException; isIsHide and isPreCashierShow behave the same way.
     */
    public Boolean isSelected() {
        return this.selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getSelectedTip() {
        return this.selectedTip;
    }

    public void setSelectedTip(String selectedTip) {
        this.selectedTip = selectedTip;
    }

    public Boolean isIsHide() {
        return this.isHide;
    }

    public void setIsHide(Boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Hands out the stored list itself, so changes made through it alter equals and hashCode for
     * this object.
     */
    public List<String> getPayDiscountKeys() {
        return this.payDiscountKeys;
    }

    public void setPayDiscountKeys(List<String> payDiscountKeys) {
        this.payDiscountKeys = payDiscountKeys;
    }

    public List<String> getPayRecommendKeys() {
        return this.payRecommendKeys;
    }

    public void setPayRecommendKeys(List<String> payRecommendKeys) {
        this.payRecommendKeys = payRecommendKeys;
    }

    public List<DiscountStatusInfo> getDiscountStatusInfoList() {
        return this.discountStatusInfoList;
    }

    public void setDiscountStatusInfoList(List<DiscountStatusInfo> discountStatusInfoList) {
        this.discountStatusInfoList = discountStatusInfoList;
    }

    public List<CardInstallmentRule> getCardInstallmentRuleList() {
        return this.cardInstallmentRuleList;
    }

    public void setCardInstallmentRuleList(List<CardInstallmentRule> cardInstallmentRuleList) {
        this.cardInstallmentRuleList = cardInstallmentRuleList;
    }

    public PointQueryInfo getPointQueryInfo() {
        return this.pointQueryInfo;
    }

    public void setPointQueryInfo(PointQueryInfo pointQueryInfo) {
        this.pointQueryInfo = pointQueryInfo;
    }

    public KeyValueItem getTagShowInfo() {
        return this.tagShowInfo;
    }

    public void setTagShowInfo(KeyValueItem tagShowInfo) {
        this.tagShowInfo = tagShowInfo;
    }

    public Boolean isPreCashierShow() {
        return this.preCashierShow;
    }

    public void setPreCashierShow(Boolean preCashierShow) {
        this.preCashierShow = preCashierShow;
    }

    public String getReminder() {
        return this.reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    @Override
    public int hashCode() {
        // When a patch answers for this method, its boxed Integer is returned and the computation
        // below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17986, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // For each of the twenty fields in turn, the running total is multiplied by 31 and the
        // field's hash is added, with null adding 0. If only category is "a" (hash 97), the total
        // starts at 31 + 97 = 128 and is then multiplied by 31 nineteen times in int arithmetic.
        // The lists hash element by element in order, so the same keys reordered change the
        // result.
        return ((((((((((((((((((((((((((((((((((((((31 + (this.category == null ? 0 : this.category.hashCode())) * 31) + (this.brandId == null ? 0 : this.brandId.hashCode())) * 31) + (this.bankCode == null ? 0 : this.bankCode.hashCode())) * 31) + (this.cardInfoId == null ? 0 : this.cardInfoId.hashCode())) * 31) + (this.name == null ? 0 : this.name.hashCode())) * 31) + (this.caption == null ? 0 : this.caption.hashCode())) * 31) + (this.status == null ? 0 : this.status.hashCode())) * 31) + (this.maintainTxt == null ? 0 : this.maintainTxt.hashCode())) * 31) + (this.cashBalance == null ? 0 : this.cashBalance.hashCode())) * 31) + (this.selected == null ? 0 : this.selected.hashCode())) * 31) + (this.selectedTip == null ? 0 : this.selectedTip.hashCode())) * 31) + (this.isHide == null ? 0 : this.isHide.hashCode())) * 31) + (this.payDiscountKeys == null ? 0 : this.payDiscountKeys.hashCode())) * 31) + (this.payRecommendKeys == null ? 0 : this.payRecommendKeys.hashCode())) * 31) + (this.discountStatusInfoList == null ? 0 : this.discountStatusInfoList.hashCode())) * 31) + (this.cardInstallmentRuleList == null ? 0 : this.cardInstallmentRuleList.hashCode())) * 31) + (this.pointQueryInfo == null ? 0 : this.pointQueryInfo.hashCode())) * 31) + (this.tagShowInfo == null ? 0 : this.tagShowInfo.hashCode())) * 31) + (this.reminder == null ? 0 : this.reminder.hashCode())) * 31) + (this.preCashierShow != null ? this.preCashierShow.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // A patch result, if present, decides equality in place of the field comparison below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17985, new Class[]{Object.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A null argument is never equal.
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals a
        // DisplayPayway, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DisplayPayway other = (DisplayPayway) obj;
        // Objects.equals counts two nulls as equal and null against a value as different, and the
        // chain stops at the first mismatch. The fields compared here are exactly those hashCode
        // uses, which keeps equal objects hashing alike.
        if (!Objects.equals(this.category, other.category) || !Objects.equals(this.brandId, other.brandId) || !Objects.equals(this.bankCode, other.bankCode) || !Objects.equals(this.cardInfoId, other.cardInfoId) || !Objects.equals(this.name, other.name) || !Objects.equals(this.caption, other.caption) || !Objects.equals(this.status, other.status) || !Objects.equals(this.maintainTxt, other.maintainTxt) || !Objects.equals(this.cashBalance, other.cashBalance) || !Objects.equals(this.selected, other.selected) || !Objects.equals(this.selectedTip, other.selectedTip) || !Objects.equals(this.isHide, other.isHide) || !Objects.equals(this.payDiscountKeys, other.payDiscountKeys) || !Objects.equals(this.payRecommendKeys, other.payRecommendKeys) || !Objects.equals(this.discountStatusInfoList, other.discountStatusInfoList) || !Objects.equals(this.cardInstallmentRuleList, other.cardInstallmentRuleList) || !Objects.equals(this.pointQueryInfo, other.pointQueryInfo) || !Objects.equals(this.preCashierShow, other.preCashierShow) || !Objects.equals(this.reminder, other.reminder) || !Objects.equals(this.tagShowInfo, other.tagShowInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A patch result, if present, replaces the text built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17987, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints hitDiscountInfo, which equals ignores, and labels cardInstallmentRuleList as
        // "cardInstallmentRule", so log text may not match the field names one for one.
        return MoreObjects.toStringHelper(this).add("category", this.category).add("brandId", this.brandId).add("bankCode", this.bankCode).add("cardInfoId", this.cardInfoId).add("name", this.name).add("caption", this.caption).add("status", this.status).add("maintainTxt", this.maintainTxt).add("cashBalance", this.cashBalance).add("selected", this.selected).add("selectedTip", this.selectedTip).add("isHide", this.isHide).add("payDiscountKeys", this.payDiscountKeys).add("payRecommendKeys", this.payRecommendKeys).add("discountStatusInfoList", this.discountStatusInfoList).add("cardInstallmentRule", this.cardInstallmentRuleList).add("pointQueryInfo", this.pointQueryInfo).add("tagShowInfo", this.tagShowInfo).add("hitDiscountInfo", this.hitDiscountInfo).add("preCashierShow", this.preCashierShow).add("reminder", this.reminder).toString();
    }
}
