/*
 * Response for an account-info lookup. It holds the inherited head, a result code and message as
 * strings, a touchPayToken and an AccountInfo object. It is built by the five-argument constructor
 * or by the empty one plus setters. equals, hashCode and toString ask the Robust patch proxy
 * first, then use all five values. Whether nested account data matches is therefore decided by
 * AccountInfo's own equals and hashCode.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class GetAccountInfoResponseType extends PayHttpBaseResponse{
    
    /**
     * Robust hot-patch hook; static, so not part of the serialized response.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed version id keeps older serialized forms loadable after field changes; absent fields
     * become null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A String, so codes match only by exact text: "0" and " 0" are different.
     */
    public String resultCode;
    public String resultMessage;
    public String touchPayToken;
    public AccountInfo accountInfo;
    /**
     * Assigns the inherited head directly and stores accountInfo by reference, without copying it.
     */
    public GetAccountInfoResponseType(ResponseHead head,  String resultCode, String resultMessage, String touchPayToken, AccountInfo accountInfo) {
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.touchPayToken = touchPayToken;
        this.accountInfo = accountInfo;
    }
    
    public GetAccountInfoResponseType() {
    }
    
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
                false, 14687, new Class[] { Object.class });
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GetAccountInfoResponseType other = (GetAccountInfoResponseType) obj;
        // Checks the five fields in order through null-safe Objects.equals; head and accountInfo
        // rely on their own equals methods.
        if (!Objects.equals(this.head, other.head) ||
            !Objects.equals(this.resultCode, other.resultCode) ||
            !Objects.equals(this.resultMessage, other.resultMessage) ||
            !Objects.equals(this.touchPayToken, other.touchPayToken) ||
            !Objects.equals(this.accountInfo, other.accountInfo)) {
            return false;
        }
        return true;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public String getTouchPayToken() {
        return this.touchPayToken;
    }
    
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14688, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Same five fields as equals, null counting as 0; all null gives 31^5 = 28629151. With
        // only resultCode = "0" set, whose hash is 48, the steps run 31, 1009, 31279, 969649.
        final int prime = 31;
        int result = 1;
        result = prime * result + (head == null ? 0 : head.hashCode());
        result = prime * result + (resultCode == null ? 0 : resultCode.hashCode());
        result = prime * result + (resultMessage == null ? 0 : resultMessage.hashCode());
        result = prime * result + (touchPayToken == null ? 0 : touchPayToken.hashCode());
        result = prime * result + (accountInfo == null ? 0 : accountInfo.hashCode());
        return result;
    }
    
    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setTouchPayToken(String touchPayToken) {
        this.touchPayToken = touchPayToken;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14689, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints head, the result fields, the token and the nested accountInfo through its own
        // toString.
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("resultCode", resultCode)
                .add("resultMessage", resultMessage)
                .add("touchPayToken", touchPayToken)
                .add("accountInfo", accountInfo)
                .toString();
    }
}
