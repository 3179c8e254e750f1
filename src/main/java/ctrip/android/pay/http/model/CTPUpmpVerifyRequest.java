/*
 * Request carrying a pay token, a reference number, a sign string, a data string, a coupon amount
 * and a bill number, alongside the requestHead inherited from PayHttpBaseRequest. Values arrive
 * through the constructor, setters or direct public access. toString, hashCode and equals cover
 * all seven values in one fixed order. Each of them first defers to the Robust patch proxy.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class CTPUpmpVerifyRequest extends PayHttpBaseRequest {
    /**
     * Robust hook read at the start of toString, hashCode and equals; when the proxy does not mark
     * the call supported, the shown code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * 令牌
     */
    public String payToken;

    public String referenceNo;

    public String sign;

    public String data;

    /**
     * 优惠券金额
     */
    public String couponAmout;

    /**
     * 账单号
     */
    public String billNo;

    /**
     * Assigns the head to the inherited requestHead, then the six strings in parameter order,
     * without checks. couponAmout is kept as text, so "5" and "5.00" count as different values in
     * equals.
     */
    public CTPUpmpVerifyRequest(RequestHead head, String payToken, String referenceNo,
                                String sign, String data, String couponAmout, String billNo) {

        this.requestHead = head;
        this.payToken = payToken;
        this.referenceNo = referenceNo;
        this.sign = sign;
        this.data = data;
        this.couponAmout = couponAmout;
        this.billNo = billNo;
    }

    public CTPUpmpVerifyRequest() {
    }

    /**
     * Returns billNo, the value setBillNo writes.
     */
    public String getBillBo() {
        return billNo;
    }

    public String getCouponAmout() {
        return couponAmout;
    }

    public String getData() {
        return data;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    public String getSign() {
        return sign;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCouponAmout(String couponAmout) {
        this.couponAmout = couponAmout;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    @Override
    public void setRequestHead(RequestHead head) {
        this.requestHead = head;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19714, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Every value is printed, with the head labelled "head" and the rest under their field
        // names.
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("payToken", payToken)
                .add("referenceNo", referenceNo)
                .add("sign", sign)
                .add("data", data)
                .add("couponAmout", couponAmout)
                .add("billNo", billNo)
                .toString();
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19713, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses a 31-multiplier fold with null adding 0, in int arithmetic that wraps on overflow.
        // Each value's position weights it, so swapping the strings held in sign and data changes
        // the hash even though the same two strings are present.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((referenceNo == null) ? 0 : referenceNo.hashCode());
        result = prime * result + ((sign == null) ? 0 : sign.hashCode());
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((couponAmout == null) ? 0 : couponAmout.hashCode());
        result = prime * result + ((billNo == null) ? 0 : billNo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19712, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CTPUpmpVerifyRequest other = (CTPUpmpVerifyRequest) obj;
        // The heads are compared with RequestHead's equals; the remaining values are compared as
        // case-sensitive strings, with two nulls counting as equal.
        if (!Objects.equals(requestHead, other.requestHead)) {
            return false;
        }
        if (!Objects.equals(payToken, other.payToken)) {
            return false;
        }
        if (!Objects.equals(referenceNo, other.referenceNo)) {
            return false;
        }
        if (!Objects.equals(sign, other.sign)) {
            return false;
        }
        if (!Objects.equals(data, other.data)) {
            return false;
        }
        if (!Objects.equals(couponAmout, other.couponAmout)) {
            return false;
        }
        if (!Objects.equals(billNo, other.billNo)) {
            return false;
        }
        // Reached only when all seven values match, the same set hashCode folds, so equal requests
        // hash equally.
        return true;
    }


}
