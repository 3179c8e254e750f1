/*
 * Holds the values of one request: a pay token, a card info object, the paymentInfoEncryption
 * string, selectedInsNum, an amount and a payment way token, plus the requestHead inherited from
 * PayHttpBaseRequest. Callers fill it either through the full constructor or through the empty
 * constructor and the setters, since every field is public and mutable. equals, hashCode and
 * toString each offer the call to PatchProxy first. Otherwise they compare, hash or print the same
 * seven values in one fixed order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class UsedCardSecondRequestType extends PayHttpBaseRequest {
    /**
     * Static and shared by every instance; passed to each PatchProxy call so that call can decide
     * whether the plain method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0x1L;

    public String payToken;

    public ctrip.android.pay.http.model.secondroute.CardInfo cardInfo;

    public String paymentInfoEncryption;

    public String selectedInsNum;

    public String amount;

    public String paymentWayToken;

    /**
     * requestHead is not declared in this class, so the constructor writes the inherited field;
     * after this call all seven values that equals and hashCode read are set.
     */
    public UsedCardSecondRequestType(RequestHead requestHead,
                                     String payToken,
                                     ctrip.android.pay.http.model.secondroute.CardInfo cardInfo,
                                     String paymentInfoEncryption,
                                     String selectedInsNum,
                                     String amount,
                                     String paymentWayToken) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.cardInfo = cardInfo;
        this.paymentInfoEncryption = paymentInfoEncryption;
        this.selectedInsNum = selectedInsNum;
        this.amount = amount;
        this.paymentWayToken = paymentWayToken;
    }

    public UsedCardSecondRequestType() {
    }

    @Override
    public boolean equals(Object o) {
        // When the proxy result reports isSupported, its boxed result is returned instead of the
        // comparison below; equals, hashCode and toString each pass their own number and argument
        // types.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19954,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        // Exact class match rather than instanceof, so a subclass instance with the same values is
        // never equal; there is no same-reference shortcut, so even x.equals(x) walks every field.
        if (getClass() != o.getClass()) {
            return false;
        }
        UsedCardSecondRequestType other = (UsedCardSecondRequestType) o;
        // Objects.equals counts two nulls as equal, so two requests made with the empty
        // constructor are equal. A field added to the class must be added here and in hashCode
        // together, or equal requests could hash differently.
        if (Objects.equals(requestHead, other.requestHead)
                && Objects.equals(payToken, other.payToken)
                && Objects.equals(cardInfo, other.cardInfo)
                && Objects.equals(paymentInfoEncryption, other.paymentInfoEncryption)
                && Objects.equals(selectedInsNum, other.selectedInsNum)
                && Objects.equals(amount, other.amount)
                && Objects.equals(paymentWayToken, other.paymentWayToken)) {
            return true;
        }
        return false;
    }

    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public String getAmount() {
        return amount;
    }

    public ctrip.android.pay.http.model.secondroute.CardInfo getCardInfo() {
        return cardInfo;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPaymentInfoEncryption() {
        return paymentInfoEncryption;
    }

    public String getPaymentWayToken() {
        return paymentWayToken;
    }

    public String getSelectedInsNum() {
        return selectedInsNum;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19955,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Folds each field as result = 31 * result + field hash, with 0 for null. For an all-null
        // request that is 31 to the seventh power, 27512614111, which wraps in int arithmetic to
        // 1742810335.
        final int prime = 0x1f;
        int result = 0x1;
        result = prime * result + ((requestHead == null) ? 0x0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0x0 : payToken.hashCode());
        result = prime * result + ((cardInfo == null) ? 0x0 : cardInfo.hashCode());
        result = prime * result + ((paymentInfoEncryption == null) ? 0x0 : paymentInfoEncryption.hashCode());
        result = prime * result + ((selectedInsNum == null) ? 0x0 : selectedInsNum.hashCode());
        result = prime * result + ((amount == null) ? 0x0 : amount.hashCode());
        result = prime * result + ((paymentWayToken == null) ? 0x0 : paymentWayToken.hashCode());
        return result;
    }

    /**
     * Setters change values that hashCode reads, so a request held as a key or element of a
     * hash-based collection must not be changed while it is there, or lookups stop finding it.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardInfo(ctrip.android.pay.http.model.secondroute.CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPaymentInfoEncryption(String paymentInfoEncryption) {
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public void setSelectedInsNum(String selectedInsNum) {
        this.selectedInsNum = selectedInsNum;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19956,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints each of the seven values under its own name, in the same order equals and
        // hashCode use.
        return MoreObjects.toStringHelper(this)
                .add("requestHead", requestHead)
                .add("payToken", payToken)
                .add("cardInfo", cardInfo)
                .add("paymentInfoEncryption", paymentInfoEncryption)
                .add("selectedInsNum", selectedInsNum)
                .add("amount", amount)
                .add("paymentWayToken", paymentWayToken)
                .toString();
    }
}
