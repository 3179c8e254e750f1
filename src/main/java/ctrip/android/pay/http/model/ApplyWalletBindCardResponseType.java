/*
 * A response holder with three string fields plus the ResponseHead head inherited from
 * PayHttpBaseResponse, populated through the constructor, the public fields or the setters. The
 * equals, hashCode and toString methods first give a Robust patch the chance to answer through
 * PatchProxy, then work over the same four fields, head included.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class ApplyWalletBindCardResponseType extends PayHttpBaseResponse {
    /**
     * While this stays null no patch is active, and every PatchProxy check below falls through to
     * the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /** 响应码 */
    public String resultCode;

    /** 响应信息描述 */
    public String resultMessage;

    /** 钱包绑卡地址 */
    public String walletBindUrl;

    /**
     * All four values are stored as given with no checks, so any of them, head included, may be
     * null.
     */
    public ApplyWalletBindCardResponseType(ResponseHead head, String resultCode, String resultMessage,
            String walletBindUrl) {
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.walletBindUrl = walletBindUrl;
    }

    public ApplyWalletBindCardResponseType() {
    }

    @Override
    public boolean equals(Object obj) {
        // A patched equals, when installed, returns its own result before any field is compared.
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19688, new Class[]{Object.class});
        if (wrapperProxy.isSupported) {
            return (boolean) wrapperProxy.result;
        }
        if (obj == null) {
            return false;
        }

        // Comparing exact classes means a subclass instance is never considered equal here.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        ApplyWalletBindCardResponseType other = (ApplyWalletBindCardResponseType) obj;
        // Equal only when head, resultCode, resultMessage and walletBindUrl all match, with
        // Objects.equals treating null and null as equal.
        return !(!Objects.equals(this.head, other.head) || !Objects.equals(this.resultCode, other.resultCode) ||
            !Objects.equals(this.resultMessage, other.resultMessage) || !Objects.equals(this.walletBindUrl, other.walletBindUrl));
    }

    @Override
    public ResponseHead getHead() {
        return this.head;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public String getWalletBindUrl() {
        return this.walletBindUrl;
    }

    @Override
    public int hashCode() {
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19689, new Class[0]);
        if (wrapperProxy.isSupported) {
            return (int) wrapperProxy.result;
        }
        // Null fields contribute 0, so a fresh instance from the no-argument constructor with all
        // four fields null hashes to 31^4 = 923521; equals and hashCode must list the same fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.head == null) ? 0 : this.head.hashCode());
        result = prime * result + ((this.resultCode == null) ? 0 : this.resultCode.hashCode());
        result = prime * result + ((this.resultMessage == null) ? 0 : this.resultMessage.hashCode());
        result = prime * result + ((this.walletBindUrl == null) ? 0 : this.walletBindUrl.hashCode());
        return result;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setWalletBindUrl(String walletBindUrl) {
        this.walletBindUrl = walletBindUrl;
    }

    @Override
    public String toString() {
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19690, new Class[0]);
        if (wrapperProxy.isSupported) {
            return (String) wrapperProxy.result;
        }
        // Prints head first and then the three strings in declaration order, the same set that
        // equals compares.
        return MoreObjects.toStringHelper(this).add("head", this.head).add("resultCode", this.resultCode).add("resultMessage",
            this.resultMessage).add("walletBindUrl", this.walletBindUrl).toString();
    }
}
