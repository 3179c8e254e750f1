/*
 * Holds response fields fingerPrintResult, deviceGuid, keyGuid and publicKey alongside the rc and
 * rmsg values inherited from the base response. The four own fields are public and can also be
 * read and written through getters and setters. equals, hashCode and toString all cover these four
 * fields plus rc and rmsg. Each of those three methods first returns PatchProxy's result when it
 * is supported.
 */
package ctrip.android.pay.verifycomponent.sotp.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseAdapterResponse;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class SetPayPwdResponse extends PayHttpBaseAdapterResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    /**
     * Public and mutable, so any code can assign these directly and bypass the setters; the
     * empty-string defaults last only until something assigns a new value.
     */
    public String deviceGuid = "";
    public String fingerPrintResult = "";
    public String keyGuid = "";
    public String publicKey = "";

    public SetPayPwdResponse() {
    }

    /**
     * The argument order is fingerPrintResult, deviceGuid, keyGuid, publicKey, which is not the
     * field order; all four are Strings, so a mix-up still compiles. rc and rmsg are not set here.
     */
    public SetPayPwdResponse(String fingerPrintResult, String deviceGuid, String keyGuid, String publicKey) {
        this.fingerPrintResult = fingerPrintResult;
        this.deviceGuid = deviceGuid;
        this.keyGuid = keyGuid;
        this.publicKey = publicKey;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy
                .proxy(new Object[] { obj }, this, changeQuickRedirect, false, 21510, new Class[] { Object.class });
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SetPayPwdResponse other = (SetPayPwdResponse) obj;
        // Equality also requires the inherited rc and rmsg to match, so two responses with the
        // same four fields but a different rc are unequal.
        if (!Objects.equals(this.rc, other.rc) || !Objects.equals(this.rmsg, other.rmsg)
                || !Objects.equals(this.fingerPrintResult, other.fingerPrintResult)
                || !Objects.equals(this.keyGuid, other.keyGuid) || !Objects.equals(this.publicKey, other.publicKey)
                || !Objects.equals(this.deviceGuid, other.deviceGuid)) {
            return false;
        }
        return true;
    }

    public String getDeviceGuid() {
        return this.deviceGuid;
    }

    public String getFingerPrintResult() {
        return this.fingerPrintResult;
    }

    public String getKeyGuid() {
        return this.keyGuid;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21511,
                new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Hashes the same six values that equals compares, in the order rc, rmsg, keyGuid,
        // publicKey, fingerPrintResult, deviceGuid. Reordering the terms changes the hash value
        // but keeps it consistent with equals. When each of the six is null or hashes to 0, the
        // result is 31^6 = 887503681.
        return (((((((((((this.rc == null ? 0 : this.rc.hashCode()) + 31) * 31)
                + (this.rmsg == null ? 0 : this.rmsg.hashCode())) * 31)
                + (this.keyGuid == null ? 0 : this.keyGuid.hashCode())) * 31)
                + (this.publicKey == null ? 0 : this.publicKey.hashCode())) * 31)
                + (this.fingerPrintResult == null ? 0 : this.fingerPrintResult.hashCode())) * 31)
                + (this.deviceGuid == null ? 0 : this.deviceGuid.hashCode());
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setFingerPrintResult(String fingerPrintResult) {
        this.fingerPrintResult = fingerPrintResult;
    }

    public void setKeyGuid(String keyGuid) {
        this.keyGuid = keyGuid;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21512,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints rc and rmsg first, then the four own fields in the same order that hashCode uses.
        return MoreObjects.toStringHelper(this).add("rc", this.rc).add("rmsg", this.rmsg)
                .add("keyGuid", this.keyGuid).add("publicKey", this.publicKey)
                .add("fingerPrintResult", this.fingerPrintResult).add("deviceGuid", this.deviceGuid).toString();
    }
}
