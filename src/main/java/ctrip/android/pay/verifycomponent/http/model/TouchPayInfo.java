/*
 * Holds the four values a touch-pay verification carries as a mutable, serializable bean with
 * public fields plus getters and setters. Equality and hashing use all four fields, so two
 * instances built from the same values are interchangeable, for example as map keys. equals,
 * hashCode and toString each first hand the call to the Robust PatchProxy, and run their own body
 * only when no patch takes it.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class TouchPayInfo implements Serializable {

    /**
     * A fixed serial version keeps previously serialized instances readable. Changing it makes
     * those stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is the patch hook that every PatchProxy.proxy call in this class reads. Each method
     * falls through to its own body whenever the returned result is not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String keyGUID;
    public String touchPayToken;
    public Integer fingerPrintType;
    public String tokenSource;   //验密鉴权，默认PAY: pay工程 HOLIDAY: 度假签名

    /**
     * Stores the arguments as given, with no checks, so any field may end up null. Unlike the
     * no-arg constructor, it does not default tokenSource.
     */
    public TouchPayInfo(String keyGUID, String touchPayToken, Integer fingerPrintType, String tokenSource) {
        this.keyGUID = keyGUID;
        this.touchPayToken = touchPayToken;
        this.fingerPrintType = fingerPrintType;
        this.tokenSource = tokenSource;
    }

    /**
     * Only tokenSource gets a value here. keyGUID, touchPayToken and fingerPrintType start null.
     */
    public TouchPayInfo() {
        tokenSource = "PAY";
    }

    @Override
    public boolean equals(Object obj) {
        // The number and parameter-type array identify this method to PatchProxy. When the result
        // is supported, the patched boolean is returned and the comparison below is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21409, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (obj == null) return false;
        // Requires an exact class match rather than instanceof, so a subclass instance is never
        // equal to a plain TouchPayInfo and equals stays symmetric.
        if (this.getClass() != obj.getClass()) return false;
        TouchPayInfo other = (TouchPayInfo) obj;
        // Objects.equals treats two nulls as equal, so a field left unset on both sides does not
        // make the objects differ.
        return Objects.equals(this.keyGUID, other.keyGUID)
                && Objects.equals(this.touchPayToken, other.touchPayToken)
                && Objects.equals(this.fingerPrintType, other.fingerPrintType)
                && Objects.equals(this.tokenSource, other.tokenSource);
    }

    public Integer getFingerPrintType() {
        return fingerPrintType;
    }

    public String getKeyGUID() {
        return keyGUID;
    }

    public String getTokenSource() {
        return tokenSource;
    }

    public String getTouchPayToken() {
        return touchPayToken;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21410, new Class[0]);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Folds the same four fields as equals with multiplier 31, counting null as 0. With all
        // four null the steps are 1, 31, 961, 29791, 923521. Large values wrap silently in int
        // arithmetic.
        int result = 1;
        result = result * 31 + (this.keyGUID == null ? 0 : this.keyGUID.hashCode());
        result = result * 31 + (this.touchPayToken == null ? 0 : this.touchPayToken.hashCode());
        result = result * 31 + (this.fingerPrintType == null ? 0 : this.fingerPrintType.hashCode());
        result = result * 31 + (this.tokenSource == null ? 0 : this.tokenSource.hashCode());
        return result;
    }

    public void setFingerPrintType(Integer fingerPrintType) {
        this.fingerPrintType = fingerPrintType;
    }

    public void setKeyGUID(String keyGUID) {
        this.keyGUID = keyGUID;
    }

    public void setTokenSource(String tokenSource) {
        this.tokenSource = tokenSource;
    }

    public void setTouchPayToken(String touchPayToken) {
        this.touchPayToken = touchPayToken;
    }


    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21411, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Builds the text through MoreObjects.toStringHelper, adding all four fields, including
        // touchPayToken, in declaration order.
        return MoreObjects.toStringHelper(this)
                .add("keyGUID", this.keyGUID)
                .add("touchPayToken", this.touchPayToken)
                .add("fingerPrintType", this.fingerPrintType)
                .add("tokenSource", this.tokenSource)
                .toString();
    }
}
