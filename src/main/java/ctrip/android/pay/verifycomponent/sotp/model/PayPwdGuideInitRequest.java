/*
 * Builds the body of the password-guide init request: the request head inherited from
 * PayHttpBaseRequest plus token, pageSource and extend strings. The three strings start as empty
 * strings rather than null. equals, hashCode and toString all include the head together with them.
 * Each of those three methods yields to a Robust patch when PatchProxy supports one.
 */
package ctrip.android.pay.verifycomponent.sotp.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class PayPwdGuideInitRequest extends PayHttpBaseRequest {

    private static final long serialVersionUID = 1L;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * With these non-null defaults, an instance from the no-arg constructor returns empty strings
     * from its getters rather than null. The four-argument constructor and the setters can still
     * store null.
     */
    private String token = "";
    private String pageSource = "";
    private String extend = "";

    /**
     * The head comes first in the parameter list but is assigned last. The strings are taken as
     * given, so null arguments overwrite the empty defaults.
     */
    public PayPwdGuideInitRequest(RequestHead head, String token, String pageSource,
                                  String extend) {
        this.token = token;
        this.pageSource = pageSource;
        this.extend = extend;
        // requestHead is the field inherited from PayHttpBaseRequest.
        this.requestHead = head;
    }

    public PayPwdGuideInitRequest() {
    }

    @Override
    public boolean equals(Object obj) {
        // The patch hook runs before the comparison and, when supported, decides the result alone.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21498, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        PayPwdGuideInitRequest other = (PayPwdGuideInitRequest) obj;
        // Compares the inherited requestHead too, so two requests with equal strings but different
        // heads are unequal.
        return Objects.equals(this.requestHead, other.requestHead)
                && Objects.equals(this.token, other.token )
                && Objects.equals(this.pageSource, other.pageSource)
                && Objects.equals(this.extend, other.extend);
    }

    public String getExtend() {
        return extend;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21499, new Class[0]);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Hashes the same four fields as equals, though extend is mixed in before pageSource. The
        // order shifts the hash values but keeps them consistent with equals.
        int result = 1;
        result = result * 31 + (this.requestHead == null ? 0 : this.requestHead.hashCode());
        result = result * 31 + (this.token == null ? 0 : this.token.hashCode());
        result = result * 31 + (this.extend == null ? 0 : this.extend.hashCode());
        result = result * 31 + (this.pageSource == null ? 0 : this.pageSource.hashCode());
        return result;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setToken(String token) {
        this.token = token;
    }


    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21500, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The head is labelled "head" rather than by its field name requestHead.
        return MoreObjects.toStringHelper(this)
                .add("head", this.requestHead)
                .add("token", this.token)
                .add("pageSource", this.pageSource)
                .add("extend", this.extend)
                .toString();
    }
}
