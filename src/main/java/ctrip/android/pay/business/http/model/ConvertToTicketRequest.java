/*
 * Request carrying a uid token and a pay token alongside the head inherited from
 * PayHttpBaseRequest. equals and hashCode use the same three fields, both null-safe, so equal
 * requests hash alike, and toString prints them under the labels head, uidToken and payToken. Each
 * of the three first lets PatchProxy supply the result; the no-argument constructor leaves all
 * fields null until the setters run.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 换取凭证请求
 */
public class ConvertToTicketRequest extends PayHttpBaseRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**uid token*/
    public String uidToken;
    /**支付token*/
    public String payToken;

    public ConvertToTicketRequest(){}

    public ConvertToTicketRequest(RequestHead requestHead,
                                  String uidToken,
                                  String payToken) {
        this.requestHead = requestHead;
        this.uidToken = uidToken;
        this.payToken = payToken;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14666, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never compares equal to this class.
        if (getClass() != obj.getClass())
            return false;
        ConvertToTicketRequest another = (ConvertToTicketRequest) obj;
        // Every field must match, so the order of these comparisons does not change the outcome.
        return Objects.equals(requestHead, another.requestHead)
                && Objects.equals(payToken, another.payToken)
                && Objects.equals(uidToken, another.uidToken);
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    public String getUidToken() {
        return uidToken;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14667, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // All three null gives 29791. Which token holds a value matters because each field is
        // scaled by a different power of 31: payToken "a" alone gives 29791 + 31 * 97 = 32798,
        // uidToken "a" alone gives 29791 + 97 = 29888.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((uidToken == null) ? 0 : uidToken.hashCode());
        return result;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public void setRequestHead(RequestHead head) {
        this.requestHead = head;
    }

    public void setUidToken(String uidToken) {
        this.uidToken = uidToken;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14668, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("uidToken", uidToken)
                .add("payToken", payToken)
                .toString();
    }
}
