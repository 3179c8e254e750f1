/*
 * Holds the reply to an amount calculation request as a plain data object. It carries the
 * inherited response head plus a payment method, a list of guide entries, a display string for
 * disabled discounts and an extension string. Every field is public and also reachable through
 * getters and setters, and nothing here checks or derives values. equals, hashCode and toString
 * first let PatchProxy.proxy supply the answer. Otherwise each of them walks the same five fields
 * in the same order, so on that path equal objects hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class CalculateAmountResponse extends PayHttpBaseResponse {

    /**
     * Static hook passed to each PatchProxy.proxy call below; a method uses the proxy's result
     * only when that result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public PaymentMethodInfo paymentMethodInfo;
    public List<CalculateAmountGuideInfo> calculateAmountGuideInfos;
    public String discountDisabledDisplay;
    public String extend;
    private static final long serialVersionUID = 1L;

    /**
     * head is declared in the base response class and is set here together with the four local
     * fields. Arguments are stored as given, so the guide list is the caller's own list, not a
     * copy, and later changes to it show through.
     */
    public CalculateAmountResponse(ResponseHead head, PaymentMethodInfo paymentMethodInfo, List<CalculateAmountGuideInfo> calculateAmountGuideInfos, String discountDisabledDisplay, String extend) {
        this.head = head;
        this.paymentMethodInfo = paymentMethodInfo;
        this.calculateAmountGuideInfos = calculateAmountGuideInfos;
        this.discountDisabledDisplay = discountDisabledDisplay;
        this.extend = extend;
    }

    /**
     * Leaves every field null until it is filled through the setters or the public fields.
     */
    public CalculateAmountResponse() {
    }

    @Override
    public boolean equals(Object o) {
        ChangeQuickRedirect changeQuickRedirect = CalculateAmountResponse.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19730, new Class[]{Object.class});
        // When the proxy reports support, its boxed Boolean replaces the whole field comparison
        // below.
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Null is never equal. There is no identity shortcut, so comparing an object with itself
        // still runs every field check.
        if (o == null) {
            return false;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // CalculateAmountResponse even with identical fields.
        if (getClass() != o.getClass()) {
            return false;
        }
        CalculateAmountResponse calculateAmountResponse = (CalculateAmountResponse) o;
        // True only when all five fields match under Objects.equals, where two nulls count as
        // equal. The guide lists are compared element by element, so order matters.
        return !Objects.equals(this.head, calculateAmountResponse.head) || !Objects.equals(this.paymentMethodInfo, calculateAmountResponse.paymentMethodInfo) || !Objects.equals(this.calculateAmountGuideInfos, calculateAmountResponse.calculateAmountGuideInfos) || !Objects.equals(this.discountDisabledDisplay, calculateAmountResponse.discountDisabledDisplay) || !Objects.equals(this.extend, calculateAmountResponse.extend) ? false : true;
    }

    public List<CalculateAmountGuideInfo> getCalculateAmountGuideInfos() {
        return this.calculateAmountGuideInfos;
    }

    public String getDiscountDisabledDisplay() {
        return this.discountDisabledDisplay;
    }

    public String getExtend() {
        return this.extend;
    }

    public ResponseHead getHead() {
        return this.head;
    }

    public PaymentMethodInfo getPaymentMethodInfo() {
        return this.paymentMethodInfo;
    }

    public int hashCode() {
        ChangeQuickRedirect changeQuickRedirect = CalculateAmountResponse.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19731, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        ResponseHead responseHead = this.head;
        // Folds the same five fields with multiplier 31, with null counting as 0. With every field
        // null the steps give 961, 29791, 923521 and 28629151, which is the final result 31^5.
        int hashCode = ((responseHead == null ? 0 : responseHead.hashCode()) + 31) * 31;
        PaymentMethodInfo paymentMethodInfo = this.paymentMethodInfo;
        int hashCode2 = (hashCode + (paymentMethodInfo == null ? 0 : paymentMethodInfo.hashCode())) * 31;
        List<CalculateAmountGuideInfo> calculateAmountGuideInfos = this.calculateAmountGuideInfos;
        int hashCode3 = (hashCode2 + (calculateAmountGuideInfos == null ? 0 : calculateAmountGuideInfos.hashCode())) * 31;
        String discountDisabledDisplay = this.discountDisabledDisplay;
        int hashCode4 = (hashCode3 + (discountDisabledDisplay == null ? 0 : discountDisabledDisplay.hashCode())) * 31;
        String extend = this.extend;
        return hashCode4 + (extend != null ? extend.hashCode() : 0);
    }

    public void setCalculateAmountGuideInfos(List<CalculateAmountGuideInfo> calculateAmountGuideInfos) {
        this.calculateAmountGuideInfos = calculateAmountGuideInfos;
    }

    public void setDiscountDisabledDisplay(String discountDisabledDisplay) {
        this.discountDisabledDisplay = discountDisabledDisplay;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setHead(ResponseHead responseHead) {
        this.head = responseHead;
    }

    public void setPaymentMethodInfo(PaymentMethodInfo paymentMethodInfo) {
        this.paymentMethodInfo = paymentMethodInfo;
    }

    public String toString() {
        ChangeQuickRedirect changeQuickRedirect = CalculateAmountResponse.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19732, new Class[0]);
        // Returns the proxy's text when supported; otherwise it adds the five fields by name, in
        // the same order equals uses.
        return proxy.isSupported ? (String) proxy.result : MoreObjects.toStringHelper(this).add("head", this.head).add("paymentMethodInfo", this.paymentMethodInfo).add("calculateAmountGuideInfos", this.calculateAmountGuideInfos).add("discountDisabledDisplay", this.discountDisabledDisplay).add("extend", this.extend).toString();
    }
}
