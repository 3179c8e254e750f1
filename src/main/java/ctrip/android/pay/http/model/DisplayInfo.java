/*
 * Gathers what the payment front end shows: the in-house channel, marketing and third-party lists,
 * theme, agreement and reminder texts, and the icon URL. It also holds tips, discount items,
 * installment state, mobile-bank texts and two retention-alert texts. Instances are filled through
 * the seventeen-argument constructor, the public fields or the setters, and read back through
 * getters or the fields directly. equals, hashCode and toString each defer to PatchProxy first and
 * otherwise cover all seventeen fields. A new field therefore has to be added to all three, and to
 * the constructor, to keep them consistent.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 支付前台展示信息
 */
public class DisplayInfo implements Serializable {

    /**
     * Shared with PatchProxy.proxy in equals, hashCode and toString. Each passes its own fixed
     * integer and returns the proxied result only when isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed serialVersionUID, so Java serialization matches streams by this value instead of one
     * computed from the class shape; keep it unless older serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Takes all seventeen fields positionally in declaration order. Several neighbours share a
     * type (String, List<KeyValueItem>), so swapped arguments still compile, for example
     * bankPaymentDisplay with bankPaymentTip or ratainInfo with alertWindowInfo.
     */
    public DisplayInfo(OwnPayDisplayInfo ownPayDisplayInfo, List<MarketingDisplayInfo> marketingDisplayInfoList,
                       List<ThirdPartyDisplayInfo> thirdPartyDisplayInfoList, Theme theme, String quickPayAgreementTitle,
                       String payReminder, String icoResourceUrl, List<KeyValueItem> tips, KeyValueItem thirdPayBottomDiscount,
                       List<KeyValueItem> hitDiscountInfo, SelectPayTypeOfTripPointInfo selectPayTypeOfTripPoint,
                       Integer selectedInstallmentStatus, String selectedInstallmentTip, String bankPaymentDisplay, String bankPaymentTip,
                       String ratainInfo, String alertWindowInfo) {
        // References are stored as given, so the lists stay shared with the caller and later
        // changes made on either side are visible on both.
        this.ownPayDisplayInfo = ownPayDisplayInfo;
        this.marketingDisplayInfoList = marketingDisplayInfoList;
        this.thirdPartyDisplayInfoList = thirdPartyDisplayInfoList;
        this.theme = theme;
        this.quickPayAgreementTitle = quickPayAgreementTitle;
        this.payReminder = payReminder;
        this.icoResourceUrl = icoResourceUrl;
        this.tips = tips;
        this.thirdPayBottomDiscount = thirdPayBottomDiscount;
        this.hitDiscountInfo = hitDiscountInfo;
        this.selectPayTypeOfTripPoint = selectPayTypeOfTripPoint;
        this.selectedInstallmentStatus = selectedInstallmentStatus;
        this.selectedInstallmentTip = selectedInstallmentTip;
        this.bankPaymentDisplay = bankPaymentDisplay;
        this.bankPaymentTip = bankPaymentTip;
        this.ratainInfo = ratainInfo;
        this.alertWindowInfo = alertWindowInfo;
    }

    /**
     * Leaves every field null; callers then fill fields one at a time, so readers must expect null
     * in any of them.
     */
    public DisplayInfo() {
        super();
    }

    /**
     * 站内通道信息
     */
    public OwnPayDisplayInfo ownPayDisplayInfo;

    /**
     * 支付方式优惠列表
     */
    public List<MarketingDisplayInfo> marketingDisplayInfoList;

    /**
     * 第三方支付方式列表
     */
    public List<ThirdPartyDisplayInfo> thirdPartyDisplayInfoList;

    /**
     * 客户端换肤
     */
    public Theme theme;

    /**
     * 快捷支付签约服务协议描述
     */
    public String quickPayAgreementTitle;

    /**
     * 支付提示语
     */
    public String payReminder;

    /**
     * 图标资源url
     */
    public String icoResourceUrl;

    /**
     * 前端透传
     */
    public List<KeyValueItem> tips;

    /**
     * 第三方支付底部优惠文案
     */
    public KeyValueItem thirdPayBottomDiscount;

    /**
     * 命中的优惠信息
     */
    public List<KeyValueItem> hitDiscountInfo;

    /**
     * 选择支付方式（小法）
     */
    public SelectPayTypeOfTripPointInfo selectPayTypeOfTripPoint;

    /**
     * 账户余额分期勾选状态
     */
    public Integer selectedInstallmentStatus;

    /**
     * 选中分期勾选信息
     */
    public String selectedInstallmentTip;


    /**
     * 手机银行支付展示
     */
    public String bankPaymentDisplay;

    /**
     * 手机银行支付展示提示
     */
    public String bankPaymentTip;

    /**
     * 流失预警弹框文案2
     */
    public String ratainInfo;

