/*
 * Holds four string fields describing a guarantee option, with value-based equality, hashing, a
 * readable toString and a shallow clone. Each overridden method first asks the Robust PatchProxy
 * whether a patch supplies the result, and returns that result if so. Otherwise it runs its own
 * body. All fields are public and also have setters, so the hash of an instance can change after
 * construction.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class GuaranteeInfo implements Serializable, Cloneable {

    /**
     * Shared by every instance and every proxied method. It stays null until something assigns it,
     * and because it is static it is never serialized with an instance.
     */
    public static transient ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String brandId;

    public String paymentWayToken;

    public String routerWayId;

    public String name;

    /**
     * Stores the arguments as given, without null checks. The no-argument constructor leaves every
     * field null.
     */
    public GuaranteeInfo(String brandId, String paymentWayToken, String routerWayId, String name){
        this.brandId = brandId;
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.name = name;
    }

    public GuaranteeInfo clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19797, new Class[0]);
        if (result.isSupported) {
            return (GuaranteeInfo) result.result;
        }
        GuaranteeInfo o;
        try {
            // Object.clone copies the four references. That is enough here because String is
            // immutable, so a later setter call on either copy leaves the other untouched.
            o = (GuaranteeInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null here instead of an exception, so they must check the result before
            // using it.
            o = null;
        }
        return o;
    }

    public GuaranteeInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19794, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (obj == null) {
            return false;
        } else {
            // Comparing exact classes means a subclass instance never equals a GuaranteeInfo,
            // which keeps equals symmetric.
            if (getClass() != obj.getClass()) {
                return false;
            }
            GuaranteeInfo guaranteeInfo = (GuaranteeInfo) obj;
            // Objects.equals treats two null fields as equal, so two default-constructed instances
            // compare equal.
            if (Objects.equals(this.brandId, guaranteeInfo.brandId)) {
                if (!Objects.equals(this.paymentWayToken, guaranteeInfo.paymentWayToken) || !Objects.equals(this.routerWayId, guaranteeInfo.routerWayId) || !Objects.equals(this.name, guaranteeInfo.name)) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    public String getBrandId() {
        return this.brandId;
    }

    public String getName() {
        return this.name;
    }

    public String getPaymentWayToken() {
        return this.paymentWayToken;
    }

    public String getRouterWayId() {
        return this.routerWayId;
    }

    public int hashCode() {
        int i;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19795, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Matches Objects.hash over the four fields, with null counting as 0. With every field
        // null the steps give 31, 961, 29791 and 923521, so the result is 923521. Equals compares
        // the same four fields, so equal objects always hash alike.
        int hashCode = ((((((this.brandId == null ? 0 : this.brandId.hashCode()) + 31) * 31) + (this.paymentWayToken == null ? 0 : this.paymentWayToken.hashCode())) * 31) + (this.routerWayId == null ? 0 : this.routerWayId.hashCode())) * 31;
        if (this.name != null) {
            i = this.name.hashCode();
        } else {
            i = 0;
        }
        return hashCode + i;
    }

    /**
     * Changing any field of an instance already stored in a hash-based collection changes its hash
     * and can make it unfindable there.
     */
    public void setBrandId(String str) {
        this.brandId = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPaymentWayToken(String str) {
        this.paymentWayToken = str;
    }

    public void setRouterWayId(String str) {
        this.routerWayId = str;
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19796, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this).add("brandId", this.brandId).add("paymentWayToken", this.paymentWayToken).add("routerWayId", this.routerWayId).add("name", this.name).toString();
    }
}
