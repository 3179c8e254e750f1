/*
 * Response model with no fields of its own. It carries only the inherited response head and
 * defines equality, hashing and its text form over that head alone, each after a Robust patch
 * check.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 描述: 发送短信
 */
public class PwdAuthSendSmsResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * Stores the given head reference directly; a null head is accepted, and equals and hashCode
     * both handle it.
     */
    public PwdAuthSendSmsResponseType(ResponseHead head) {
        this.head = head;
    }

    public PwdAuthSendSmsResponseType() {
    }
    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // When PatchProxy reports a supported patch, its result is returned and the head
        // comparison is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21406, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PwdAuthSendSmsResponseType other = (PwdAuthSendSmsResponseType) obj;
        // Two responses are equal exactly when their heads are equal under Objects.equals, which
        // also covers the case where both heads are null.
        if (!Objects.equals(head, other.head)) {
            return false;
        }
        return true;
    }
    /**
     * @see PayHttpBaseResponse#getHead()
     */
    @Override
    public ResponseHead getHead() {
        // Only returns the inherited field; unlike equals, hashCode and toString, it does no patch
        // check.
        return head;
    }
    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21407, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // With a null head the result is 31 * 1 + 0 = 31; otherwise it is 31 plus the head's hash,
        // wrapping on int overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        return result;
    }
    /**
     * @see PayHttpBaseResponse#setHead(ResponseHead)
     */
    @Override
    public void setHead(ResponseHead head) {
        // Writes the inherited field directly; since equals and hashCode read head, changing it
        // while the object sits in a hash-based collection strands it under its old hash.
        this.head = head;
    }
    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21408, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints only the head, matching the single field that equals and hashCode use.
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .toString();
    }
}
