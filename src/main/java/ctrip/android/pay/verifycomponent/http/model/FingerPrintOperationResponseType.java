/*
 * Carries the server's reply to a fingerprint operation: the inherited response head plus a key
 * identifier and a public key. It is built through the three-argument constructor or through
 * setters, and it compares, hashes and prints by those three values. Like the request type, each
 * of equals, hashCode and toString first lets PatchProxy supply a result and returns it when
 * isSupported is true.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 指纹基础操作响应类
 */
public class FingerPrintOperationResponseType extends PayHttpBaseResponse {
    /**
     * Static hook passed to PatchProxy.proxy in equals, hashCode and toString.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;
    public String keyGuid;
    //公钥
    public String publicKey;

    /**
     * head is the field inherited from PayHttpBaseResponse, so it is set by direct assignment.
     */
    public FingerPrintOperationResponseType(ResponseHead responseHead, String keyGuid, String publicKey) {
        this.head = responseHead;
        this.keyGuid = keyGuid;
        this.publicKey = publicKey;
    }

    public FingerPrintOperationResponseType() {
    }

    @Override
    public boolean equals(Object obj) {
        ChangeQuickRedirect changeQuickRedirect = FingerPrintOperationResponseType.changeQuickRedirect;
        Class[] paramTypes = {Object.class};
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21381, paramTypes);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FingerPrintOperationResponseType fingerPrintOperationResponseType = (FingerPrintOperationResponseType) obj;
        // True only when head, keyGuid and publicKey all match through null-safe Objects.equals. A
        // subclass instance never matches, because the classes are compared exactly.
        return !Objects.equals(this.head, fingerPrintOperationResponseType.head) || !Objects.equals(this.keyGuid, fingerPrintOperationResponseType.keyGuid) || !Objects.equals(this.publicKey, fingerPrintOperationResponseType.publicKey) ? false : true;
    }

    public String getKeyGuid() {
        return this.keyGuid;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21382, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        ResponseHead responseHead = this.head;
        // Same fold as the request type: add each hash (null gives 0), then multiply by 31. With
        // everything null the result is (0+31)*31*31 = 29791. With only keyGuid "a" (hash 97) it
        // is (961+97)*31 = 32798.
        int hashCode = ((responseHead == null ? 0 : responseHead.hashCode()) + 31) * 31;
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

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21383, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The head is printed before keyGuid and publicKey, in the same order hashCode folds them.
        return MoreObjects.toStringHelper(this).add("head", this.head).add("keyGuid", this.keyGuid).add("publicKey", this.publicKey).toString();
    }
}
