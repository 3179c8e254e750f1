/*
 * Holds the result of a payment-list query as a mutable bean: the head field inherited from
 * PayHttpBaseResponse plus eleven public fields of model types and lists. Callers fill it either
 * all at once through the full constructor or one field at a time through the no-argument
 * constructor and setters, and each getter returns the stored reference unchanged. equals,
 * hashCode and toString each offer the call to PatchProxy first and run their own field-by-field
 * logic only when the proxy result does not report support. equals and hashCode read the same
 * twelve fields, so equal objects always hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class PaymentListSearchResponse extends PayHttpBaseResponse {
    /**
     * Static, so all instances share it; it is passed as the redirect argument to every
     * PatchProxy.proxy call below, and this class only reads it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public DisplayInfo displayInfo;
    public PayCatalogInfo payCatalogInfo;
    /**
     * This list and the other list fields hold the caller's list as given, because neither the
     * constructor nor the setters copy it. Later changes made through the caller's reference
     * therefore show up here and alter equals, hashCode and toString.
     */
    public List<PayDiscountInfo> payDiscountInfoList;
    public OrderInfo orderInfo;
    public List<ValidationRule> validationRuleList;
    public IbuUniqueInfo ibuUniqueInfo;
    public List<String> merchantAttributes;
    public FrontCashierInfo frontCashierInfo;
    public AuthenticationUserInfo authenticationUserInfo;
    public List<String> userInfoAttributes;
    public List<KeyValueItem> extend;

    /**
     * Assigns all twelve fields in one call, including the inherited head. Any argument may be
     * null, because equals, hashCode and toString all handle null fields.
     */
    public PaymentListSearchResponse(ResponseHead head, DisplayInfo displayInfo, PayCatalogInfo payCatalogInfo, List<PayDiscountInfo> payDiscountInfoList,
                                     OrderInfo orderInfo, List<ValidationRule> validationRuleList, IbuUniqueInfo ibuUniqueInfo,
                                     List<String> merchantAttributes, FrontCashierInfo frontCashierInfo, AuthenticationUserInfo authenticationUserInfo,
                                     List<String> userInfoAttributes, List<KeyValueItem> extend) {
        this.head = head;
        this.displayInfo = displayInfo;
        this.payCatalogInfo = payCatalogInfo;
        this.payDiscountInfoList = payDiscountInfoList;
        this.orderInfo = orderInfo;
        this.validationRuleList = validationRuleList;
        this.ibuUniqueInfo = ibuUniqueInfo;
        this.merchantAttributes = merchantAttributes;
        this.frontCashierInfo = frontCashierInfo;
        this.authenticationUserInfo = authenticationUserInfo;
        this.userInfoAttributes = userInfoAttributes;
        this.extend = extend;
    }

    /**
     * Leaves every field null for callers that fill the object through setters; an empty instance
     * still compares, hashes and prints without throwing.
     */
    public PaymentListSearchResponse() {
    }


    public AuthenticationUserInfo getAuthenticationUserInfo() {
        return authenticationUserInfo;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public List<KeyValueItem> getExtend() {
        return extend;
    }

    public FrontCashierInfo getFrontCashierInfo() {
        return frontCashierInfo;
    }

    /**
     * Reads the inherited head field, so a read through the base type and a read through this type
     * see the same value.
     */
    @Override
    public ResponseHead getHead() {
        return head;
    }

    public IbuUniqueInfo getIbuUniqueInfo() {
        return ibuUniqueInfo;
    }

    public List<String> getMerchantAttributes() {
        return merchantAttributes;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public PayCatalogInfo getPayCatalogInfo() {
        return payCatalogInfo;
    }

    public List<PayDiscountInfo> getPayDiscountInfoList() {
        return payDiscountInfoList;
    }

    public List<String> getUserInfoAttributes() {
        return userInfoAttributes;
    }

    public List<ValidationRule> getValidationRuleList() {
        return validationRuleList;
    }

    public void setAuthenticationUserInfo(AuthenticationUserInfo authenticationUserInfo) {
        this.authenticationUserInfo = authenticationUserInfo;
    }

    public void setDisplayInfo(DisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setExtend(List<KeyValueItem> extend) {
        this.extend = extend;
    }

    public void setFrontCashierInfo(FrontCashierInfo frontCashierInfo) {
        this.frontCashierInfo = frontCashierInfo;
    }

    /**
     * Writes the inherited head field. Because head takes part in equals and hashCode, changing it
     * while the object sits in a hash-based collection leaves it filed under its old hash.
     */
    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setIbuUniqueInfo(IbuUniqueInfo ibuUniqueInfo) {
        this.ibuUniqueInfo = ibuUniqueInfo;
    }

    public void setMerchantAttributes(List<String> merchantAttributes) {
        this.merchantAttributes = merchantAttributes;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPayCatalogInfo(PayCatalogInfo payCatalogInfo) {
        this.payCatalogInfo = payCatalogInfo;
    }

    public void setPayDiscountInfoList(List<PayDiscountInfo> payDiscountInfoList) {
        this.payDiscountInfoList = payDiscountInfoList;
    }

    public void setUserInfoAttributes(List<String> userInfoAttributes) {
        this.userInfoAttributes = userInfoAttributes;
    }

    public void setValidationRuleList(List<ValidationRule> validationRuleList) {
        this.validationRuleList = validationRuleList;
    }
    /**
     * A null argument or an object of a different runtime class is never equal, even a subclass
     * with identical fields. Otherwise the method compares head and then each own field with
     * Objects.equals, returning false at the first mismatch. Two nulls count as equal, and lists
     * match only with equal elements in the same order.
     */
    @Override
    public boolean equals(Object obj) {
        // When the proxy result reports isSupported, its payload replaces the whole comparison; it
        // must be a non-null Boolean, or the cast or unboxing fails.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19847,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Must run before getClass is called on obj, which would throw NullPointerException for a
        // null argument.
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        PaymentListSearchResponse other = (PaymentListSearchResponse) obj;
        if (!Objects.equals(this.head, other.head)) return false;
        if (!Objects.equals(this.displayInfo, other.displayInfo)) return false;
        if (!Objects.equals(this.payCatalogInfo, other.payCatalogInfo)) return false;
        if (!Objects.equals(this.payDiscountInfoList, other.payDiscountInfoList)) return false;
        if (!Objects.equals(this.orderInfo, other.orderInfo)) return false;
        if (!Objects.equals(this.validationRuleList, other.validationRuleList)) return false;
        if (!Objects.equals(this.ibuUniqueInfo, other.ibuUniqueInfo)) return false;
        if (!Objects.equals(this.merchantAttributes, other.merchantAttributes)) return false;
        if (!Objects.equals(this.frontCashierInfo, other.frontCashierInfo)) return false;
        if (!Objects.equals(this.authenticationUserInfo, other.authenticationUserInfo)) return false;
        if (!Objects.equals(this.userInfoAttributes, other.userInfoAttributes)) return false;
        if (!Objects.equals(this.extend, other.extend)) return false;
        return true;
    }

    /**
     * Uses the common multiply-by-31 fold over the same fields as equals, with a null field adding
     * 0. Field order changes the value: if head hashes to 2 and displayInfo to 3, the first two
     * steps give 31*1+2=33 and then 31*33+3=1026. Later steps can overflow int and wrap silently,
     * which still yields a usable hash.
     */
    @Override
    public int hashCode() {
        // A supported proxy result must carry a non-null Integer, which is returned in place of
        // the computed hash.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19848,
                new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((displayInfo == null) ? 0 : displayInfo.hashCode());
        result = prime * result + ((payCatalogInfo == null) ? 0 : payCatalogInfo.hashCode());
        result = prime * result + ((payDiscountInfoList == null) ? 0 : payDiscountInfoList.hashCode());
        result = prime * result + ((orderInfo == null) ? 0 : orderInfo.hashCode());
        result = prime * result + ((validationRuleList == null) ? 0 : validationRuleList.hashCode());
        result = prime * result + ((ibuUniqueInfo == null) ? 0 : ibuUniqueInfo.hashCode());
        result = prime * result + ((merchantAttributes == null) ? 0 : merchantAttributes.hashCode());
        result = prime * result + ((frontCashierInfo == null) ? 0 : frontCashierInfo.hashCode());
        result = prime * result + ((authenticationUserInfo == null) ? 0 : authenticationUserInfo.hashCode());
        result = prime * result + ((userInfoAttributes == null) ? 0 : userInfoAttributes.hashCode());
        result = prime * result + ((extend == null) ? 0 : extend.hashCode());
        return result;
    }
    /**
     * Builds the text through MoreObjects.toStringHelper, adding each field under a label in the
     * order listed. A supported proxy result, expected to be a String, is returned instead.
     */
    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19849,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("displayInfo", displayInfo)
                .add("payCatalogInfo", payCatalogInfo)
                .add("payDiscountInfoList", payDiscountInfoList)
                .add("orderInfo", orderInfo)
                .add("validationRuleList", validationRuleList)
                .add("ibuUniqueInfo", ibuUniqueInfo)
                .add("merchantAttributes", merchantAttributes)
                .add("frontCashierInfo", frontCashierInfo)
                .add("authenticationUserInfo", authenticationUserInfo)
                .add("userInfoSaveAttributes", userInfoAttributes)
                .add("extend", extend)
                .toString();
    }

}
