/*
 * Holds a service response made of an infoStr plus the head field inherited from
 * PayHttpBaseResponse. The two-argument constructor fills both fields, and the no-argument one
 * leaves them null for setHead and setInfoStr. equals, hashCode and toString each try the Robust
 * patch proxy first. Without a patch they work on exactly head and infoStr, so a field added later
 * must be added to all three or equal responses could hash differently.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class GetAliInfoStrServiceResponseType extends PayHttpBaseResponse {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String infoStr;

    /**
     * head is the field inherited from PayHttpBaseResponse; it is set after infoStr, and the order
     * has no effect because neither assignment reads the other field.
     */
    public GetAliInfoStrServiceResponseType(ResponseHead head, String infoStr) {
        super();
        this.infoStr = infoStr;
        this.head = head;
    }

    public GetAliInfoStrServiceResponseType() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // A supported patch result short-circuits the method, and its value is cast to Boolean and
        // returned without the null or class checks.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14693,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            GetAliInfoStrServiceResponseType other = (GetAliInfoStrServiceResponseType) obj;
            // Two null heads or two null infoStr values count as equal; any one mismatch yields
            // false.
            return (!Objects.equals(this.head, other.head)) || (!Objects.equals(this.infoStr, other.infoStr)) ? false
                    : true;
        }
    }

    @Override
    public ResponseHead getHead() {
        return this.head;
    }

    public String getInfoStr() {
        return this.infoStr;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14694, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Worked example: with head null and infoStr "a" (hash 97), the result is 31*(31+0)+97
            // = 1058; both null gives 961.
            int result = 31 * (31 + (this.head == null ? 0 : this.head.hashCode()))
                    + (this.infoStr == null ? 0 : this.infoStr.hashCode());
            return result;
        }
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14695, new Class[0]);
        // Prints head and infoStr under their own names when no patch takes the call.
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("head", this.head).add("infoStr", this.infoStr).toString();
    }
}
