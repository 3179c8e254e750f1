/*
 * Request body for querying installment options on a card. On top of the requestHead inherited
 * from PayHttpBaseRequest, it adds payment and discount tokens, card identity, the amount, the
 * chosen period count and service-charge data. The full constructor sets requestHead and all
 * twelve own fields; the empty one leaves the own fields null and does not touch requestHead.
 * equals and hashCode cover requestHead plus the twelve own fields. toString prints the same set
 * but passes the card number through mask. Each of these three methods first tries PatchProxy and
 * returns its result when supported.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 查询分期信息请求
 */
public class CardStageInfoQueryRequestType extends PayHttpBaseRequest {
    /**
     * Static and shared by every request instance, and handed to each PatchProxy.proxy call along
     * with that method's fixed constant.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 支付令牌
     */
    public String payToken;
    /**
     * 支付方式令牌
     */
    public String paymentWayToken;
    /**
     * 路由方式ID
     */
    public String routerWayId;
    /**
     * 银行卡金额
     */
    public String cardAmount;
    /**
     * 银行卡信息ID
     */
    public String cardInfoId;
    /**
     * 银行卡号
     */
    public String cardNum;
    /**
     * 操作类型
     */
    public Integer operateType;
    /**
     * 已选择分期期数
     */
    public String selectedInsNum;
    /**
     * 支付优惠令牌
     */
    public String payDiscountToken;
    /**
     * 服务费
     */
    public String serviceCharge;
    /**
     * 服务费类型
     */
    public Integer serviceChargeType;
    /**
     * 品牌ID
     */
    public String brandId;

    /**
     * Assigns every argument unchecked, so nulls pass straight through. Amounts and the selected
     * period count travel as strings and are not parsed here. operateType and serviceChargeType
     * are boxed Integers that may be null.
     */
    public CardStageInfoQueryRequestType(RequestHead requestHead,
                                         String payToken,
                                         String paymentWayToken,
                                         String routerWayId,
                                         String cardAmount,
                                         String cardInfoId,
                                         String cardNum,
                                         Integer operateType,
                                         String selectedInsNum,
                                         String payDiscountToken,
                                         String serviceCharge,
                                         Integer serviceChargeType,
                                         String brandId) {
        // requestHead is declared in the superclass. Because it takes part in equals, hashCode and
        // toString, two requests with different heads are unequal even when every other field
        // matches.
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.cardAmount = cardAmount;
        this.cardInfoId = cardInfoId;
        this.cardNum = cardNum;
        this.operateType = operateType;
        this.selectedInsNum = selectedInsNum;
        this.payDiscountToken = payDiscountToken;
        this.serviceCharge = serviceCharge;
        this.serviceChargeType = serviceChargeType;
        this.brandId = brandId;
    }

    /**
     * Leaves all own fields null, for setter-based or direct-field filling.
     */
    public CardStageInfoQueryRequestType() {
    }

    @Override
    public boolean equals(Object o) {
        // When PatchProxy reports the call as supported, its result is returned and none of the
        // field checks run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19745, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (o == null) {return false;}
        // Exact class comparison, so an instance of a subclass is never equal to this type.
        if (getClass() != o.getClass()) {return false;}
        final CardStageInfoQueryRequestType other = (CardStageInfoQueryRequestType) o;
        // All thirteen values must match under Objects.equals, with two nulls counting as a match.
        // The requestHead check relies on RequestHead's own equals.
        return !(!Objects.equals(this.requestHead, other.requestHead) || !Objects.equals(this.payToken, other.payToken) || !Objects
                .equals(this.paymentWayToken, other.paymentWayToken) || !Objects.equals(this.routerWayId, other.routerWayId) || !Objects
                .equals(this.cardAmount, other.cardAmount) || !Objects.equals(this.cardInfoId, other.cardInfoId) || !Objects
                .equals(this.cardNum, other.cardNum) || !Objects.equals(this.operateType, other.operateType) || !Objects
                .equals(this.selectedInsNum, other.selectedInsNum) || !Objects.equals(this.payDiscountToken, other.payDiscountToken) || !Objects
                .equals(this.serviceCharge, other.serviceCharge) || !Objects.equals(this.serviceChargeType, other.serviceChargeType) || !Objects
                .equals(this.brandId, other.brandId));
    }

