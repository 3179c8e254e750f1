/*
 * Describes a selected payment type with a brand, bank code, card info id, card type and a list of
 * status strings, in a serializable bean with public fields, getters and setters. equals and
 * hashCode cover all five fields, the list included. Together with toString, each first consults
 * PatchProxy through the shared changeQuickRedirect field and returns its result when isSupported
 * is true.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SelectPayTypeOfTripPointInfo implements Serializable {
    /**
     * One static hook for the class, given to every PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public String brandId;
    public String bankCode;
    public String cardInfoId;
    public Integer cardType;
    /**
     * Held by reference: the constructor and setStatus store the caller's list itself, so later
     * changes to that list alter the equals and hashCode results.
     */
    public List<String> status;

    public SelectPayTypeOfTripPointInfo() {
    }

    public SelectPayTypeOfTripPointInfo(String brandId, String bankCode, String cardInfoId, Integer cardType, List<String> status) {
        this.brandId = brandId;
        this.bankCode = bankCode;
        this.cardInfoId = cardInfoId;
        this.cardType = cardType;
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19892, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        SelectPayTypeOfTripPointInfo other = (SelectPayTypeOfTripPointInfo) o;
        if (!Objects.equals(this.brandId, other.brandId))
            return false;
        if (!Objects.equals(this.bankCode, other.bankCode))
            return false;
        if (!Objects.equals(this.cardInfoId, other.cardInfoId))
            return false;
        if (!Objects.equals(this.cardType, other.cardType))
            return false;
        // List equality compares elements pairwise in order, so the same statuses in a different
        // order make the objects unequal; two null lists match.
        if (!Objects.equals(this.status, other.status))
            return false;
        return true;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getCardInfoId() {
        return cardInfoId;
    }

    public Integer getCardType() {
        return cardType;
    }

    public List<String> getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19893, new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // With all five fields null the result is 31^5 = 28629151. The list adds a hash that
        // depends on element order, so changing status while the object sits in a hash-based
        // collection leaves it under a stale hash.
        int result = 1;
        result = 31 * result + ((this.brandId == null) ? 0 : this.brandId.hashCode());
        result = 31 * result + ((this.bankCode == null) ? 0 : this.bankCode.hashCode());
        result = 31 * result + ((this.cardInfoId == null) ? 0 : this.cardInfoId.hashCode());
        result = 31 * result + ((this.cardType == null) ? 0 : this.cardType.hashCode());
        result = 31 * result + ((this.status == null) ? 0 : this.status.hashCode());
        return result;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    /**
     * Replaces the reference only; nothing is copied or checked for null.
     */
    public void setStatus(List<String> status) {
        this.status = status;
    }

    @Override
    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19894, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // Builds the text from all five fields in declaration order, the status list included.
        return MoreObjects.toStringHelper(this).add("brandId", brandId).add("bankCode", bankCode).add("cardInfoId", cardInfoId).add("cardType", cardType).add("status", status).toString();
    }
}
