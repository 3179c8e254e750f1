/*
 * Carries four verification strings (code type, request id, risk token and an extend value) in a
 * serializable bean with public fields, getters and setters. equals, hashCode and toString first
 * defer to PatchProxy through the shared changeQuickRedirect field and use its result whenever it
 * reports isSupported. Otherwise they work from all four fields, which keeps equal objects on
 * equal hashes.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * verifyRequest
 */
public class RiskAndPwdInfo implements Serializable {
    public  String     verifyCodeType;
    public  String     verifyRequestId;
    public  String     riskVerifyToken;
    public  String     extend;
    /**
     * Shared static hook handed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * Stores the arguments as given, nulls included; the no-argument constructor leaves all four
     * fields null.
     */
    public RiskAndPwdInfo(String verifyCodeType, String verifyRequestId, String riskVerifyToken, String extend) {
        this.verifyCodeType = verifyCodeType;
        this.verifyRequestId = verifyRequestId;
        this.riskVerifyToken = riskVerifyToken;
        this.extend = extend;
    }

    public RiskAndPwdInfo() {
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19886, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (o == null)
            return false;
        // Instances of different classes, subclasses included, never compare equal.
        if (getClass() != o.getClass())
            return false;
        RiskAndPwdInfo other = (RiskAndPwdInfo) o;
        if (!Objects.equals(this.verifyCodeType, other.verifyCodeType))
            return false;
        if (!Objects.equals(this.verifyRequestId, other.verifyRequestId))
            return false;
        // extend is checked before riskVerifyToken here, while hashCode mixes them in the opposite
        // order; the order only affects which mismatch stops the check, not the outcome.
        if (!Objects.equals(this.extend, other.extend))
            return false;
        if (!Objects.equals(this.riskVerifyToken, other.riskVerifyToken))
            return false;
        return true;
    }

    public String getExtend() {
        return extend;
    }

    public String getRiskVerifyToken() {
        return riskVerifyToken;
    }

    public String getVerifyCodeType() {
        return verifyCodeType;
    }

    public String getVerifyRequestId() {
        return verifyRequestId;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19887, new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Each step multiplies by 31 and adds the field's hash, or 0 for null, so position
        // matters: swapping the verifyCodeType and verifyRequestId values between two objects
        // generally changes the result.
        int result = 1;
        result = 31 * result + ((this.verifyCodeType == null) ? 0 : this.verifyCodeType.hashCode());
        result = 31 * result + ((this.verifyRequestId == null) ? 0 : this.verifyRequestId.hashCode());
        result = 31 * result + ((this.riskVerifyToken == null) ? 0 : this.riskVerifyToken.hashCode());
        result = 31 * result + ((this.extend == null) ? 0 : this.extend.hashCode());
        return result;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setRiskVerifyToken(String riskVerifyToken) {
        this.riskVerifyToken = riskVerifyToken;
    }

    public void setVerifyCodeType(String verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public void setVerifyRequestId(String verifyRequestId) {
        this.verifyRequestId = verifyRequestId;
    }

    @Override
    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19888, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // Adds the four fields under their own names, in declaration order, to build the text.
        return MoreObjects.toStringHelper(this).add("verifyCodeType", verifyCodeType).add("verifyRequestId", verifyRequestId).add("riskVerifyToken", riskVerifyToken).add("extend", extend).toString();
    }
}
