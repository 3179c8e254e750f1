/*
 * Gathers what a card payment request carries: the amount as text, routing, the card reference and
 * discount and point cache tokens. It also holds token and fee details, two numeric type codes, a
 * list of modified field names, installment details, a terms URL, a save-card flag and an
 * extension string. All sixteen fields are public, nullable and exposed through getters and
 * setters, and nothing here validates or links them. equals, hashCode and toString give
 * PatchProxy.proxy the first chance to answer. Otherwise they cover all sixteen fields in one
 * fixed order, so on that path equal instances hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CardInfo implements Serializable {

    /**
     * Static hook handed to every PatchProxy.proxy call in this class; its result is used only
     * when it reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The amount stays a String; this class never parses, rounds or compares it numerically, only
     * by text in equals.
     */
    public String payAmount;
    public RouterInfo routerInfo;
    public CardElementInfo cardElementInfo;
    public String discountCacheToken;
    /**
     * A list of discount tokens kept apart from the single discountCacheToken. Null and an empty
     * list differ here: Objects.equals rejects that pair, and hashCode adds 0 for null but 1 for
     * an empty list.
     */
    public List<String> allCurrentDiscountCacheToken;
    public String cardPointCacheToken;
    public String cardPointValue;
    public TokenInfo tokenInfo;
    public ObFeeInfo obFeeInfo;
    /**
     * Boxed codes, so null can stand for unset. Objects.equals compares Integer values, not
     * references, and Integer.hashCode is the int value itself.
     */
    public Integer transType;
    public Integer operateType;
    /**
     * Compared and hashed as a List, so the same names in a different order make two instances
     * unequal.
     */
    public List<String> modifyFields;
    public CardInstallmentDetail installmentInfo;
    public String tdsTermUrl;
    /**
     * Boxed flag with three states: null, true and false.
     */
    public Boolean isSaveUsedCard;
    public String extend;
    /**
     * A fixed version id, so Java serialization uses this constant rather than one computed from
     * the class shape.
     */
    private static final long serialVersionUID = 1;

    /**
     * Parameters follow the field declaration order, and cardInstallmentDetail is stored into
     * installmentInfo. Both lists are kept by reference, so later changes by the caller are
     * visible through this object and affect equals and hashCode.
     */
    public CardInfo(String payAmount, RouterInfo routerInfo, CardElementInfo cardElementInfo, String discountCacheToken, List<String> allCurrentDiscountCacheToken, String cardPointCacheToken, String cardPointValue, TokenInfo tokenInfo, ObFeeInfo obFeeInfo, Integer transType, Integer operateType, List<String> modifyFields, CardInstallmentDetail cardInstallmentDetail, String tdsTermUrl, Boolean isSaveUsedCard, String extend) {
        this.payAmount = payAmount;
        this.routerInfo = routerInfo;
        this.cardElementInfo = cardElementInfo;
        this.discountCacheToken = discountCacheToken;
        this.allCurrentDiscountCacheToken = allCurrentDiscountCacheToken;
        this.cardPointCacheToken = cardPointCacheToken;
        this.cardPointValue = cardPointValue;
        this.tokenInfo = tokenInfo;
        this.obFeeInfo = obFeeInfo;
        this.transType = transType;
        this.operateType = operateType;
        this.modifyFields = modifyFields;
        this.installmentInfo = cardInstallmentDetail;
        this.tdsTermUrl = tdsTermUrl;
        this.isSaveUsedCard = isSaveUsedCard;
        this.extend = extend;
    }

    /**
     * Every field starts null here, including the boxed type codes and the flag.
     */
    public CardInfo() {
    }

    @Override
    public boolean equals(Object o) {
        ChangeQuickRedirect changeQuickRedirect = CardInfo.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19736, new Class[]{Object.class});
        // A supported proxy result replaces the sixteen-field comparison below.
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Null is never equal; there is no identity shortcut, so comparing with itself still
        // checks each field.
        if (o == null) {
            return false;
        }
        // Exact class match, so a subclass instance with the same data is never equal.
        if (getClass() != o.getClass()) {
            return false;
        }
        CardInfo cardInfo = (CardInfo) o;
        // Checks all sixteen fields with Objects.equals and stops at the first mismatch. Two nulls
        // count as equal, but null against an empty string or an empty list does not.
        return !Objects.equals(this.payAmount, cardInfo.payAmount) || !Objects.equals(this.routerInfo, cardInfo.routerInfo) || !Objects.equals(this.cardElementInfo, cardInfo.cardElementInfo) || !Objects.equals(this.discountCacheToken, cardInfo.discountCacheToken) || !Objects.equals(this.allCurrentDiscountCacheToken, cardInfo.allCurrentDiscountCacheToken) || !Objects.equals(this.cardPointCacheToken, cardInfo.cardPointCacheToken) || !Objects.equals(this.cardPointValue, cardInfo.cardPointValue) || !Objects.equals(this.tokenInfo, cardInfo.tokenInfo) || !Objects.equals(this.obFeeInfo, cardInfo.obFeeInfo) || !Objects.equals(this.transType, cardInfo.transType) || !Objects.equals(this.operateType, cardInfo.operateType) || !Objects.equals(this.modifyFields, cardInfo.modifyFields) || !Objects.equals(this.installmentInfo, cardInfo.installmentInfo) || !Objects.equals(this.tdsTermUrl, cardInfo.tdsTermUrl) || !Objects.equals(this.isSaveUsedCard, cardInfo.isSaveUsedCard) || !Objects.equals(this.extend, cardInfo.extend) ? false : true;
    }

    public List<String> getAllCurrentDiscountCacheToken() {
        return this.allCurrentDiscountCacheToken;
    }

    public CardElementInfo getCardElementInfo() {
        return this.cardElementInfo;
    }

    public String getCardPointCacheToken() {
        return this.cardPointCacheToken;
    }

    public String getCardPointValue() {
        return this.cardPointValue;
    }

    public String getDiscountCacheToken() {
        return this.discountCacheToken;
    }

    public String getExtend() {
        return this.extend;
    }

    public CardInstallmentDetail getInstallmentInfo() {
        return this.installmentInfo;
    }

    public List<String> getModifyFields() {
        return this.modifyFields;
    }

    public ObFeeInfo getObFeeInfo() {
        return this.obFeeInfo;
    }

    public Integer getOperateType() {
        return this.operateType;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    public RouterInfo getRouterInfo() {
        return this.routerInfo;
    }

    public String getTdsTermUrl() {
        return this.tdsTermUrl;
    }

    public TokenInfo getTokenInfo() {
        return this.tokenInfo;
    }

    public Integer getTransType() {
        return this.transType;
    }

    public int hashCode() {
        ChangeQuickRedirect changeQuickRedirect = CardInfo.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19737, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        String payAmount = this.payAmount;
        // The same 31-based fold runs over sixteen fields, with null as 0. For example, payAmount
        // "1" (hash 49) gives (49+31)*31 = 2480 here. Int arithmetic wraps silently, since 31^16
        // exceeds the int range, so the total is only meaningful as a hash.
        int hashCode = ((payAmount == null ? 0 : payAmount.hashCode()) + 31) * 31;
        RouterInfo routerInfo = this.routerInfo;
        int hashCode2 = (hashCode + (routerInfo == null ? 0 : routerInfo.hashCode())) * 31;
        CardElementInfo cardElementInfo = this.cardElementInfo;
        int hashCode3 = (hashCode2 + (cardElementInfo == null ? 0 : cardElementInfo.hashCode())) * 31;
        String discountCacheToken = this.discountCacheToken;
        int hashCode4 = (hashCode3 + (discountCacheToken == null ? 0 : discountCacheToken.hashCode())) * 31;
        List<String> allCurrentDiscountCacheToken = this.allCurrentDiscountCacheToken;
        int hashCode5 = (hashCode4 + (allCurrentDiscountCacheToken == null ? 0 : allCurrentDiscountCacheToken.hashCode())) * 31;
        String cardPointCacheToken = this.cardPointCacheToken;
        int hashCode6 = (hashCode5 + (cardPointCacheToken == null ? 0 : cardPointCacheToken.hashCode())) * 31;
        String cardPointValue = this.cardPointValue;
        int hashCode7 = (hashCode6 + (cardPointValue == null ? 0 : cardPointValue.hashCode())) * 31;
        TokenInfo tokenInfo = this.tokenInfo;
        int hashCode8 = (hashCode7 + (tokenInfo == null ? 0 : tokenInfo.hashCode())) * 31;
        ObFeeInfo obFeeInfo = this.obFeeInfo;
        int hashCode9 = (hashCode8 + (obFeeInfo == null ? 0 : obFeeInfo.hashCode())) * 31;
        Integer transType = this.transType;
        int hashCode10 = (hashCode9 + (transType == null ? 0 : transType.hashCode())) * 31;
        Integer operateType = this.operateType;
        int hashCode11 = (hashCode10 + (operateType == null ? 0 : operateType.hashCode())) * 31;
        List<String> modifyFields = this.modifyFields;
        int hashCode12 = (hashCode11 + (modifyFields == null ? 0 : modifyFields.hashCode())) * 31;
        CardInstallmentDetail cardInstallmentDetail = this.installmentInfo;
        int hashCode13 = (hashCode12 + (cardInstallmentDetail == null ? 0 : cardInstallmentDetail.hashCode())) * 31;
        String tdsTermUrl = this.tdsTermUrl;
        int hashCode14 = (hashCode13 + (tdsTermUrl == null ? 0 : tdsTermUrl.hashCode())) * 31;
        Boolean isSaveUsedCard = this.isSaveUsedCard;
        // Boolean.hashCode gives 1231 for true and 1237 for false, so an unset flag (0) hashes
        // differently from either value.
        int hashCode15 = (hashCode14 + (isSaveUsedCard == null ? 0 : isSaveUsedCard.hashCode())) * 31;
        String extend = this.extend;
        return hashCode15 + (extend != null ? extend.hashCode() : 0);
    }

    /**
     * Returns the boxed flag as stored. Code that unboxes it into a boolean gets a
     * NullPointerException when the flag is unset.
     */
    public Boolean isIsSaveUsedCard() {
        return this.isSaveUsedCard;
    }

    public void setAllCurrentDiscountCacheToken(List<String> allCurrentDiscountCacheToken) {
        this.allCurrentDiscountCacheToken = allCurrentDiscountCacheToken;
    }

    public void setCardElementInfo(CardElementInfo cardElementInfo) {
        this.cardElementInfo = cardElementInfo;
    }

    public void setCardPointCacheToken(String cardPointCacheToken) {
        this.cardPointCacheToken = cardPointCacheToken;
    }

    public void setCardPointValue(String cardPointValue) {
        this.cardPointValue = cardPointValue;
    }

    public void setDiscountCacheToken(String discountCacheToken) {
        this.discountCacheToken = discountCacheToken;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * The setter is named after the field, not the constructor parameter, and it replaces
     * installmentInfo directly.
     */
    public void setInstallmentInfo(CardInstallmentDetail cardInstallmentDetail) {
        this.installmentInfo = cardInstallmentDetail;
    }

    public void setIsSaveUsedCard(Boolean isSaveUsedCard) {
        this.isSaveUsedCard = isSaveUsedCard;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits to that list change this
     * object's equality and hash.
     */
    public void setModifyFields(List<String> modifyFields) {
        this.modifyFields = modifyFields;
    }

    public void setObFeeInfo(ObFeeInfo obFeeInfo) {
        this.obFeeInfo = obFeeInfo;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    public void setTdsTermUrl(String tdsTermUrl) {
        this.tdsTermUrl = tdsTermUrl;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setTransType(Integer transType) {
        this.transType = transType;
    }

    public String toString() {
        ChangeQuickRedirect changeQuickRedirect = CardInfo.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19738, new Class[0]);
        // Without a proxy result, prints all sixteen fields by name in the same order equals and
        // hashCode use.
        return proxy.isSupported ? (String) proxy.result : MoreObjects.toStringHelper(this).add("payAmount", this.payAmount).add("routerInfo", this.routerInfo).add("cardElementInfo", this.cardElementInfo).add("discountCacheToken", this.discountCacheToken).add("allCurrentDiscountCacheToken", this.allCurrentDiscountCacheToken).add("cardPointCacheToken", this.cardPointCacheToken).add("cardPointValue", this.cardPointValue).add("tokenInfo", this.tokenInfo).add("obFeeInfo", this.obFeeInfo).add("transType", this.transType).add("operateType", this.operateType).add("modifyFields", this.modifyFields).add("installmentInfo", this.installmentInfo).add("tdsTermUrl", this.tdsTermUrl).add("isSaveUsedCard", this.isSaveUsedCard).add("extend", this.extend).toString();
    }
}
