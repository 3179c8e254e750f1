/*
 * Request for fetching a user's stored identity details for display, keyed by pay token,
 * authentication mode, Alipay uid and code, and bound card id. Its request head is inherited from
 * the base request and reached through the overridden getRequestHead and setRequestHead, while the
 * other five values are declared here. equals, hashCode and toString cover all six values in the
 * same order, each after offering the call to a Robust patch.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 类说明: 回显用户信息接口
 */
public class ShowUserInfoServiceRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    /**
     * Stores the head into the inherited requestHead field and the rest as given; no argument is
     * checked and any may be null.
     */
    public ShowUserInfoServiceRequestType(RequestHead requestHead, String payToken, Integer authenType,
                                          String alipayUid, String authenCode, String cardInfoId) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.authenType = authenType;
        this.alipayUid = alipayUid;
        this.authenCode = authenCode;
        this.cardInfoId = cardInfoId;
    }

    public ShowUserInfoServiceRequestType() {}

    public String payToken;// 支付Token

    public Integer authenType;// 认证模式

    public String alipayUid;// 支付宝uid

    public String authenCode;// 认证code

    public String cardInfoId;// 绑卡信息id

    @Override
    public boolean equals(Object obj) {

        // When a Robust patch handles this method, its result is returned instead of the
        // comparison below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14720, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (obj == null)
            return false;
        // Exact class match, so subclasses never compare equal to this type and null is rejected
        // before the cast.
        if (getClass() != obj.getClass())
            return false;
        ShowUserInfoServiceRequestType other = (ShowUserInfoServiceRequestType) obj;
        // Stops at the first unequal value; two null fields count as equal through Objects.equals.
        return (Objects.equals(this.requestHead, other.requestHead) && Objects.equals(this.payToken, other.payToken)
                && Objects.equals(this.authenType, other.authenType) && Objects.equals(this.alipayUid, other.alipayUid)
                && Objects.equals(this.authenCode, other.authenCode)
                && Objects.equals(this.cardInfoId, other.cardInfoId));
    }

    public String getAlipayUid() {
        return alipayUid;
    }

    public String getAuthenCode() {
        return authenCode;
    }

    public Integer getAuthenType() {
        return authenType;
    }

    public String getCardInfoId() {
        return cardInfoId;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    @Override
    public int hashCode() {

        // A patched Integer result is unboxed and returned before the fold runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14721, new Class[0]);
        if (proxyResult.isSupported)
            return ((Integer) proxyResult.result);
        // With all six values null the result is 31 to the sixth power, 887503681, which still
        // fits in an int. A non-null value adds its hash times a power of 31 set by its position,
        // so requestHead's hash is scaled by 31 to the fifth power.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((authenType == null) ? 0 : authenType.hashCode());
        result = prime * result + ((alipayUid == null) ? 0 : alipayUid.hashCode());
        result = prime * result + ((authenCode == null) ? 0 : authenCode.hashCode());
        result = prime * result + ((cardInfoId == null) ? 0 : cardInfoId.hashCode());
        return result;
    }

    /**
     * Setters assign without checks, matching the constructor.
     */
    public void setAlipayUid(String alipayUid) {
        this.alipayUid = alipayUid;
    }

    public void setAuthenCode(String authenCode) {
        this.authenCode = authenCode;
    }

    public void setAuthenType(Integer authenType) {
        this.authenType = authenType;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    @Override
    public String toString() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14722, new Class[0]);
        if (proxyResult.isSupported)
            return ((String) proxyResult.result);
        // Labels the inherited head as "head" in the text, while the other values use their field
        // names.
        return MoreObjects.toStringHelper(this).add("head", requestHead).add("payToken", payToken)
                .add("authenType", authenType).add("alipayUid", alipayUid).add("authenCode", authenCode)
                .add("cardInfoId", cardInfoId).toString();
    }
}
