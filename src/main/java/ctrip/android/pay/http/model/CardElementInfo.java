/*
 * Carries one card reference for payment requests: an id, an encoded card string and a billing
 * address. These sit in public fields with matching getters and setters. The class is
 * Serializable. equals, hashCode and toString each try PatchProxy.proxy first, then fall back to
 * comparing, hashing or printing the same three fields in one fixed order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class CardElementInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String cardInfoId;
    public String encCardInfo;
    public BillingAddress billingAddress;
    /**
     * A fixed version id, so Java serialization checks this constant instead of computing one from
     * the class shape.
     */
    private static final long serialVersionUID = 1;

    /**
     * Stores the three arguments as given. Any of them may be null, and equals and hashCode both
     * handle that.
     */
    public CardElementInfo(String cardInfoId, String encCardInfo, BillingAddress billingAddress) {
        this.cardInfoId = cardInfoId;
        this.encCardInfo = encCardInfo;
        this.billingAddress = billingAddress;
    }

    public CardElementInfo() {
    }

    @Override
    public boolean equals(Object o) {
        ChangeQuickRedirect changeQuickRedirect = CardElementInfo.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19733, new Class[]{Object.class});
        // A supported proxy result short-circuits the field comparison entirely.
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (o == null) {
            return false;
        }
        // Requires the exact same class, so subclasses never compare equal.
        if (getClass() != o.getClass()) {
            return false;
        }
        CardElementInfo cardElementInfo = (CardElementInfo) o;
        // Equal only when the id, the encoded card string and the billing address all match via
        // Objects.equals, where two nulls count as equal.
        return !Objects.equals(this.cardInfoId, cardElementInfo.cardInfoId) || !Objects.equals(this.encCardInfo, cardElementInfo.encCardInfo) || !Objects.equals(this.billingAddress, cardElementInfo.billingAddress) ? false : true;
    }

    public BillingAddress getBillingAddress() {
        return this.billingAddress;
    }

    public String getCardInfoId() {
        return this.cardInfoId;
    }

    public String getEncCardInfo() {
        return this.encCardInfo;
    }

    public int hashCode() {
        ChangeQuickRedirect changeQuickRedirect = CardElementInfo.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19734, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        String cardInfoId = this.cardInfoId;
        // A 31-based fold with null as 0. Three null fields give 31^3 = 29791. An id of "a" (hash
        // 97) with the rest null gives (97+31)*31 = 3968, then 3968*31 = 123008.
        int hashCode = ((cardInfoId == null ? 0 : cardInfoId.hashCode()) + 31) * 31;
        String encCardInfo = this.encCardInfo;
        int hashCode2 = (hashCode + (encCardInfo == null ? 0 : encCardInfo.hashCode())) * 31;
        BillingAddress billingAddress = this.billingAddress;
        return hashCode2 + (billingAddress != null ? billingAddress.hashCode() : 0);
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setEncCardInfo(String encCardInfo) {
        this.encCardInfo = encCardInfo;
    }

    public String toString() {
        ChangeQuickRedirect changeQuickRedirect = CardElementInfo.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19735, new Class[0]);
        // Falls back to printing the three fields by name when the proxy does not supply the text.
        return proxy.isSupported ? (String) proxy.result : MoreObjects.toStringHelper(this).add("cardInfoId", this.cardInfoId).add("encCardInfo", this.encCardInfo).add("billingAddress", this.billingAddress).toString();
    }
}