    /**
     * 流失预警弹框文案
     */
    public String alertWindowInfo;

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19776,
                new Class[]{Object.class});
        // isSupported decides the whole outcome: true returns the proxied Boolean unboxed, false
        // continues with the field comparison below.
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact runtime class match, so a subclass instance never equals a
        // DisplayInfo, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DisplayInfo other = (DisplayInfo) obj;
        // Chains Objects.equals over all seventeen fields and stops at the first mismatch. Nulls
        // on both sides count as equal, lists compare element by element in order, and nested
        // types such as Theme or OwnPayDisplayInfo use their own equals. The checks run in a
        // different order from the declarations (bankPaymentTip before bankPaymentDisplay,
        // alertWindowInfo before ratainInfo), which does not change the result.
        return Objects.equals(this.ownPayDisplayInfo, other.ownPayDisplayInfo)
                && Objects.equals(this.marketingDisplayInfoList, other.marketingDisplayInfoList)
                && Objects.equals(this.thirdPartyDisplayInfoList, other.thirdPartyDisplayInfoList)
                && Objects.equals(this.theme, other.theme)
                && Objects.equals(this.quickPayAgreementTitle, other.quickPayAgreementTitle)
                && Objects.equals(this.payReminder, other.payReminder)
                && Objects.equals(this.icoResourceUrl, other.icoResourceUrl)
                && Objects.equals(this.tips, other.tips)
                && Objects.equals(this.thirdPayBottomDiscount, other.thirdPayBottomDiscount)
                && Objects.equals(this.hitDiscountInfo, other.hitDiscountInfo) &&
                Objects.equals(this.selectPayTypeOfTripPoint, other.selectPayTypeOfTripPoint) &&
                Objects.equals(this.selectedInstallmentStatus, other.selectedInstallmentStatus) &&
                Objects.equals(this.selectedInstallmentTip, other.selectedInstallmentTip) &&
                Objects.equals(this.bankPaymentTip, other.bankPaymentTip) &&
                Objects.equals(this.bankPaymentDisplay, other.bankPaymentDisplay)
                && Objects.equals(this.alertWindowInfo, other.alertWindowInfo) &&
                Objects.equals(this.ratainInfo, other.ratainInfo);
    }

    /**
     * Getters return the stored references directly, including live lists. Mutating a returned
     * list therefore alters this object and its hash.
     */
    public String getAlertWindowInfo() {
        return alertWindowInfo;
    }

    public String getBankPaymentDisplay() {
        return bankPaymentDisplay;
    }

    public String getBankPaymentTip() {
        return bankPaymentTip;
    }

    public List<KeyValueItem> getHitDiscountInfo() {
        return hitDiscountInfo;
    }

    public String getIcoResourceUrl() {
        return icoResourceUrl;
    }

    /**
     * On a default-constructed instance this list is null, not empty, until something sets it.
     */
    public List<MarketingDisplayInfo> getMarketingDisplayInfoList() {
        return marketingDisplayInfoList;
    }

    public OwnPayDisplayInfo getOwnPayDisplayInfo() {
        return ownPayDisplayInfo;
    }

    public String getPayReminder() {
        return payReminder;
    }

    public String getQuickPayAgreementTitle() {
        return quickPayAgreementTitle;
    }

    public String getRatainInfo() {
        return ratainInfo;
    }

    public SelectPayTypeOfTripPointInfo getSelectPayTypeOfTripPoint() {
        return selectPayTypeOfTripPoint;
    }

    /**
     * Boxed Integer, so null (unset) is distinct from every number, and unboxing a null result
     * throws NullPointerException.
     */
    public Integer getSelectedInstallmentStatus() {
        return selectedInstallmentStatus;
    }

    public String getSelectedInstallmentTip() {
        return selectedInstallmentTip;
    }

    public Theme getTheme() {
        return theme;
    }

    public List<ThirdPartyDisplayInfo> getThirdPartyDisplayInfoList() {
        return thirdPartyDisplayInfoList;
    }

    public KeyValueItem getThirdPayBottomDiscount() {
        return thirdPayBottomDiscount;
    }

    public List<KeyValueItem> getTips() {
        return tips;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19777, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Standard 31-based polynomial over the seventeen fields in declaration order, with null
        // as 0 and int overflow wrapping silently. Take an object whose only set field is
        // selectedInstallmentStatus = 1. The first eleven steps turn 1 into 31^11, the twelfth
        // gives 31^12 + 1, and the last five multiply by 31 again, ending at 31^17 + 31^5 modulo
        // 2^32.
        int hash = 1;
        hash = 31 * hash + (ownPayDisplayInfo == null ? 0 : ownPayDisplayInfo.hashCode());
        hash = 31 * hash + (marketingDisplayInfoList == null ? 0 : marketingDisplayInfoList.hashCode());
        hash = 31 * hash + (thirdPartyDisplayInfoList == null ? 0 : thirdPartyDisplayInfoList.hashCode());
        hash = 31 * hash + (theme == null ? 0 : theme.hashCode());
        hash = 31 * hash + (quickPayAgreementTitle == null ? 0 : quickPayAgreementTitle.hashCode());
        hash = 31 * hash + (payReminder == null ? 0 : payReminder.hashCode());
        hash = 31 * hash + (icoResourceUrl == null ? 0 : icoResourceUrl.hashCode());
        hash = 31 * hash + (tips == null ? 0 : tips.hashCode());
        hash = 31 * hash + (thirdPayBottomDiscount == null ? 0 : thirdPayBottomDiscount.hashCode());
        hash = 31 * hash + (hitDiscountInfo == null ? 0 : hitDiscountInfo.hashCode());
        hash = 31 * hash + (selectPayTypeOfTripPoint == null ? 0 : selectPayTypeOfTripPoint.hashCode());
        hash = 31 * hash + (selectedInstallmentStatus == null ? 0 : selectedInstallmentStatus.hashCode());
        hash = 31 * hash + (selectedInstallmentTip == null ? 0 : selectedInstallmentTip.hashCode());
        hash = 31 * hash + (bankPaymentDisplay == null ? 0 : bankPaymentDisplay.hashCode());
        hash = 31 * hash + (bankPaymentTip == null ? 0 : bankPaymentTip.hashCode());
        hash = 31 * hash + (ratainInfo == null ? 0 : ratainInfo.hashCode());
        hash = 31 * hash + (alertWindowInfo == null ? 0 : alertWindowInfo.hashCode());
        return hash;
    }

    /**
     * Setters replace one reference each, and nothing here ties related fields together, such as
     * selectedInstallmentStatus and selectedInstallmentTip.
     */
    public void setAlertWindowInfo(String alertWindowInfo) {
        this.alertWindowInfo = alertWindowInfo;
    }

    public void setBankPaymentDisplay(String bankPaymentDisplay) {
        this.bankPaymentDisplay = bankPaymentDisplay;
    }

    public void setBankPaymentTip(String bankPaymentTip) {
        this.bankPaymentTip = bankPaymentTip;
    }

    /**
     * Stores the caller's list itself; later edits to it show up here and change hashCode, which
     * matters while this object sits in a hash-based collection.
     */
    public void setHitDiscountInfo(List<KeyValueItem> hitDiscountInfo) {
        this.hitDiscountInfo = hitDiscountInfo;
    }

    public void setIcoResourceUrl(String icoResourceUrl) {
        this.icoResourceUrl = icoResourceUrl;
    }

    public void setMarketingDisplayInfoList(List<MarketingDisplayInfo> marketingDisplayInfoList) {
        this.marketingDisplayInfoList = marketingDisplayInfoList;
    }

    public void setOwnPayDisplayInfo(OwnPayDisplayInfo ownPayDisplayInfo) {
        this.ownPayDisplayInfo = ownPayDisplayInfo;
    }

    public void setPayReminder(String payReminder) {
        this.payReminder = payReminder;
    }

    public void setQuickPayAgreementTitle(String quickPayAgreementTitle) {
        this.quickPayAgreementTitle = quickPayAgreementTitle;
    }

    public void setRatainInfo(String ratainInfo) {
        this.ratainInfo = ratainInfo;
    }

    public void setSelectPayTypeOfTripPoint(SelectPayTypeOfTripPointInfo selectPayTypeOfTripPoint) {
        this.selectPayTypeOfTripPoint = selectPayTypeOfTripPoint;
    }

    public void setSelectedInstallmentStatus(Integer selectedInstallmentStatus) {
        this.selectedInstallmentStatus = selectedInstallmentStatus;
    }

    public void setSelectedInstallmentTip(String selectedInstallmentTip) {
        this.selectedInstallmentTip = selectedInstallmentTip;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setThirdPartyDisplayInfoList(List<ThirdPartyDisplayInfo> thirdPartyDisplayInfoList) {
        this.thirdPartyDisplayInfoList = thirdPartyDisplayInfoList;
    }

    public void setThirdPayBottomDiscount(KeyValueItem thirdPayBottomDiscount) {
        this.thirdPayBottomDiscount = thirdPayBottomDiscount;
    }

    public void setTips(List<KeyValueItem> tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        // When PatchProxy reports isSupported, the string comes from it and the helper below never
        // runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19778, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints every field by name in declaration order through MoreObjects.toStringHelper;
        // nested objects and list elements appear through their own toString.
        return MoreObjects.toStringHelper(this)
                .add("ownPayDisplayInfo", ownPayDisplayInfo)
                .add("marketingDisplayInfoList", marketingDisplayInfoList)
                .add("thirdPartyDisplayInfoList", thirdPartyDisplayInfoList)
                .add("theme", theme)
                .add("quickPayAgreementTitle", quickPayAgreementTitle)
                .add("payReminder", payReminder)
                .add("icoResourceUrl", icoResourceUrl)
                .add("tips", tips)
                .add("thirdPayBottomDiscount", thirdPayBottomDiscount)
                .add("hitDiscountInfo", hitDiscountInfo)
                .add("selectPayTypeOfTripPoint", selectPayTypeOfTripPoint)
                .add("selectedInstallmentStatus", selectedInstallmentStatus)
                .add("selectedInstallmentTip", selectedInstallmentTip)
                .add("bankPaymentDisplay", bankPaymentDisplay)
                .add("bankPaymentTip", bankPaymentTip)
                .add("ratainInfo", ratainInfo)
                .add("alertWindowInfo", alertWindowInfo)
                .toString();
    }

}
