/*
 * Describes one token-based payment: an amount held as a String, a discount cache token, a token
 * type and value, a list of status strings and an extension string. All fields are public and
 * mutable. equals, hashCode and toString each defer to PatchProxy when it reports the call as
 * supported and otherwise use all six fields in one order. The discountCacheToken field is reached
 * through getDiscountKey and setDiscountKey rather than through accessors carrying its own name.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class TokenPaymentInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * The amount is kept as text; nothing here parses or checks its format.
     */
    public String payAmount;
    public String discountCacheToken;
    public String tokenType;
    public String token;
    /**
     * The constructor and setter store the very list passed in, so later changes made by the
     * caller show through this object and through its hashCode.
     */
    public List<String> status;
    public String extend;

    public TokenPaymentInfo(String payAmount,
                            String discountCacheToken,
                            String tokenType,
                            String token,
                            List<String> status,
                            String extend) {
        this.payAmount = payAmount;
        this.discountCacheToken = discountCacheToken;
        this.tokenType = tokenType;
        this.token = token;
        this.status = status;
        this.extend = extend;
    }

    public TokenPaymentInfo() {
    }

    /**
     * @return payAmount
     */
    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
    /**
     * @return discountCacheToken
     */
    public String getDiscountKey() {
        // Returns discountCacheToken; there is no discountKey field.
        return discountCacheToken;
    }

    /**
     * Writes discountCacheToken, the same field the constructor fills from its second argument.
     */
    public void setDiscountKey(String discountKey) {
        this.discountCacheToken = discountKey;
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
    /**
     * @return token
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    /**
     * @return status
     */
    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }
    /**
     * @return extend
     */
    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19951, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }


        TokenPaymentInfo that = (TokenPaymentInfo) obj;

        // status is compared with List.equals, so the same strings in a different order are
        // unequal, and two nulls count as equal.
        if (!Objects.equals(payAmount, that.payAmount) 
||!Objects.equals(discountCacheToken, that.discountCacheToken) 
||!Objects.equals(tokenType, that.tokenType) 
||!Objects.equals(token, that.token) 
||!Objects.equals(status, that.status) 
||!Objects.equals(extend, that.extend) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19952, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        result = prime * result + (payAmount == null ? 0 : payAmount.hashCode());
        result = prime * result + (discountCacheToken == null ? 0 : discountCacheToken.hashCode());
        result = prime * result + (tokenType == null ? 0 : tokenType.hashCode());
        result = prime * result + (token == null ? 0 : token.hashCode());
        // A list's hash depends on its elements, so changing the list after this object is stored
        // as a HashMap key or HashSet member leaves it filed under its old hash.
        result = prime * result + (status == null ? 0 : status.hashCode());
        result = prime * result + (extend == null ? 0 : extend.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19953, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The label here is discountCacheToken, even though the accessors use the name
        // DiscountKey.
        return MoreObjects.toStringHelper(this)
                .add("payAmount", payAmount)
                .add("discountCacheToken", discountCacheToken)
                .add("tokenType", tokenType)
                .add("token", token)
                .add("status", status)
                .add("extend", extend)
                .toString();
    }
}
