/*
 * Carries the identity details sent when saving a user's information, alongside the request head,
 * pay token, authentication data, bound card id, operation type and guardian token. Callers fill
 * it either through the all-argument constructor or through the empty constructor and setters; the
 * fields are also public, so direct writes skip the setters. equals, hashCode and toString all
 * read the same twelve values in the same order, so equal requests hash alike. Each of those three
 * first lets a Robust patch take over the call.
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
 * 类说明: 立即保存
 */
public class SaveUserInfoServiceRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pinned so that serialized requests stay compatible across edits to the class while the value
     * stays 1.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Arguments map one to one onto the fields, with nothing checked, so any of them may be null.
     * The Integer parameters stay boxed, so a missing mode, id type or operation type remains null
     * rather than becoming 0.
     */
    public SaveUserInfoServiceRequestType(RequestHead head, String payToken, Integer authenType, String alipayUid,
                                          String authenCode, String name, Integer idType, String idNum, String cardInfoId,
                                          String idNumLast4, Integer optType, String guardianToken) {
        this.requestHead = head;
        this.payToken = payToken;
        this.authenType = authenType;
        this.alipayUid = alipayUid;
        this.authenCode = authenCode;
        this.name = name;
        this.idType = idType;
        this.idNum = idNum;
        this.cardInfoId = cardInfoId;
        this.idNumLast4 = idNumLast4;
        this.optType = optType;
        this.guardianToken = guardianToken;
    }

    public SaveUserInfoServiceRequestType() {}

    /**
     * getRequestHead and setRequestHead below override the base request's accessors and read and
     * write this field, so the head set here is the one they expose.
     */
    public RequestHead requestHead;// 请求头

    public String payToken;// 支付Token

    public Integer authenType;// 认证模式

    public String alipayUid;// 支付宝uid

    public String authenCode;// 认证代码

    public String name;// 姓名

    public Integer idType;// 证件类型

    public String idNum;// 证件号

    public String cardInfoId;// 绑卡id

    public String idNumLast4;// 证件号后4位

    public Integer optType;// 操作类型

    public String guardianToken;// 监护人信息

    @Override
    public boolean equals(Object obj) {

        // When a Robust patch is registered for this method, its Boolean result is returned
        // instead of the field comparison.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14714, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return ((Boolean) proxyResult.result).booleanValue();
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals this type, and null returns false
        // before the cast.
        if (getClass() != obj.getClass())
            return false;
        SaveUserInfoServiceRequestType other = (SaveUserInfoServiceRequestType) obj;
        // Stops at the first field that differs. Objects.equals treats two nulls as equal, so two
        // requests with the same unset fields still compare equal.
        return (Objects.equals(this.requestHead, other.requestHead) && Objects.equals(this.payToken, other.payToken)
                && Objects.equals(this.authenType, other.authenType) && Objects.equals(this.alipayUid, other.alipayUid)
                && Objects.equals(this.authenCode, other.authenCode) && Objects.equals(this.name, other.name)
                && Objects.equals(this.idType, other.idType) && Objects.equals(this.idNum, other.idNum)
                && Objects.equals(this.cardInfoId, other.cardInfoId)
                && Objects.equals(this.idNumLast4, other.idNumLast4) && Objects.equals(this.optType, other.optType)
                && Objects.equals(this.guardianToken, other.guardianToken));
    }

    /**
     * Plain accessors with no copying or defaults; each returns null for a field that was never
     * set.
     */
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

    public String getGuardianToken() {
        return guardianToken;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdNumLast4() {
        return idNumLast4;
    }

    public Integer getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public Integer getOptType() {
        return optType;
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

        // A patched result replaces the computation below; the Integer it returns is auto-unboxed.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14715, new Class[0]);
        if (proxyResult.isSupported)
            return ((Integer) proxyResult.result);
        // Folds the twelve fields in the same order as equals: each step multiplies the running
        // value by 31 and adds the field's hash, or 0 for null. With every field null the result
        // is 31 to the twelfth power, which wraps around the int range. Reordering these lines
        // changes every hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((authenType == null) ? 0 : authenType.hashCode());
        result = prime * result + ((alipayUid == null) ? 0 : alipayUid.hashCode());
        result = prime * result + ((authenCode == null) ? 0 : authenCode.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((idType == null) ? 0 : idType.hashCode());
        result = prime * result + ((idNum == null) ? 0 : idNum.hashCode());
        result = prime * result + ((cardInfoId == null) ? 0 : cardInfoId.hashCode());
        result = prime * result + ((idNumLast4 == null) ? 0 : idNumLast4.hashCode());
        result = prime * result + ((optType == null) ? 0 : optType.hashCode());
        result = prime * result + ((guardianToken == null) ? 0 : guardianToken.hashCode());
        return result;
    }

    /**
     * Setters assign as given without validation; a null clears the field.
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

    public void setGuardianToken(String guardianToken) {
        this.guardianToken = guardianToken;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdNumLast4(String idNumLast4) {
        this.idNumLast4 = idNumLast4;
    }

    public void setIdType(Integer idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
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

        // Patched text, if any, is returned before the helper runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14716, new Class[0]);
        if (proxyResult.isSupported)
            return ((String) proxyResult.result);
        // Lists all twelve fields by name in the same order as equals and hashCode, including
        // nulls as the helper renders them.
        return MoreObjects.toStringHelper(this).add("requestHead", requestHead).add("payToken", payToken)
                .add("authenType", authenType).add("alipayUid", alipayUid).add("authenCode", authenCode)
                .add("name", name).add("idType", idType).add("idNum", idNum).add("cardInfoId", cardInfoId)
                .add("idNumLast4", idNumLast4).add("optType", optType).add("guardianToken", guardianToken).toString();

    }
}