    public String getBrandId() {
        return this.brandId;
    }

    public String getCardAmount() {
        return this.cardAmount;
    }

    public String getCardInfoId() {
        return this.cardInfoId;
    }

    /**
     * Returns the number exactly as stored; only toString applies mask.
     */
    public String getCardNum() {
        return this.cardNum;
    }

    public Integer getOperateType() {
        return this.operateType;
    }

    public String getPayDiscountToken() {
        return this.payDiscountToken;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public String getPaymentWayToken() {
        return this.paymentWayToken;
    }

    public String getRouterWayId() {
        return this.routerWayId;
    }

    public String getSelectedInsNum() {
        return this.selectedInsNum;
    }

    public String getServiceCharge() {
        return this.serviceCharge;
    }

    public Integer getServiceChargeType() {
        return this.serviceChargeType;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19746, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Hashes requestHead first, then the twelve own fields in the same order as equals, adding
        // 0 for each null. With everything null the result is 31 to the 13th power, wrapped to
        // int. Every field is mutable, so changing one after the request goes into a hash-based
        // collection leaves it under its old hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.requestHead == null) ? 0 : this.requestHead.hashCode());
        result = prime * result + ((this.payToken == null) ? 0 : this.payToken.hashCode());
        result = prime * result + ((this.paymentWayToken == null) ? 0 : this.paymentWayToken.hashCode());
        result = prime * result + ((this.routerWayId == null) ? 0 : this.routerWayId.hashCode());
        result = prime * result + ((this.cardAmount == null) ? 0 : this.cardAmount.hashCode());
        result = prime * result + ((this.cardInfoId == null) ? 0 : this.cardInfoId.hashCode());
        result = prime * result + ((this.cardNum == null) ? 0 : this.cardNum.hashCode());
        result = prime * result + ((this.operateType == null) ? 0 : this.operateType.hashCode());
        result = prime * result + ((this.selectedInsNum == null) ? 0 : this.selectedInsNum.hashCode());
        result = prime * result + ((this.payDiscountToken == null) ? 0 : this.payDiscountToken.hashCode());
        result = prime * result + ((this.serviceCharge == null) ? 0 : this.serviceCharge.hashCode());
        result = prime * result + ((this.serviceChargeType == null) ? 0 : this.serviceChargeType.hashCode());
        result = prime * result + ((this.brandId == null) ? 0 : this.brandId.hashCode());
        return result;
    }

    public void setBrandId(final String brandId) {
        this.brandId = brandId;
    }

    public void setCardAmount(final String cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setCardInfoId(final String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    /**
     * Stores the number as given, with no masking or format check on the way in.
     */
    public void setCardNum(final String cardNum) {
        this.cardNum = cardNum;
    }

    public void setOperateType(final Integer operateType) {
        this.operateType = operateType;
    }

    public void setPayDiscountToken(final String payDiscountToken) {
        this.payDiscountToken = payDiscountToken;
    }

    public void setPayToken(final String payToken) {
        this.payToken = payToken;
    }

    public void setPaymentWayToken(final String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public void setRouterWayId(final String routerWayId) {
        this.routerWayId = routerWayId;
    }

    public void setSelectedInsNum(final String selectedInsNum) {
        this.selectedInsNum = selectedInsNum;
    }

    public void setServiceCharge(final String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setServiceChargeType(final Integer serviceChargeType) {
        this.serviceChargeType = serviceChargeType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19747, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Labelled text of every field that equals compares. cardNum alone is passed through mask,
        // which this class inherits rather than defines. Any log built from this string therefore
        // shows the card number as mask returns it, not as stored.
        return MoreObjects.toStringHelper(this)
                .add("requestHead", this.requestHead)
                .add("payToken", this.payToken)
                .add("paymentWayToken", this.paymentWayToken)
                .add("routerWayId", this.routerWayId)
                .add("cardAmount", this.cardAmount)
                .add("cardInfoId", this.cardInfoId)
                .add("cardNum", mask(this.cardNum))
                .add("operateType", this.operateType)
                .add("selectedInsNum", this.selectedInsNum)
                .add("payDiscountToken", this.payDiscountToken)
                .add("serviceCharge", this.serviceCharge)
                .add("serviceChargeType", this.serviceChargeType)
                .add("brandId", this.brandId)
                .toString();
    }
}
