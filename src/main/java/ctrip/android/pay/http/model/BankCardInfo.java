/*
 * Holds one payment card's data as a serializable set of public fields. It is filled either by the
 * 33-argument constructor or by the no-argument constructor followed by setters or direct field
 * writes. equals, hashCode and toString all walk the same 33 fields in the same order, so a field
 * added to one of them must be added to all three to keep equal objects hashing alike. Each of
 * those three methods first asks PatchProxy whether changeQuickRedirect supplies a replacement;
 * when the proxy reports isSupported, that result is returned and the method's own body is
 * skipped. Getters and setters hand out and store references directly, with no copying or checks.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PointQueryInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Java serialization of an instance also writes every non-null field, so the lists and nested
 * model objects held here must themselves be serializable at runtime for writeObject to succeed.
 */
public class BankCardInfo implements Serializable {
    /**
     * Static, so it is shared by every instance and never serialized; the PatchProxy calls in
     * equals, hashCode and toString read it to decide whether a replacement body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at 1; changing it makes Java serialization reject streams written with the old value.
     */
    private static final long serialVersionUID = 1L;

    public String bindId;
    public String brandId;
    public String cardInfoId;
    public String cardNoRefId;
    public String name;
    public String paymentWayToken;
    public String routerWayId;
    public String showNum;
    public String validity;

    public List<String> attachAttributes;
    public List<String> status;

    public String switchTxt;

    public List<CardPolicyInfo> cardPolicyList;
    public String phoneNum;
    /**
     * Held as text, like availableAmount and totalAmount; nothing in this class parses, compares
     * numerically or validates amounts, so "10" and "10.00" count as different values in equals.
     */
    public String maxPayLimitAmount;
    public List<String> allIdTypeList;
    public List<String> addedIdTypeList;//用户绑卡的时候，已经添加过的证件类型
    public List<String> availableIdTypeList;//用户可选的证件类型
    public String cardExtend;
    public List<KeyValueItem> billingAddress;

    public String bankCode;

    public String serviceFeeRate;
    /**
     * Boxed, so it may be null; equals and hashCode both treat null as a legal value rather than
     * failing.
     */
    public Integer serviceFeeType;
    /**
     * availableAmount and totalAmount are reached only by direct field access: no constructor
     * parameter, getter or setter touches them, and equals, hashCode and toString leave them out,
     * so two instances differing only here compare equal and hash alike.
     */
    public String availableAmount;
    public String cardOrgnz;
    public TokenInfo tokenInfo;
    public List<String> payDiscountKeys;
    public List<String> payRecommendKeys;
    public List<DiscountStatusInfo> discountStatusInfoList;
    public String totalAmount;
    public PointQueryInfo pointQueryInfo;
    public String agreeInfo;//协议文案
    public String pointId;
    public String cardRecordId;
    public RiskPolicy riskPolicy;//风控策略信息


