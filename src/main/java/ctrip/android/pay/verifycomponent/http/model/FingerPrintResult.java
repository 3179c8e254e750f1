/*
 * Serializable value holding a status code, key identifier and public key, compared, hashed and
 * printed field by field. Unlike the response type, it has no response head, so a caller can keep
 * or pass on just these three values. equals, hashCode and toString each defer to a PatchProxy
 * result whenever one is supported.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 指纹返回结果
 */

public class FingerPrintResult implements Serializable {
    /**
     * Static hook read by equals, hashCode and toString before their own logic runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    // 状态
    public Integer status;
    public String keyGuid;
    // 公钥
    public String publicKey;

    /**
     * Assigns the three fields as given, without checks, so any of them may be null.
     */
    public FingerPrintResult(Integer status, String keyGuid, String publicKey) {
        this.status = status;
        this.keyGuid = keyGuid;
        this.publicKey = publicKey;
    }

    public FingerPrintResult() {
    }


    @Override
    public boolean equals(Object obj) {
        ChangeQuickRedirect changeQuickRedirect = FingerPrintResult.changeQuickRedirect;
        Class[] paramTypes = {Object.class};
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21384, paramTypes);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FingerPrintResult fingerPrintResult = (FingerPrintResult) obj;
        // Equal only when status, keyGuid and publicKey all match. Objects.equals compares the
        // Integer status by value, not by reference.
        return !Objects.equals(this.status, fingerPrintResult.status) || !Objects.equals(this.keyGuid, fingerPrintResult.keyGuid) || !Objects.equals(this.publicKey, fingerPrintResult.publicKey) ? false : true;
    }

    public String getKeyGuid() {
        return this.keyGuid;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public Integer getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21385, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Integer status = this.status;
        // Status seeds the fold instead of a head. For example, status 1 with the strings null
        // gives (1+31)*31 = 992, then 992*31 = 30752, and adding 0 for publicKey leaves 30752.
        int hashCode = ((status == null ? 0 : status.hashCode()) + 31) * 31;
        String keyGuid = this.keyGuid;
        int hashCode2 = (hashCode + (keyGuid == null ? 0 : keyGuid.hashCode())) * 31;
        String publicKey = this.publicKey;
        return hashCode2 + (publicKey != null ? publicKey.hashCode() : 0);
    }

    public void setKeyGuid(String keyGuid) {
        this.keyGuid = keyGuid;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21386, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Field order in the output matches the order used by equals and hashCode.
        return MoreObjects.toStringHelper(this).add("status", this.status).add("keyGuid", this.keyGuid).add("publicKey", this.publicKey).toString();
    }
}
