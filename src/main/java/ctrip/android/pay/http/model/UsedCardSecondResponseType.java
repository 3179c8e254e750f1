/*
 * Holds the values of one response: a list of BankCardInfo, a list of PayDiscountInfo, a list of
 * ServiceChargeInfo and a paymentInfoEncryption string, plus the head inherited from
 * PayHttpBaseResponse. Callers fill it either through the full constructor or through the empty
 * constructor and the setters. equals, hashCode and toString each defer to PatchProxy when it
 * reports support. Otherwise they work over the same five values in declaration order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class UsedCardSecondResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0x1L;

    public List<BankCardInfo> creditCardList;

    public List<PayDiscountInfo> pDiscountInfoList;

    public List<ServiceChargeInfo> serviceChargeInfoList;

    public String paymentInfoEncryption;

    public UsedCardSecondResponseType(ResponseHead head,
                                      List<BankCardInfo> creditCardList,
                                      List<PayDiscountInfo> pDiscountInfoList,
                                      List<ServiceChargeInfo> serviceChargeInfoList,
                                      String paymentInfoEncryption) {
        // head is the inherited field; the constructor stores each list reference as given,
        // without copying.
        this.head = head;
        this.creditCardList = creditCardList;
        this.pDiscountInfoList = pDiscountInfoList;
        this.serviceChargeInfoList = serviceChargeInfoList;
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    public UsedCardSecondResponseType() {
    }

    @Override
    public boolean equals(Object o) {
        // A supported PatchProxy result replaces the comparison below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19957,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals this type even with identical
        // values.
        if (getClass() != o.getClass()) {
            return false;
        }
        UsedCardSecondResponseType other = (UsedCardSecondResponseType) o;
        // For the lists, Objects.equals falls through to List.equals, which needs the same
        // elements in the same order; two null lists also count as equal.
        if (Objects.equals(head, other.head)
                && Objects.equals(creditCardList, other.creditCardList)
                && Objects.equals(pDiscountInfoList, other.pDiscountInfoList)
                && Objects.equals(serviceChargeInfoList, other.serviceChargeInfoList)
                && Objects.equals(paymentInfoEncryption, other.paymentInfoEncryption)) {
            return true;
        }
        return false;
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes elements changes this
     * response's equality and hash.
     */
    public List<BankCardInfo> getCreditCardList() {
        return creditCardList;
    }

    public List<PayDiscountInfo> getPDiscountInfoList() {
        return pDiscountInfoList;
    }

    public String getPaymentInfoEncryption() {
        return paymentInfoEncryption;
    }

    public List<ServiceChargeInfo> getServiceChargeInfoList() {
        return serviceChargeInfoList;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19958,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Same 31-multiplier fold as equals' field order, with null as 0. Example: only
        // creditCardList set to an empty list, whose hash is 1. The steps give 31, then 31*31+1 =
        // 962, then 29822, 924482 and finally 28658942.
        final int prime = 0x1f;
        int result = 0x1;
        result = prime * result + ((head == null) ? 0x0 : head.hashCode());
        result = prime * result + ((creditCardList == null) ? 0x0 : creditCardList.hashCode());
        result = prime * result + ((pDiscountInfoList == null) ? 0x0 : pDiscountInfoList.hashCode());
        result = prime * result + ((serviceChargeInfoList == null) ? 0x0 : serviceChargeInfoList.hashCode());
        result = prime * result + ((paymentInfoEncryption == null) ? 0x0 : paymentInfoEncryption.hashCode());
        return result;
    }

    public void setCreditCardList(List<BankCardInfo> creditCardList) {
        this.creditCardList = creditCardList;
    }

    public void setPDiscountInfoList(List<PayDiscountInfo> pDiscountInfoList) {
        this.pDiscountInfoList = pDiscountInfoList;
    }

    public void setPaymentInfoEncryption(String paymentInfoEncryption) {
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    public void setServiceChargeInfoList(List<ServiceChargeInfo> serviceChargeInfoList) {
        this.serviceChargeInfoList = serviceChargeInfoList;
    }

    @Override
    public String toString() {
        // When the proxy does not take over, each value is printed under its own name in the order
        // equals uses.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19959,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("creditCardList", creditCardList)
                .add("pDiscountInfoList", pDiscountInfoList)
                .add("serviceChargeInfoList", serviceChargeInfoList)
                .add("paymentInfoEncryption", paymentInfoEncryption)
                .toString();
    }
}
