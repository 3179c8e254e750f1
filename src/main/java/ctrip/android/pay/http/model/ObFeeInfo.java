/*
 * Pairs two strings, obToken and obFee, in a serializable bean. Its equals and hashCode both use
 * exactly these two fields, and each method, like toString, first gives the Robust PatchProxy the
 * chance to supply the result.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class ObFeeInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String obToken;
    public String obFee;

    /**
     * Stores both strings as given, nulls allowed.
     */
    public ObFeeInfo(String obToken, String obFee) {
        this.obToken = obToken;
        this.obFee = obFee;
    }

    public ObFeeInfo() {
    }

    public boolean equals(Object object) {
        ChangeQuickRedirect changeQuickRedirect = ObFeeInfo.changeQuickRedirect;
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19815, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // Uses an exact class match, so subclasses and null never compare equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ObFeeInfo mObFeeInfo = (ObFeeInfo) object;
        return Objects.equals(obToken, mObFeeInfo.obToken)
            && Objects.equals(obFee, mObFeeInfo.obFee);
    }

    public String getObFee() {
        return obFee;
    }

    public String getObToken() {
        return obToken;
    }

    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19816, new Class[0]);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        String str = this.obToken;
        // Folds with multiplier 31 and treats null as 0. With both fields null the result is 31*31
        // = 961. With obToken "a" (hash 97) and obFee null it is (97+31)*31 = 3968.
        int result = (str == null ? 0 : str.hashCode()) + 31;
        str = this.obFee;
        return result * 31 + (str == null ? 0 : str.hashCode());
    }

    public void setObFee(String obFee) {
        this.obFee = obFee;
    }

    public void setObToken(String obToken) {
        this.obToken = obToken;
    }

    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19817, new Class[0]);
        // Only the two compared fields appear in the text.
        return patchResult.isSupported ? (String) patchResult.result : MoreObjects.toStringHelper(this).add("obToken", obToken).add("obFee", obFee).toString();
    }
}
