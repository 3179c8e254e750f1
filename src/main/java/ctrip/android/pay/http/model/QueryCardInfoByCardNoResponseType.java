/*
 * Carries the result of the card-number lookup: result code and messages, the pay-way to display,
 * matching bank cards, discounts, service charges and encrypted payment info, alongside the head
 * inherited from PayHttpBaseResponse. It is filled through the all-fields constructor or through
 * the no-arg constructor and setters, and read back through getters that hand out the stored lists
 * themselves. getHead and setHead override the base accessors but work on that same inherited head
 * field. equals, hashCode and toString each defer to an installed Robust patch first, and
 * otherwise cover the same eleven fields in the same order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DisplayPayway;
import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class QueryCardInfoByCardNoResponseType extends PayHttpBaseResponse {
    /**
     * Robust hook consulted by the proxy calls in equals, hashCode and toString before their own
     * bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /** 返回码 */
    public String resultCode;
    /** 文案 */
    public String resultMessage;
    /** 文案列表 */
    public List<KeyValueItem> resultMessageList;
    /** 支付方式信息 */
    public DisplayPayway displayPayway;
    /** 银行卡信息 */
    public List<BankCardInfo> creditCardList;
    /** 协议标题 */
    public String ctripQuickPayAgreementTitle;
    /** 优惠信息 */
    public List<PayDiscountInfo> discountInfoList;
    /** 积分文案 */
    public String pointText;
    /** 手续费信息 */
    public List<ServiceChargeInfo> serviceChargeInfoList;
    /** 加密的付款信息 */
    public String paymentInfoEncryption;

    /**
     * Stores every argument as given: lists are kept by reference and nulls are accepted. An empty
     * list and a null one therefore stay distinct, and both equals and hashCode treat them
     * differently, since an empty list hashes to 1 while null counts as 0.
     */
    public QueryCardInfoByCardNoResponseType(ResponseHead head, String resultCode, String resultMessage, List<KeyValueItem> resultMessageList, DisplayPayway displayPayway, List<BankCardInfo> creditCardList, String ctripQuickPayAgreementTitle, List<PayDiscountInfo> discountInfoList, String pointText, List<ServiceChargeInfo> serviceChargeInfoList, String paymentInfoEncryption) {
        // head is the inherited field, the same one getHead and setHead reach.
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.resultMessageList = resultMessageList;
        this.displayPayway = displayPayway;
        this.creditCardList = creditCardList;
        this.ctripQuickPayAgreementTitle = ctripQuickPayAgreementTitle;
        this.discountInfoList = discountInfoList;
        this.pointText = pointText;
        this.serviceChargeInfoList = serviceChargeInfoList;
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    /**
     * Leaves every field null, head included, until the setters fill them.
     */
    public QueryCardInfoByCardNoResponseType() {
    }

    @Override
    public boolean equals(Object obj) {
        // An installed patch's boxed answer short-circuits the comparison below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19856, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so subclasses never compare equal to this type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryCardInfoByCardNoResponseType that = (QueryCardInfoByCardNoResponseType) obj;
        // Checks head first, then each body field in declaration order, returning false at the
        // first difference. Nested types such as DisplayPayway and the list elements decide
        // equality through their own equals.
        return !Objects.equals(this.head, that.head) ? false : !Objects.equals(this.resultCode, that.resultCode) ? false : !Objects.equals(this.resultMessage, that.resultMessage) ? false : !Objects.equals(this.resultMessageList, that.resultMessageList) ? false : !Objects.equals(this.displayPayway, that.displayPayway) ? false : !Objects.equals(this.creditCardList, that.creditCardList) ? false : !Objects.equals(this.ctripQuickPayAgreementTitle, that.ctripQuickPayAgreementTitle) ? false : !Objects.equals(this.discountInfoList, that.discountInfoList) ? false : !Objects.equals(this.pointText, that.pointText) ? false : !Objects.equals(this.serviceChargeInfoList, that.serviceChargeInfoList) ? false : Objects.equals(this.paymentInfoEncryption, that.paymentInfoEncryption);
    }

    /**
     * Returns the live list; callers that edit it change this response's state and its hashCode.
     */
    public List<BankCardInfo> getCreditCardList() {
        return this.creditCardList;
    }

    public String getCtripQuickPayAgreementTitle() {
        return this.ctripQuickPayAgreementTitle;
    }

    public List<PayDiscountInfo> getDiscountInfoList() {
        return this.discountInfoList;
    }

    public DisplayPayway getDisplayPayway() {
        return this.displayPayway;
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
    public ResponseHead getHead() {
        return this.head;
    }

    public String getPaymentInfoEncryption() {
        return this.paymentInfoEncryption;
    }

    public String getPointText() {
        return this.pointText;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public List<KeyValueItem> getResultMessageList() {
        return this.resultMessageList;
    }

    public List<ServiceChargeInfo> getServiceChargeInfoList() {
        return this.serviceChargeInfoList;
    }

    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19857, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Starts at 31 plus the head's hash. For each of the ten remaining fields the result
        // becomes result * 31 plus that field's hash, with null adding 0. With every field null
        // the result is 31 to the eleventh power wrapped to int, and each empty list adds 1 where
        // null would add 0.
        int result = 31 + (this.head == null ? 0 : this.head.hashCode());
        return (((((((((((((((((((result * 31) + (this.resultCode == null ? 0 : this.resultCode.hashCode())) * 31) + (this.resultMessage == null ? 0 : this.resultMessage.hashCode())) * 31) + (this.resultMessageList == null ? 0 : this.resultMessageList.hashCode())) * 31) + (this.displayPayway == null ? 0 : this.displayPayway.hashCode())) * 31) + (this.creditCardList == null ? 0 : this.creditCardList.hashCode())) * 31) + (this.ctripQuickPayAgreementTitle == null ? 0 : this.ctripQuickPayAgreementTitle.hashCode())) * 31) + (this.discountInfoList == null ? 0 : this.discountInfoList.hashCode())) * 31) + (this.pointText == null ? 0 : this.pointText.hashCode())) * 31) + (this.serviceChargeInfoList == null ? 0 : this.serviceChargeInfoList.hashCode())) * 31) + (this.paymentInfoEncryption != null ? this.paymentInfoEncryption.hashCode() : 0);
    }

    public void setCreditCardList(List<BankCardInfo> creditCardList) {
        this.creditCardList = creditCardList;
    }

    public void setCtripQuickPayAgreementTitle(String ctripQuickPayAgreementTitle) {
        this.ctripQuickPayAgreementTitle = ctripQuickPayAgreementTitle;
    }

    public void setDiscountInfoList(List<PayDiscountInfo> discountInfoList) {
        this.discountInfoList = discountInfoList;
    }

    public void setDisplayPayway(DisplayPayway displayPayway) {
        this.displayPayway = displayPayway;
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setPaymentInfoEncryption(String paymentInfoEncryption) {
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultMessageList(List<KeyValueItem> resultMessageList) {
        this.resultMessageList = resultMessageList;
    }

    public void setServiceChargeInfoList(List<ServiceChargeInfo> serviceChargeInfoList) {
        this.serviceChargeInfoList = serviceChargeInfoList;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19858, new Class[0]);
        // Prints all eleven fields in equals order, each as held, with lists rendered through
        // their own toString.
        return proxyResult.isSupported ? (String) proxyResult.result : MoreObjects.toStringHelper(this).add("head", this.head).add("resultCode", this.resultCode).add("resultMessage", this.resultMessage).add("resultMessageList", this.resultMessageList).add("displayPayway", this.displayPayway).add("creditCardList", this.creditCardList).add("ctripQuickPayAgreementTitle", this.ctripQuickPayAgreementTitle).add("discountInfoList", this.discountInfoList).add("pointText", this.pointText).add("serviceChargeInfoList", this.serviceChargeInfoList).add("paymentInfoEncryption", this.paymentInfoEncryption).toString();
    }
}
