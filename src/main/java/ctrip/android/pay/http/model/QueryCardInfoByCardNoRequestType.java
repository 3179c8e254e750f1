/*
 * Holds the body of a card-number lookup request together with the requestHead inherited from
 * PayHttpBaseRequest. Callers fill it either through the all-fields constructor or through the
 * no-arg constructor and the setters, and nothing here validates or normalizes a value. equals,
 * hashCode and toString first ask the Robust PatchProxy whether an installed patch takes over the
 * call, and only run their own body when it does not. equals and hashCode cover the same ten
 * fields, requestHead included, so the two stay consistent with each other.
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

public class QueryCardInfoByCardNoRequestType extends PayHttpBaseRequest {
    /**
     * Robust patch hook shared by all instances; when no patch is installed for a method,
     * PatchProxy.proxy reports isSupported false and that method falls through to its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /** 支付token */
    public String payToken;
    /** 卡号 */
    public String cardNum;
    /** 证件类型 */
    public String idType;
    /** 匹配类型 */
    public Integer matchType = 0;
    /** 优惠token */
    public String payDiscountToken;
    /** 支付金额 */
    public String amount;
    /** 一些标识 */
    public List<String> flag;
    /** 加密的付款信息 */
    public String paymentInfoEncryption;
    /** 支付分期信息 */
    public String selectedInsNum;

    /**
     * Copies each argument reference as given, with no null checks. Passing null for matchType
     * replaces the default 0. The flag list is stored rather than copied, so later changes to the
     * caller's list show up in this request.
     */
    public QueryCardInfoByCardNoRequestType(RequestHead requestHead, String payToken, String cardNum, String idType, Integer matchType, String payDiscountToken, String amount, List<String> flag, String paymentInfoEncryption, String selectedInsNum) {
        // requestHead is the inherited field, and equals and hashCode compare it along with the
        // body fields.
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.cardNum = cardNum;
        this.idType = idType;
        this.matchType = matchType;
        this.payDiscountToken = payDiscountToken;
        this.amount = amount;
        this.flag = flag;
        this.paymentInfoEncryption = paymentInfoEncryption;
        this.selectedInsNum = selectedInsNum;
    }

    /**
     * Leaves every field null except matchType, which keeps its initial 0, so the setters are the
     * only way to fill the request afterwards.
     */
    public QueryCardInfoByCardNoRequestType() {
    }

    @Override
    public boolean equals(Object obj) {
        // When an installed patch reports isSupported, its boxed result is returned and none of
        // the checks below run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19853, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this one even when
        // every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryCardInfoByCardNoRequestType that = (QueryCardInfoByCardNoRequestType) obj;
        // Compares field by field with Objects.equals and stops at the first mismatch. Two nulls
        // count as equal, and flag lists match only with equal elements in the same order.
        return !Objects.equals(this.requestHead, that.requestHead) ? false : !Objects.equals(this.payToken, that.payToken) ? false : !Objects.equals(this.cardNum, that.cardNum) ? false : !Objects.equals(this.idType, that.idType) ? false : !Objects.equals(this.matchType, that.matchType) ? false : !Objects.equals(this.payDiscountToken, that.payDiscountToken) ? false : !Objects.equals(this.amount, that.amount) ? false : !Objects.equals(this.flag, that.flag) ? false : !Objects.equals(this.paymentInfoEncryption, that.paymentInfoEncryption) ? false : Objects.equals(this.selectedInsNum, that.selectedInsNum);
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCardNum() {
        return this.cardNum;
    }

    /**
     * Returns the stored list itself, so edits through it change this request and its hashCode.
     */
    public List<String> getFlag() {
        return this.flag;
    }

    public String getIdType() {
        return this.idType;
    }

    public Integer getMatchType() {
        return this.matchType;
    }

    public String getPayDiscountToken() {
        return this.payDiscountToken;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public String getPaymentInfoEncryption() {
        return this.paymentInfoEncryption;
    }

    public String getSelectedInsNum() {
        return this.selectedInsNum;
    }

    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19854, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Seeds with 31 plus the head's hash, then for each later field multiplies by 31 and adds
        // that field's hash, with null counting as 0; int overflow simply wraps. A null matchType
        // and the default 0 both add 0 here, while equals still tells them apart.
        int result = 31 + (this.requestHead == null ? 0 : this.requestHead.hashCode());
        return (((((((((((((((((result * 31) + (this.payToken == null ? 0 : this.payToken.hashCode())) * 31) + (this.cardNum == null ? 0 : this.cardNum.hashCode())) * 31) + (this.idType == null ? 0 : this.idType.hashCode())) * 31) + (this.matchType == null ? 0 : this.matchType.hashCode())) * 31) + (this.payDiscountToken == null ? 0 : this.payDiscountToken.hashCode())) * 31) + (this.amount == null ? 0 : this.amount.hashCode())) * 31) + (this.flag == null ? 0 : this.flag.hashCode())) * 31) + (this.paymentInfoEncryption == null ? 0 : this.paymentInfoEncryption.hashCode())) * 31) + (this.selectedInsNum != null ? this.selectedInsNum.hashCode() : 0);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setFlag(List<String> flag) {
        this.flag = flag;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setMatchType(Integer matchType) {
        this.matchType = matchType;
    }

    public void setPayDiscountToken(String payDiscountToken) {
        this.payDiscountToken = payDiscountToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPaymentInfoEncryption(String paymentInfoEncryption) {
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    public void setSelectedInsNum(String selectedInsNum) {
        this.selectedInsNum = selectedInsNum;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19855, new Class[0]);
        // Prints the fields in the same order as equals, with cardNum masked and
        // paymentInfoEncryption as held.
        return proxyResult.isSupported ? (String) proxyResult.result : MoreObjects.toStringHelper(this).add("requestHead", this.requestHead).add("payToken", this.payToken).add("cardNum", mask(this.cardNum)).add("idType", this.idType).add("matchType", this.matchType).add("payDiscountToken", this.payDiscountToken).add("amount", this.amount).add("flag", this.flag).add("paymentInfoEncryption", this.paymentInfoEncryption).add("selectedInsNum", this.selectedInsNum).toString();
    }
}
