/*
 * Carries a card policy type code and a list of policy strings as a serializable value object,
 * with plain accessors and two constructors. equals, hashCode and toString first defer to
 * PatchProxy and otherwise work on both fields, type first.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 卡策略信息
 */
public class CardPolicyInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 卡策略类型
     */
    public Integer cardPolicyType;

    /**
     * 卡策略列表
     */
    public List<String> cardPolicy;

    /**
     * Accepts null for both arguments and keeps the list by reference, so later edits by the
     * caller show through here.
     */
    public CardPolicyInfo(Integer cardPolicyType,
                          List<String> cardPolicy) {
        this.cardPolicyType = cardPolicyType;
        this.cardPolicy = cardPolicy;
    }

    public CardPolicyInfo() {
    }

    @Override
    public boolean equals(Object o) {
        // A supported PatchProxy result short-circuits the comparison. Otherwise equality needs
        // the exact same class and both fields equal under Objects.equals, so two nulls match.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19742, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (o == null) {return false;}
        if (getClass() != o.getClass()) {return false;}
        final CardPolicyInfo other = (CardPolicyInfo) o;
        return !(!Objects.equals(this.cardPolicyType, other.cardPolicyType) || !Objects
                .equals(this.cardPolicy, other.cardPolicy));
    }

    public List<String> getCardPolicy() {
        return this.cardPolicy;
    }

    public Integer getCardPolicyType() {
        return this.cardPolicyType;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19743, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // An Integer hashes to its own value and null gives 0. With cardPolicyType 2 and a null
        // list: 31*1+2 = 33, then 33*31+0 = 1023. With both fields null the result is 961.
        result = prime * result + ((this.cardPolicyType == null) ? 0 : this.cardPolicyType.hashCode());
        result = prime * result + ((this.cardPolicy == null) ? 0 : this.cardPolicy.hashCode());
        return result;
    }

    public void setCardPolicy(final List<String> cardPolicy) {
        this.cardPolicy = cardPolicy;
    }

    public void setCardPolicyType(final Integer cardPolicyType) {
        this.cardPolicyType = cardPolicyType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19744, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints both fields under their field names. The list appears through its own toString.
        return MoreObjects.toStringHelper(this)
                .add("cardPolicyType", this.cardPolicyType)
                .add("cardPolicy", this.cardPolicy)
                .toString();
    }
}
