/*
 * Pairs a token id with a token type as a serializable value whose equality and hash come from
 * both strings. It is filled through the setters, the public fields or the two-argument
 * constructor. Each of equals, hashCode and toString returns PatchProxy's result when the proxy
 * reports the call as supported, and otherwise works from the two fields in the order tokenId,
 * tokenType.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class TokenInfo implements Serializable {
    /**
     * Static and shared; passed to every PatchProxy.proxy call here and never assigned in this
     * class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String tokenId;
    public String tokenType;

    /**
     * Both arguments are Strings, so a swapped id and type compile without complaint.
     */
    public TokenInfo(String tokenId,
                     String tokenType) {
        this.tokenId = tokenId;
        this.tokenType = tokenType;
    }

    public TokenInfo() {
    }

    /**
     * @return tokenId
     */
    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
    /**
     * @return tokenType
     */
    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19948, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }

        // Exact class match, so a subclass instance never equals a TokenInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }


        TokenInfo that = (TokenInfo) obj;

        // Two nulls match, so two empty TokenInfo objects are equal.
        if (!Objects.equals(tokenId, that.tokenId) 
||!Objects.equals(tokenType, that.tokenType) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19949, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // With both fields null the result goes from 1 to 31 to 961; with tokenId null and
        // tokenType "A" (hash 65) it goes from 31 to 961 + 65 = 1026.
        result = prime * result + (tokenId == null ? 0 : tokenId.hashCode());
        result = prime * result + (tokenType == null ? 0 : tokenType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19950, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("tokenId", tokenId)
                .add("tokenType", tokenType)
                .toString();
    }
}
