/*
 * Models the request for a card points query. It bundles the pay and payment-way tokens, a router
 * way id, card data, identity and phone data, the pay amount, a list of point statuses and a bind
 * id. It declares its own requestHead, which hides the inherited field of that name, and overrides
 * getRequestHead and setRequestHead to act on it. equals and hashCode walk all fifteen fields in
 * one fixed order, while toString passes four of them through mask. Each of these three Object
 * methods first defers to PatchProxy when a patch is supported.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class QueryPointRequestType extends PayHttpBaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String bindId;
    public String cardHolder;
    public String cardInfoId;
    public String cardNum;
    public String cvv2;
    public String idNum;
    public String idType;
    public String payAmount;
    public String payToken;
    public String paymentWayToken;
    public String phoneNum;
    /**
     * Stored by reference; equals and hashCode use List semantics, so the same strings in a
     * different order make two requests unequal.
     */
    public List<String> pointStatus;
    /**
     * Has the same name as the inherited field, so code in this class, including equals, hashCode
     * and toString, reads this field, while code that uses the base field directly does not see
     * it.
     */
    public RequestHead requestHead;
    public String routerWayId;
    public String validity;

    /**
     * Parameter order matches the order used by equals, hashCode and toString, not the field
     * declaration order; every argument is stored as is, with no null checks.
     */
    public QueryPointRequestType(RequestHead requestHead, String payToken, String paymentWayToken, String routerWayId,
            String cardNum, String cardInfoId, String validity, String cvv2, String cardHolder, String idType,
            String idNum, String phoneNum, String payAmount, List<String> pointStatus, String bindId) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.cardNum = cardNum;
        this.cardInfoId = cardInfoId;
        this.validity = validity;
        this.cvv2 = cvv2;
        this.cardHolder = cardHolder;
        this.idType = idType;
        this.idNum = idNum;
        this.phoneNum = phoneNum;
        this.payAmount = payAmount;
        this.pointStatus = pointStatus;
        this.bindId = bindId;
    }

    /**
     * Leaves every field null, including this class's own requestHead, until the setters fill
     * them.
     */
    public QueryPointRequestType() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19877,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null obj, or one of a different exact class, is unequal; after that the fifteen
        // comparisons short-circuit at the first mismatch.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryPointRequestType queryPointRequestType = (QueryPointRequestType) obj;
        return Objects.equals(this.requestHead, queryPointRequestType.requestHead)
                && Objects.equals(this.payToken, queryPointRequestType.payToken)
                && Objects.equals(this.paymentWayToken, queryPointRequestType.paymentWayToken)
                && Objects.equals(this.routerWayId, queryPointRequestType.routerWayId)
                && Objects.equals(this.cardNum, queryPointRequestType.cardNum)
                && Objects.equals(this.cardInfoId, queryPointRequestType.cardInfoId)
                && Objects.equals(this.validity, queryPointRequestType.validity)
                && Objects.equals(this.cvv2, queryPointRequestType.cvv2)
                && Objects.equals(this.cardHolder, queryPointRequestType.cardHolder)
                && Objects.equals(this.idType, queryPointRequestType.idType)
                && Objects.equals(this.idNum, queryPointRequestType.idNum)
                && Objects.equals(this.phoneNum, queryPointRequestType.phoneNum)
                && Objects.equals(this.payAmount, queryPointRequestType.payAmount)
                && Objects.equals(this.pointStatus, queryPointRequestType.pointStatus)
                && Objects.equals(this.bindId, queryPointRequestType.bindId);
    }

    public String getBindId() {
        return this.bindId;
    }

    public String getCardHolder() {
        return this.cardHolder;
    }

    public String getCardInfoId() {
        return this.cardInfoId;
    }

    public String getCardNum() {
        return this.cardNum;
    }

    public String getCvv2() {
        return this.cvv2;
    }

    public String getIdNum() {
        return this.idNum;
    }

    public String getIdType() {
        return this.idType;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public String getPaymentWayToken() {
        return this.paymentWayToken;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public List<String> getPointStatus() {
        return this.pointStatus;
    }

    /**
     * Overrides the base getter so that callers holding a PayHttpBaseRequest receive this class's
     * requestHead rather than the hidden inherited one.
     */
    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseRequest
    public RequestHead getRequestHead() {
        return this.requestHead;
    }

    public String getRouterWayId() {
        return this.routerWayId;
    }

    public String getValidity() {
        return this.validity;
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19878,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses the same 31-based fold as the other request models over fifteen fields in
        // constructor order, multiplying the running value by 31 after every field except bindId,
        // which is added last. With only the first two fields, a null head and payToken "a" give
        // 31, then 31 * (31 + 97) = 3968. The full product overflows int and wraps, which only
        // changes the hash value.
        int headHash = (31 * 1)
                + (this.requestHead == null ? 0 : this.requestHead.hashCode());
        String token = this.payToken;
        int tokenHash = (31 * (headHash + (token == null ? 0 : token.hashCode())));
        String wayToken = this.paymentWayToken;
        int wayTokenHash = (31 * (tokenHash + (wayToken == null ? 0 : wayToken.hashCode())));
        String routerId = this.routerWayId;
        int routerIdHash = (31 * (wayTokenHash + (routerId == null ? 0 : routerId.hashCode())));
        String number = this.cardNum;
        int numberHash = (31 * (routerIdHash + (number == null ? 0 : number.hashCode())));
        String infoId = this.cardInfoId;
        int infoIdHash = (31 * (numberHash + (infoId == null ? 0 : infoId.hashCode())));
        String valid = this.validity;
        int validHash = (31 * (infoIdHash + (valid == null ? 0 : valid.hashCode())));
        String code = this.cvv2;
        int codeHash = (31 * (validHash + (code == null ? 0 : code.hashCode())));
        String holder = this.cardHolder;
        int holderHash = (31 * (codeHash + (holder == null ? 0 : holder.hashCode())));
        String type = this.idType;
        int typeHash = (31 * (holderHash + (type == null ? 0 : type.hashCode())));
        String id = this.idNum;
        int idHash = (31 * (typeHash + (id == null ? 0 : id.hashCode())));
        String phone = this.phoneNum;
        int phoneHash = (31 * (idHash + (phone == null ? 0 : phone.hashCode())));
        String amount = this.payAmount;
        int amountHash = (31 * (phoneHash + (amount == null ? 0 : amount.hashCode())));
        // List.hashCode depends on element order, which keeps it consistent with the
        // order-sensitive List.equals used above.
        List<String> statuses = this.pointStatus;
        int statusHash = (31 * (amountHash + (statuses == null ? 0 : statuses.hashCode())));
        String bind = this.bindId;
        return statusHash + (bind != null ? bind.hashCode() : 0);
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Stores the caller's list reference, so later changes to that list also change this request's
     * equals and hashCode results.
     */
    public void setPointStatus(List<String> pointStatus) {
        this.pointStatus = pointStatus;
    }

    /**
     * Writes this class's own field, so a head set through the base type is the one that equals
     * and toString see.
     */
    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseRequest
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19879,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // cardNum, cvv2, idNum and phoneNum go through mask before being added; all other fields,
        // including the tokens and cardHolder, are added as held. The head is labelled
        // "requestHead" here, unlike "head" in the other models.
        return MoreObjects.toStringHelper(this).add("requestHead", this.requestHead)
                .add("payToken", this.payToken).add("paymentWayToken", this.paymentWayToken)
                .add("routerWayId", this.routerWayId).add("cardNum", mask(this.cardNum))
                .add("cardInfoId", this.cardInfoId).add("validity", this.validity)
                .add("cvv2", mask(this.cvv2)).add("cardHolder", this.cardHolder)
                .add("idType", this.idType).add("idNum", mask(this.idNum))
                .add("phoneNum", mask(this.phoneNum)).add("payAmount", this.payAmount)
                .add("pointStatus", this.pointStatus).add("bindId", this.bindId).toString();
    }
}
