/*
 * Request body for an account-info lookup: the inherited requestHead, a pay token, a keyGUID, an
 * opBitMap list of strings and a device-information model. The three-argument constructor fills
 * only the first three, so opBitMap and deviceInfo must be assigned through their public fields.
 * equals, hashCode and toString consult the Robust patch proxy first, then use requestHead,
 * payToken and keyGUID alone.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.ArrayList;
import java.util.Objects;

public class GetAccountInfoRequestType extends PayHttpBaseRequest{
    
    /**
     * Robust hot-patch hook; static, so never serialized with the request.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String payToken;
    public String keyGUID;
    /**
     * Neither this list nor deviceInfo takes part in equals, hashCode or toString, so requests
     * differing only in these compare equal and print alike.
     */
    public ArrayList<String> opBitMap;
    public PayDeviceInformationModel deviceInfo;
    public GetAccountInfoRequestType() {
    }
    
    /**
     * Leaves opBitMap and deviceInfo null.
     */
    public GetAccountInfoRequestType(RequestHead requestHead,  String payToken, String keyGUID) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.keyGUID = keyGUID;
    }
    
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
                false, 14684, new Class[] { Object.class });
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GetAccountInfoRequestType other = (GetAccountInfoRequestType) obj;
        // requestHead is compared through its own equals, so identical tokens under different
        // heads make unequal requests.
        if (!Objects.equals(this.requestHead, other.requestHead) ||
            !Objects.equals(this.payToken, other.payToken) ||
            !Objects.equals(this.keyGUID, other.keyGUID)) {
            return false;
        }
        return true;
    }

    public String getKeyGUID() {
        return this.keyGUID;
    }

    public String getPayToken() {
        return this.payToken;
    }
    
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14685, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Hashes the same three fields as equals; with all of them null the result is 31^3 =
        // 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + (requestHead == null ? 0 : requestHead.hashCode());
        result = prime * result + (payToken == null ? 0 : payToken.hashCode());
        result = prime * result + (keyGUID == null ? 0 : keyGUID.hashCode());
        return result;
    }
    
    public void setKeyGUID(String keyGUID) {
        this.keyGUID = keyGUID;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14686, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints requestHead labelled "head"; opBitMap and deviceInfo are not shown.
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("payToken", payToken)
                .add("keyGUID", keyGUID)
                .toString();
    }
}
