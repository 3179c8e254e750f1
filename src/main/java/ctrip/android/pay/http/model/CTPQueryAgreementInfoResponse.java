/*
 * Response holding agreement text beside the head inherited from PayHttpBaseResponse. getHead and
 * setHead are overridden to read and write that inherited field directly. toString, hashCode and
 * equals cover both values after first deferring to the Robust patch proxy.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class CTPQueryAgreementInfoResponse extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * 协议文案
     */
    public String agreementContent;

    public CTPQueryAgreementInfoResponse(ResponseHead head,
                                         String agreementContent) {
        // Stores the head in the inherited field and the text as given; neither is checked.
        this.head = head;
        this.agreementContent = agreementContent;
    }

    public CTPQueryAgreementInfoResponse() {
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19711, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The head is printed first under "head", then the agreement text.
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("agreementContent", agreementContent)
                .toString();
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19710, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses a 31-multiplier fold with null adding 0. With both values null, the result is 31 *
        // 31 = 961; with only agreementContent set to "a" (hash 97), it is 961 + 97 = 1058.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((agreementContent == null) ? 0 : agreementContent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19709, new Class[]{Object.class});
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
        CTPQueryAgreementInfoResponse other = (CTPQueryAgreementInfoResponse) obj;
        // The heads are compared with ResponseHead's equals, so distinct head objects match only
        // if that method says so.
        if (!Objects.equals(head, other.head)) {
            return false;
        }
        if (!Objects.equals(agreementContent, other.agreementContent)) {
            return false;
        }
        return true;
    }
}
