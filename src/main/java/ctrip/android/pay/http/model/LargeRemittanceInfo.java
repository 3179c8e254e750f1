/*
 * Carries a payment amount as text, a RouterInfo and an extension string, with equality, hashing
 * and toString over these three fields. Each of these methods first gives the Robust PatchProxy a
 * chance to return a patched result before its body runs.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class LargeRemittanceInfo implements Serializable {

    public static transient ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * Held as a string, so amounts are compared character by character: "100" and "100.00" are not
     * equal here.
     */
    public String payAmount;

    public RouterInfo routerInfo;

    public String extend;

    /**
     * Stores the RouterInfo reference as given. Later changes to that object show through this one
     * and its hash.
     */
    public LargeRemittanceInfo(String payAmount, RouterInfo routerInfo, String extend){
        this.payAmount = payAmount;
        this.routerInfo = routerInfo;
        this.extend = extend;
    }

    public LargeRemittanceInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19809, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (obj == null) {
            return false;
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            LargeRemittanceInfo largeRemittanceInfo = (LargeRemittanceInfo) obj;
            // payAmount is tested first. routerInfo and extend are checked only after it matches,
            // and routerInfo is compared with RouterInfo's own equals.
            if (Objects.equals(this.payAmount, largeRemittanceInfo.payAmount)) {
                if (!Objects.equals(this.routerInfo, largeRemittanceInfo.routerInfo) || !Objects.equals(this.extend, largeRemittanceInfo.extend)) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    public String getExtend() {
        return this.extend;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    public RouterInfo getRouterInfo() {
        return this.routerInfo;
    }

    public int hashCode() {
        // Starts at 0, so a null extend adds nothing to the last step.
        int i = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19810, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // With all three fields null, this gives (0+31)*31 = 961. The return then gives 961*31 + 0
        // = 29791, the same value Objects.hash produces over these fields.
        int hashCode = (((this.payAmount == null ? 0 : this.payAmount.hashCode()) + 31) * 31) + (this.routerInfo == null ? 0 : this.routerInfo.hashCode());
        if (this.extend != null) {
            i = this.extend.hashCode();
        }
        return (hashCode * 31) + i;
    }

    public void setExtend(String str) {
        this.extend = str;
    }

    public void setPayAmount(String str) {
        this.payAmount = str;
    }

    /**
     * Replacing the router changes the hash. Set it before placing the object in a hash-based
     * collection.
     */
    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19811, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this).add("payAmount", this.payAmount).add("routerInfo", this.routerInfo).add("extend", this.extend).toString();
    }
}
