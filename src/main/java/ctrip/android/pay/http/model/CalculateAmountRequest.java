/*
 * Request body for an amount calculation, built on PayHttpBaseRequest: the inherited requestHead
 * plus a pay token, a list of pay-type strings, a PaymentMethodInfo and a srvToken. Callers either
 * pass all five values to the full constructor or start from the no-arg one and set fields
 * afterwards. equals, hashCode and toString all cover the same five fields, requestHead included.
 * Each of them tries PatchProxy first.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class CalculateAmountRequest extends PayHttpBaseRequest {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at 1, so serialized instances keep matching this class only while its field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 支付token
     */
    public String payToken;
    /**
     * 支付方式
     */
    public List<String> payTypes;
    /**
     * 支付方式信息
     */
    public PaymentMethodInfo paymentMethodInfo;

    public String srvToken;

    /**
     * Also sets the inherited requestHead, so a request built here already carries its head and is
     * compared by it.
     */
    public CalculateAmountRequest(RequestHead requestHead, String payToken, List<String> payTypes, PaymentMethodInfo paymentMethodInfo, String srvToken) {
        super();
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.payTypes = payTypes;
        this.paymentMethodInfo = paymentMethodInfo;
        this.srvToken = srvToken;
    }

    /**
     * The four own fields stay null until set.
     */
    public CalculateAmountRequest() {
        super();
    }

    /**
     * 逐字段比较，全部相同时返回true
     *
     * @param o 比较对象
     * @return 比较结果
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19727, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals one of this class.
        if (this.getClass() != o.getClass()) {
            return false;
        }

        CalculateAmountRequest that = (CalculateAmountRequest) o;
        // The negated chain means all five fields must match. payTypes compares by List.equals, so
        // the same type strings in a different order make two requests unequal.
        return !(!Objects.equals(requestHead, that.requestHead) ||
                !Objects.equals(payToken, that.payToken) ||
                !Objects.equals(payTypes, that.payTypes) ||
                !Objects.equals(paymentMethodInfo, that.paymentMethodInfo) ||
                !Objects.equals(srvToken, that.srvToken));
    }

    public String getPayToken() {
        return payToken;
    }

    public List<String> getPayTypes() {
        return payTypes;
    }

    public PaymentMethodInfo getPaymentMethodInfo() {
        return paymentMethodInfo;
    }

    public String getSrvToken() {
        return srvToken;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19728, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Each field is multiplied in before the next is added, so the same values placed in
        // different fields give different hashes. With all five null the result is 31^5 =
        // 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((payTypes == null) ? 0 : payTypes.hashCode());
        result = prime * result + ((paymentMethodInfo == null) ? 0 : paymentMethodInfo.hashCode());
        result = prime * result + ((srvToken == null) ? 0 : srvToken.hashCode());
        return result;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * Stores the caller's list reference as is, so later edits to that list change this request's
     * equality, hash and string form.
     */
    public void setPayTypes(List<String> payTypes) {
        this.payTypes = payTypes;
    }

    public void setPaymentMethodInfo(PaymentMethodInfo paymentMethodInfo) {
        this.paymentMethodInfo = paymentMethodInfo;
    }

    public void setSrvToken(String srvToken) {
        this.srvToken = srvToken;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19729, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Adds the five fields by name in the same order that equals and hashCode use.
        return MoreObjects.toStringHelper(this)
                .add("requestHead", requestHead)
                .add("payToken", payToken)
                .add("payTypes", payTypes)
                .add("paymentMethodInfo", paymentMethodInfo)
                .add("srvToken", srvToken)
                .toString();
    }
}