    /**
     * Parameters run in a different order from the field declarations (name first, bindId
     * seventh), so positional callers must follow this list, not the field list; with this many
     * String parameters, two swapped arguments still compile. Every value, lists included, is
     * stored as given, and availableAmount and totalAmount stay null.
     */
    public BankCardInfo(String name, String paymentWayToken, String routerWayId, String brandId, String cardInfoId,
                        String cardNoRefId, String bindId, String showNum, String validity,
                        List<String> attachAttributes, List<String> status, String switchTxt,
                        List<CardPolicyInfo> cardPolicyList, String phoneNum, String maxPayLimitAmount,
                        List<String> allIdTypeList, List<String> addedIdTypeList, List<String> availableIdTypeList,
                        String cardExtend, List<KeyValueItem> billingAddress
            , String bankCode, String serviceFeeRate, Integer serviceFeeType, String cardOrgnz, TokenInfo tokenInfo
            , List<String> payDiscountKeys, List<String> payRecommendKeys, List<DiscountStatusInfo> discountStatusInfoList
            , PointQueryInfo pointQueryInfo, String agreeInfo, String pointId, String cardRecordId, RiskPolicy riskPolicy) {
        this.name = name;
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.brandId = brandId;
        this.cardInfoId = cardInfoId;
        this.cardNoRefId = cardNoRefId;
        this.bindId = bindId;
        this.showNum = showNum;
        this.validity = validity;
        this.attachAttributes = attachAttributes;
        this.status = status;
        this.switchTxt = switchTxt;
        this.cardPolicyList = cardPolicyList;
        this.phoneNum = phoneNum;
        this.maxPayLimitAmount = maxPayLimitAmount;
        this.allIdTypeList = allIdTypeList;
        this.addedIdTypeList = addedIdTypeList;
        this.availableIdTypeList = availableIdTypeList;
        this.cardExtend = cardExtend;
        this.billingAddress = billingAddress;
        this.bankCode = bankCode;
        this.serviceFeeRate = serviceFeeRate;
        this.serviceFeeType = serviceFeeType;
        this.cardOrgnz = cardOrgnz;
        this.tokenInfo = tokenInfo;
        this.payDiscountKeys = payDiscountKeys;
        this.payRecommendKeys = payRecommendKeys;
        this.discountStatusInfoList = discountStatusInfoList;
        this.pointQueryInfo = pointQueryInfo;
        this.agreeInfo = agreeInfo;
        this.pointId = pointId;
        this.cardRecordId = cardRecordId;
        this.riskPolicy = riskPolicy;
    }

    /**
     * Leaves every field null except phoneNum. Because Objects.equals tells "" from null, an
     * instance built here is not equal to one built by the full constructor with a null phoneNum,
     * yet both get the same hash, since "".hashCode() is 0.
     */
    public BankCardInfo() {
        phoneNum = "";
    }

