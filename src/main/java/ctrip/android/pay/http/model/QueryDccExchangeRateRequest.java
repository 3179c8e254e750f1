/*
 * Request for a DCC exchange-rate lookup, holding a pay token and a CardInfo on top of the
 * inherited requestHead. After giving an installed Robust patch the first say, equals and hashCode
 * look only at payToken and cardInfo. Requests that differ only in requestHead therefore compare
 * equal and hash alike, and toString likewise leaves the head out.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class QueryDccExchangeRateRequest extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /** 支付token */
    public String payToken;
    /** card信息 */
    public CardInfo cardInfo;

    /**
     * Sets the inherited requestHead even though equals, hashCode and toString below ignore it.
     */
    public QueryDccExchangeRateRequest(RequestHead requestHead, String payToken, CardInfo cardInfo) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.cardInfo = cardInfo;
    }

    public QueryDccExchangeRateRequest() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19859, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            // Requires an exact class match, so a subclass instance is never equal.
            return false;
        }
        QueryDccExchangeRateRequest that = (QueryDccExchangeRateRequest) obj;
        // payToken is compared first; cardInfo equality is whatever CardInfo.equals decides, and
        // two nulls match.
        return !Objects.equals(this.payToken, that.payToken) ? false : Objects.equals(this.cardInfo, that.cardInfo);
    }

    public CardInfo getCardInfo() {
        return this.cardInfo;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19860, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Two-field form of the 31-multiplier hash. With both fields null the result is 31 * 31 =
        // 961. With only cardInfo null it is (31 + payToken.hashCode()) * 31.
        int result = 31 + (this.payToken == null ? 0 : this.payToken.hashCode());
        return (result * 31) + (this.cardInfo != null ? this.cardInfo.hashCode() : 0);
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19861, new Class[0]);
        return proxyResult.isSupported ? (String) proxyResult.result : MoreObjects.toStringHelper(this).add("payToken", this.payToken).add("cardInfo", this.cardInfo).toString();
    }
}