    /**
     * Value equality over 33 fields; there is no identity shortcut, so even x.equals(x) walks the
     * whole chain.
     */
    @Override
    public boolean equals(Object o) {
        // When the proxy reports isSupported, its result is cast to Boolean and unboxed, so a null
        // result there would throw NullPointerException instead of returning false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19694, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (o == null) {
            return false;
        }
        // The exact-class test means a subclass instance never equals a plain BankCardInfo, which
        // keeps equals symmetric across the hierarchy.
        if (getClass() != o.getClass()) {
            return false;
        }
        BankCardInfo other = (BankCardInfo) o;
        // Objects.equals counts two nulls as equal and null against non-null as unequal; lists
        // compare through List.equals, element by element in order, and nested model objects
        // through their own equals. The chain stops at the first differing field.
        if (!Objects.equals(this.name, other.name) ||
                !Objects.equals(this.paymentWayToken, other.paymentWayToken) ||
                !Objects.equals(this.routerWayId, other.routerWayId) ||
                !Objects.equals(this.brandId, other.brandId) ||
                !Objects.equals(this.cardInfoId, other.cardInfoId) ||
                !Objects.equals(this.cardNoRefId, other.cardNoRefId) ||
                !Objects.equals(this.bindId, other.bindId) ||
                !Objects.equals(this.showNum, other.showNum) ||
                !Objects.equals(this.validity, other.validity) ||
                !Objects.equals(this.attachAttributes, other.attachAttributes) ||
                !Objects.equals(this.status, other.status) ||
                !Objects.equals(this.switchTxt, other.switchTxt) ||
                !Objects.equals(this.cardPolicyList, other.cardPolicyList) ||
                !Objects.equals(this.phoneNum, other.phoneNum) ||
                !Objects.equals(this.maxPayLimitAmount, other.maxPayLimitAmount) ||
                !Objects.equals(this.allIdTypeList, other.allIdTypeList) ||
                !Objects.equals(this.addedIdTypeList, other.addedIdTypeList) ||
                !Objects.equals(this.availableIdTypeList, other.availableIdTypeList) ||
                !Objects.equals(this.cardExtend, other.cardExtend) ||
                !Objects.equals(this.billingAddress, other.billingAddress) ||
                !Objects.equals(this.bankCode, other.bankCode) ||
                !Objects.equals(this.serviceFeeRate, other.serviceFeeRate) ||
                !Objects.equals(this.serviceFeeType, other.serviceFeeType) ||
                !Objects.equals(this.cardOrgnz, other.cardOrgnz) ||
                !Objects.equals(this.tokenInfo, other.tokenInfo) ||
                !Objects.equals(this.payDiscountKeys, other.payDiscountKeys) ||
                !Objects.equals(this.payRecommendKeys, other.payRecommendKeys) ||
                !Objects.equals(this.discountStatusInfoList, other.discountStatusInfoList) ||
                !Objects.equals(this.pointQueryInfo, other.pointQueryInfo) ||
                !Objects.equals(this.agreeInfo, other.agreeInfo) ||
                !Objects.equals(this.pointId, other.pointId) ||
                !Objects.equals(this.cardRecordId, other.cardRecordId) ||
                !Objects.equals(this.riskPolicy, other.riskPolicy)
        ) {
            return false;
        }
        return true;
    }

    /**
     * Like every list getter here, returns the stored list itself, so changes made through it
     * alter this object's equals and hashCode results, which matters while the instance sits in a
     * hash-based collection.
     */
    public List<String> getAddedIdTypeList() {
        return addedIdTypeList;
    }

    public String getAgreeInfo() {
        return this.agreeInfo;
    }

    public List<String> getAllIdTypeList() {
        return allIdTypeList;
    }

    public List<String> getAttachAttributes() {
        return attachAttributes;
    }

    public List<String> getAvailableIdTypeList() {
        return availableIdTypeList;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public List<KeyValueItem> getBillingAddress() {
        return billingAddress;
    }

    public String getBindId() {
        return bindId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getCardExtend() {
        return cardExtend;
    }

    public String getCardInfoId() {
        return cardInfoId;
    }

    public String getCardNoRefId() {
        return cardNoRefId;
    }

    public String getCardOrgnz() {
        return this.cardOrgnz;
    }

    public List<CardPolicyInfo> getCardPolicyList() {
        return cardPolicyList;
    }

    public String getCardRecordId() {
        return cardRecordId;
    }

    public List<DiscountStatusInfo> getDiscountStatusInfoList() {
        return discountStatusInfoList;
    }

    public String getMaxPayLimitAmount() {
        return maxPayLimitAmount;
    }

    public String getName() {
        return name;
    }

    public List<String> getPayDiscountKeys() {
        return this.payDiscountKeys;
    }

    public List<String> getPayRecommendKeys() {
        return this.payRecommendKeys;
    }

    public String getPaymentWayToken() {
        return paymentWayToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPointId() {
        return this.pointId;
    }

    public PointQueryInfo getPointQueryInfo() {
        return this.pointQueryInfo;
    }

    public RiskPolicy getRiskPolicy() {
        return riskPolicy;
    }

    public String getRouterWayId() {
        return routerWayId;
    }

    public String getServiceFeeRate() {
        return this.serviceFeeRate;
    }

    public Integer getServiceFeeType() {
        return this.serviceFeeType;
    }

    public String getShowNum() {
        return showNum;
    }

    public List<String> getStatus() {
        return status;
    }

    public String getSwitchTxt() {
        return switchTxt;
    }

    public TokenInfo getTokenInfo() {
        return this.tokenInfo;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Combines the same 33 fields equals compares, in the same order, so equal objects get equal
     * hashes. Each step adds one field's hash (0 for null) and multiplies by 31, with int overflow
     * wrapping silently.
     */
    @Override
    public int hashCode() {
        // When the proxy reports isSupported, the Integer result is unboxed; a null there would
        // throw NullPointerException.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19695, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Seeds with name: when name is null this gives (0 + 31) * 31 = 961, and a null
        // paymentWayToken on the next line makes it 961 * 31 = 29791.
        int hash = ((this.name == null ? 0 : this.name.hashCode()) + 31) * 31;
        hash = (hash + (this.paymentWayToken == null ? 0 : this.paymentWayToken.hashCode())) * 31;
        hash = (hash + (this.routerWayId == null ? 0 : this.routerWayId.hashCode())) * 31;
        hash = (hash + (this.brandId == null ? 0 : this.brandId.hashCode())) * 31;
        hash = (hash + (this.cardInfoId == null ? 0 : this.cardInfoId.hashCode())) * 31;
        hash = (hash + (this.cardNoRefId == null ? 0 : this.cardNoRefId.hashCode())) * 31;
        hash = (hash + (this.bindId == null ? 0 : this.bindId.hashCode())) * 31;
        hash = (hash + (this.showNum == null ? 0 : this.showNum.hashCode())) * 31;
        hash = (hash + (this.validity == null ? 0 : this.validity.hashCode())) * 31;
        hash = (hash + (this.attachAttributes == null ? 0 : this.attachAttributes.hashCode())) * 31;
        hash = (hash + (this.status == null ? 0 : this.status.hashCode())) * 31;
        hash = (hash + (this.switchTxt == null ? 0 : this.switchTxt.hashCode())) * 31;
        hash = (hash + (this.cardPolicyList == null ? 0 : this.cardPolicyList.hashCode())) * 31;
        hash = (hash + (this.phoneNum == null ? 0 : this.phoneNum.hashCode())) * 31;
        hash = (hash + (this.maxPayLimitAmount == null ? 0 : this.maxPayLimitAmount.hashCode())) * 31;
        hash = (hash + (this.allIdTypeList == null ? 0 : this.allIdTypeList.hashCode())) * 31;
        hash = (hash + (this.addedIdTypeList == null ? 0 : this.addedIdTypeList.hashCode())) * 31;
        hash = (hash + (this.availableIdTypeList == null ? 0 : this.availableIdTypeList.hashCode())) * 31;
        hash = (hash + (this.cardExtend == null ? 0 : this.cardExtend.hashCode())) * 31;
        hash = (hash + (this.billingAddress == null ? 0 : this.billingAddress.hashCode())) * 31;
        hash = (hash + (this.bankCode == null ? 0 : this.bankCode.hashCode())) * 31;
        hash = (hash + (this.serviceFeeRate == null ? 0 : this.serviceFeeRate.hashCode())) * 31;
        hash = (hash + (this.serviceFeeType == null ? 0 : this.serviceFeeType.hashCode())) * 31;
        hash = (hash + (this.cardOrgnz == null ? 0 : this.cardOrgnz.hashCode())) * 31;
        hash = (hash + (this.tokenInfo == null ? 0 : this.tokenInfo.hashCode())) * 31;
        hash = (hash + (this.payDiscountKeys == null ? 0 : this.payDiscountKeys.hashCode())) * 31;
        hash = (hash + (this.payRecommendKeys == null ? 0 : this.payRecommendKeys.hashCode())) * 31;
        hash = (hash + (this.discountStatusInfoList == null ? 0 : this.discountStatusInfoList.hashCode())) * 31;
        hash = (hash + (this.pointQueryInfo == null ? 0 : this.pointQueryInfo.hashCode())) * 31;
        hash = (hash + (this.agreeInfo == null ? 0 : this.agreeInfo.hashCode())) * 31;
        hash = (hash + (this.pointId == null ? 0 : this.pointId.hashCode())) * 31;
        hash = (hash + (this.cardRecordId == null ? 0 : this.cardRecordId.hashCode())) * 31;
        // The last field is added without a further multiply, so the total equals the usual scheme
        // that starts at 1 and applies hash = 31 * hash + fieldHash once per field.
        return hash + (this.riskPolicy == null ? 0 : this.riskPolicy.hashCode());
    }

    /**
     * Like every setter here, stores the reference as given without copying, so later changes the
     * caller makes to the list show through this object.
     */
    public void setAddedIdTypeList(List<String> addedIdTypeList) {
        this.addedIdTypeList = addedIdTypeList;
    }

    public void setAgreeInfo(String agreeInfo) {
        this.agreeInfo = agreeInfo;
    }

    public void setAllIdTypeList(List<String> allIdTypeList) {
        this.allIdTypeList = allIdTypeList;
    }

    public void setAttachAttributes(List<String> attachAttributes) {
        this.attachAttributes = attachAttributes;
    }

    public void setAvailableIdTypeList(List<String> availableIdTypeList) {
        this.availableIdTypeList = availableIdTypeList;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBillingAddress(List<KeyValueItem> billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCardExtend(String cardExtend) {
        this.cardExtend = cardExtend;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setCardNoRefId(String cardNoRefId) {
        this.cardNoRefId = cardNoRefId;
    }

    public void setCardOrgnz(String cardOrgnz) {
        this.cardOrgnz = cardOrgnz;
    }

    public void setCardPolicyList(List<CardPolicyInfo> cardPolicyList) {
        this.cardPolicyList = cardPolicyList;
    }

    public void setCardRecordId(String cardRecordId) {
        this.cardRecordId = cardRecordId;
    }

    public void setDiscountStatusInfoList(List<DiscountStatusInfo> discountStatusInfoList) {
        this.discountStatusInfoList = discountStatusInfoList;
    }

    public void setMaxPayLimitAmount(String maxPayLimitAmount) {
        this.maxPayLimitAmount = maxPayLimitAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayDiscountKeys(List<String> payDiscountKeys) {
        this.payDiscountKeys = payDiscountKeys;
    }

    public void setPayRecommendKeys(List<String> payRecommendKeys) {
        this.payRecommendKeys = payRecommendKeys;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    /**
     * Accepts null, which replaces the empty-string default set by the no-argument constructor and
     * changes equals results as described there.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointQueryInfo(PointQueryInfo pointQueryInfo) {
        this.pointQueryInfo = pointQueryInfo;
    }

    public void setRiskPolicy(RiskPolicy riskPolicy) {
        this.riskPolicy = riskPolicy;
    }

    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }

    public void setServiceFeeRate(String serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public void setServiceFeeType(Integer serviceFeeType) {
        this.serviceFeeType = serviceFeeType;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public void setSwitchTxt(String switchTxt) {
        this.switchTxt = switchTxt;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    @Override
    public String toString() {
        // A null result from the proxy passes through the String cast and is returned as null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19696, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints the same 33 fields equals uses, through MoreObjects.toStringHelper; nested
        // objects and lists appear via their own toString, and values such as phoneNum and
        // billingAddress appear in full wherever this string is written.
        return MoreObjects.toStringHelper(this).add("name", this.name).add("paymentWayToken", this.paymentWayToken).add("routerWayId", this.routerWayId).add("brandId", this.brandId).add("cardInfoId", this.cardInfoId).add("cardNoRefId", this.cardNoRefId).add("bindId", this.bindId).add("showNum", this.showNum).add("validity", this.validity).add("attachAttributes", this.attachAttributes).add("status", this.status).add("switchTxt", this.switchTxt).add("cardPolicyList", this.cardPolicyList).add("phoneNum", this.phoneNum).add("maxPayLimitAmount", this.maxPayLimitAmount).add("allIdTypeList", this.allIdTypeList).add("addedIdTypeList", this.addedIdTypeList).add("availableIdTypeList", this.availableIdTypeList).add("cardExtend", this.cardExtend).add("billingAddress", this.billingAddress).add("bankCode", this.bankCode).add("serviceFeeRate", this.serviceFeeRate).add("serviceFeeType", this.serviceFeeType).add("cardOrgnz", this.cardOrgnz).add("tokenInfo", this.tokenInfo).add("payDiscountKeys", this.payDiscountKeys).add("payRecommendKeys", this.payRecommendKeys).add("discountStatusInfoList", this.discountStatusInfoList).add("pointQueryInfo", this.pointQueryInfo).add("agreeInfoList", this.agreeInfo).add("pointId", this.pointId).add("cardRecordId", this.cardRecordId).add("riskPolicy", this.riskPolicy).toString();
    }
}
