/*
 * Holds the reply to a payment submission as a mutable bean of nullable public fields plus the
 * inherited head, filled either one field at a time through the setters or all at once through the
 * long constructor. The getters and setters only read and write fields, with no checks and no
 * copying of the lists they are given. Value semantics come from equals and hashCode, which cover
 * the same 27 values (the 26 declared fields and head), so objects that are equal always hash
 * alike. toString prints those values in the same order. Before doing their own work, equals,
 * hashCode and toString each ask the Robust patch proxy whether a replacement result should be
 * used instead.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Instances compare by value; because equals requires the exact same runtime class, an instance of
 * a subclass never equals a SubmitPaymentResponse, even when every field matches.
 */
public class SubmitPaymentResponse extends PayHttpBaseResponse {
    /**
     * Static and so shared by all instances; equals, hashCode and toString each pass it to
     * PatchProxy.proxy, and the proxy's answer decides whether a patched result replaces the code
     * in that method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    /**
     * Every field here is a reference type, so each is null after the no-argument constructor
     * until something assigns it; nothing in this class fills in defaults.
     */
    public Long orderIdExtend;
    public String extend;
    public String payNo;
    public List<RiskAndPwdInfo> riskAndPwdInfos;
    public String vChainToken;
    public List<GuideInfo> guideInfos;
    public ThirdPayPackage thirdPartyInfo;
    public List<KeyValueItem> threedsInfos;
    public List<PayDiscountInfo> discountInfos;
    public String discountAmount;
    public String discountDisabledDisplay;
    public Integer orderLeftTime;
    public Integer thresholdTime;
    public String cardInfoId;
    /**
     * Declared as ArrayList rather than List, so the setter and the constructor accept only an
     * ArrayList or a subclass of it.
     */
    public ArrayList<DccInfo> dccInfos;
    public String weixinDaifuUrl;
    public Integer notifyOptType;
    public List<KeyValueItem> largeRemittanceInfos;
    public String jsonExtend;
    public String tokenData;
    public Integer vCodeStatus;
    public String tradeNo;
    public String sendPhone;
    public String sendPhoneAreaCode;
    public String showPhoneNo;
    /**
     * A boxed Integer, so it can be null, although the long constructor always stores a non-null
     * value here.
     */
    public Integer rcErrorType;

    /**
     * Leaves all fields, including the inherited head, at null so that callers can set them one by
     * one.
     */
    public SubmitPaymentResponse() {
    }

    /**
     * Stores each argument directly in its field, keeping the list references as given, so later
     * changes to those lists show through this object. The parameter order is not the field order.
     * rcErrorType is taken as a primitive int and boxed, so an object built here never has a null
     * rcErrorType.
     */
    public SubmitPaymentResponse(ResponseHead head, String payNo, List<RiskAndPwdInfo> riskAndPwdInfos,
        String vChainToken, Integer vCodeStatus, List<GuideInfo> guideInfos
        , ThirdPayPackage thirdPartyInfo, List<KeyValueItem> threedsInfos, List<PayDiscountInfo> discountInfos
        , List<KeyValueItem> largeRemittanceInfos, String discountAmount
        , String discountDisabledDisplay, Integer orderLeftTime, Integer thresholdTime, String cardInfoId,
        ArrayList<DccInfo> dccInfos, String weixinDaifuUrl, Integer notifyOptType,
        String tokenData
        , String sendPhone, String sendPhoneAreaCode, String showPhoneNo, Long orderIdExtend, String extend
        , String jsonExtend,String tradeNo, int rcErrorType) {
        // head is not declared in this class; it is the field inherited from PayHttpBaseResponse.
        this.head = head;
        this.payNo = payNo;
        this.riskAndPwdInfos = riskAndPwdInfos;
        this.vChainToken = vChainToken;
        this.vCodeStatus = vCodeStatus;
        this.guideInfos = guideInfos;
        this.thirdPartyInfo = thirdPartyInfo;
        this.threedsInfos = threedsInfos;
        this.discountInfos = discountInfos;
        this.largeRemittanceInfos = largeRemittanceInfos;
        this.discountAmount = discountAmount;
        this.discountDisabledDisplay = discountDisabledDisplay;
        this.orderLeftTime = orderLeftTime;
        this.thresholdTime = thresholdTime;
        this.cardInfoId = cardInfoId;
        this.dccInfos = dccInfos;
        this.weixinDaifuUrl = weixinDaifuUrl;
        this.notifyOptType = notifyOptType;
        this.tokenData = tokenData;
        this.sendPhone = sendPhone;
        this.sendPhoneAreaCode = sendPhoneAreaCode;
        this.showPhoneNo = showPhoneNo;
        this.orderIdExtend = orderIdExtend;
        this.extend = extend;
        this.jsonExtend = jsonExtend;
        this.tradeNo=tradeNo;
        this.rcErrorType=rcErrorType;
    }


    public String getCardInfoId() {
        return cardInfoId;
    }

    public ArrayList<DccInfo> getDccInfos() {
        return dccInfos;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountDisabledDisplay() {
        return discountDisabledDisplay;
    }

    public List<PayDiscountInfo> getDiscountInfos() {
        return discountInfos;
    }

    public String getExtend() {
        return extend;
    }

    public List<GuideInfo> getGuideInfos() {
        return guideInfos;
    }

    public String getJsonExtend() {
        return jsonExtend;
    }

    public List<KeyValueItem> getLargeRemittanceInfos() {
        return largeRemittanceInfos;
    }

    public Integer getNotifyOptType() {
        return notifyOptType;
    }

    public Long getOrderIdExtend() {
        return orderIdExtend;
    }

    public Integer getOrderLeftTime() {
        return orderLeftTime;
    }

    public String getPayNo() {
        return payNo;
    }

    /**
     * Returns null for an object built with the no-argument constructor and never set, so a caller
     * that unboxes the result to int must check for null first.
     */
    public Integer getRcErrorType() {
        return rcErrorType;
    }

    /**
     * Returns the stored list itself and not a copy, so changes made by the caller also change
     * this response and its hashCode.
     */
    public List<RiskAndPwdInfo> getRiskAndPwdInfos() {
        return riskAndPwdInfos;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public String getSendPhoneAreaCode() {
        return sendPhoneAreaCode;
    }

    public String getShowPhoneNo() {
        return showPhoneNo;
    }

    public ThirdPayPackage getThirdPartyInfo() {
        return thirdPartyInfo;
    }

    public List<KeyValueItem> getThreedsInfos() {
        return threedsInfos;
    }

    public Integer getThresholdTime() {
        return thresholdTime;
    }

    public String getTokenData() {
        return tokenData;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getVChainToken() {
        return vChainToken;
    }

    public Integer getVCodeStatus() {
        return vCodeStatus;
    }

    public String getWeixinDaifuUrl() {
        return weixinDaifuUrl;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    /**
     * Takes ArrayList, matching the field's declared type, so a plain List has to be wrapped or
     * copied first.
     */
    public void setDccInfos(ArrayList<DccInfo> dccInfos) {
        this.dccInfos = dccInfos;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountDisabledDisplay(String discountDisabledDisplay) {
        this.discountDisabledDisplay = discountDisabledDisplay;
    }

    public void setDiscountInfos(List<PayDiscountInfo> discountInfos) {
        this.discountInfos = discountInfos;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setGuideInfos(List<GuideInfo> guideInfos) {
        this.guideInfos = guideInfos;
    }

    public void setJsonExtend(String jsonExtend) {
        this.jsonExtend = jsonExtend;
    }

    public void setLargeRemittanceInfos(List<KeyValueItem> largeRemittanceInfos) {
        this.largeRemittanceInfos = largeRemittanceInfos;
    }

    public void setNotifyOptType(Integer notifyOptType) {
        this.notifyOptType = notifyOptType;
    }

    public void setOrderIdExtend(Long orderIdExtend) {
        this.orderIdExtend = orderIdExtend;
    }

    public void setOrderLeftTime(Integer orderLeftTime) {
        this.orderLeftTime = orderLeftTime;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    /**
     * Unlike the long constructor, this accepts null and stores it as given.
     */
    public void setRcErrorType(Integer rcErrorType) {
        this.rcErrorType = rcErrorType;
    }

    public void setRiskAndPwdInfos(List<RiskAndPwdInfo> riskAndPwdInfos) {
        this.riskAndPwdInfos = riskAndPwdInfos;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public void setSendPhoneAreaCode(String sendPhoneAreaCode) {
        this.sendPhoneAreaCode = sendPhoneAreaCode;
    }

    public void setShowPhoneNo(String showPhoneNo) {
        this.showPhoneNo = showPhoneNo;
    }

    public void setThirdPartyInfo(ThirdPayPackage thirdPartyInfo) {
        this.thirdPartyInfo = thirdPartyInfo;
    }

    public void setThreedsInfos(List<KeyValueItem> threedsInfos) {
        this.threedsInfos = threedsInfos;
    }

    public void setThresholdTime(Integer thresholdTime) {
        this.thresholdTime = thresholdTime;
    }

    public void setTokenData(String tokenData) {
        this.tokenData = tokenData;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setVChainToken(String vChainToken) {
        this.vChainToken = vChainToken;
    }

    public void setVCodeStatus(Integer vCodeStatus) {
        this.vCodeStatus = vCodeStatus;
    }

    public void setWeixinDaifuUrl(String weixinDaifuUrl) {
        this.weixinDaifuUrl = weixinDaifuUrl;
    }

    /**
     * Folds the 27 values together with the usual multiply-by-31 scheme, counting a null value as
     * 0. Example: if head hashes to 1, headHash is (1 + 31) * 31 = 992, and a null payNo then
     * gives payNoHash = 992 * 31 = 30752. Moving any step changes every hash, and any field added
     * to equals must also be added here, or objects that are equal could hash differently.
     */
    public int hashCode() {
        // When a patch covers this method, the proxy reports isSupported and its boxed Integer is
        // returned without running the computation below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19923, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        ResponseHead head = this.head;
        // Holds the hash of the final value, largeRemittanceInfos, and stays 0 when that list is
        // null.
        int i = 0;
        // int arithmetic wraps silently once the running value passes the int range after a few
        // multiplications; the result is still the same for the same inputs, which is all hashCode
        // needs.
        int headHash = ((head == null ? 0 : head.hashCode()) + 31) * 31;
        String payNo = this.payNo;
        int payNoHash = (headHash + (payNo == null ? 0 : payNo.hashCode())) * 31;
        List<RiskAndPwdInfo> riskAndPwdInfos = this.riskAndPwdInfos;
        // A list's hash depends on the order of its elements and on each element's own hashCode,
        // so the same items in a different order give a different result.
        int riskAndPwdInfosHash = (payNoHash + (riskAndPwdInfos == null ? 0 : riskAndPwdInfos.hashCode())) * 31;
        String vChainToken = this.vChainToken;
        int vChainTokenHash = (riskAndPwdInfosHash + (vChainToken == null ? 0 : vChainToken.hashCode())) * 31;
        Integer vCodeStatus = this.vCodeStatus;
        int vCodeStatusHash = (vChainTokenHash + (vCodeStatus == null ? 0 : vCodeStatus.hashCode())) * 31;
        List<GuideInfo> guideInfos = this.guideInfos;
        int guideInfosHash = (vCodeStatusHash + (guideInfos == null ? 0 : guideInfos.hashCode())) * 31;
        ThirdPayPackage thirdPartyInfo = this.thirdPartyInfo;
        int thirdPartyInfoHash = (guideInfosHash + (thirdPartyInfo == null ? 0 : thirdPartyInfo.hashCode())) * 31;
        List<KeyValueItem> threedsInfos = this.threedsInfos;
        int threedsInfosHash = (thirdPartyInfoHash + (threedsInfos == null ? 0 : threedsInfos.hashCode())) * 31;
        List<PayDiscountInfo> discountInfos = this.discountInfos;
        int discountInfosHash = (threedsInfosHash + (discountInfos == null ? 0 : discountInfos.hashCode())) * 31;
        String discountAmount = this.discountAmount;
        int discountAmountHash = (discountInfosHash + (discountAmount == null ? 0 : discountAmount.hashCode())) * 31;
        String discountDisabledDisplay = this.discountDisabledDisplay;
        int discountDisabledDisplayHash = (discountAmountHash + (discountDisabledDisplay == null ? 0 : discountDisabledDisplay.hashCode())) * 31;
        Integer orderLeftTime = this.orderLeftTime;
        int orderLeftTimeHash = (discountDisabledDisplayHash + (orderLeftTime == null ? 0 : orderLeftTime.hashCode())) * 31;
        Integer thresholdTime = this.thresholdTime;
        int thresholdTimeHash = (orderLeftTimeHash + (thresholdTime == null ? 0 : thresholdTime.hashCode())) * 31;
        String cardInfoId = this.cardInfoId;
        int cardInfoIdHash = (thresholdTimeHash + (cardInfoId == null ? 0 : cardInfoId.hashCode())) * 31;
        ArrayList<DccInfo> dccInfos = this.dccInfos;
        int dccInfosHash = (cardInfoIdHash + (dccInfos == null ? 0 : dccInfos.hashCode())) * 31;
        String weixinDaifuUrl = this.weixinDaifuUrl;
        int weixinDaifuUrlHash = (dccInfosHash + (weixinDaifuUrl == null ? 0 : weixinDaifuUrl.hashCode())) * 31;
        Integer notifyOptType = this.notifyOptType;
        int notifyOptTypeHash = (weixinDaifuUrlHash + (notifyOptType == null ? 0 : notifyOptType.hashCode())) * 31;
        String tokenData = this.tokenData;
        int tokenDataHash = (notifyOptTypeHash + (tokenData == null ? 0 : tokenData.hashCode())) * 31;
        String sendPhone = this.sendPhone;
        int sendPhoneHash = (tokenDataHash + (sendPhone == null ? 0 : sendPhone.hashCode())) * 31;
        String sendPhoneAreaCode = this.sendPhoneAreaCode;
        int sendPhoneAreaCodeHash = (sendPhoneHash + (sendPhoneAreaCode == null ? 0 : sendPhoneAreaCode.hashCode())) * 31;
        String showPhoneNo = this.showPhoneNo;
        int showPhoneNoHash = (sendPhoneAreaCodeHash + (showPhoneNo == null ? 0 : showPhoneNo.hashCode())) * 31;
        Long orderIdExtend = this.orderIdExtend;
        int orderIdExtendHash = (showPhoneNoHash + (orderIdExtend == null ? 0 : orderIdExtend.hashCode())) * 31;
        String extend = this.extend;
        int extendHash = (orderIdExtendHash + (extend == null ? 0 : extend.hashCode())) * 31;
        String jsonExtend = this.jsonExtend;
        int jsonExtendHash = (extendHash + (jsonExtend == null ? 0 : jsonExtend.hashCode())) * 31;
        Integer rcErrorType = this.rcErrorType;
        int rcErrorTypeHash = (jsonExtendHash + (rcErrorType == null ? 0 : rcErrorType.hashCode())) * 31;
        String tradeNo = this.tradeNo;
        // tradeNo is folded in after rcErrorType, which is the order used by equals and toString
        // and not the order of the constructor's parameters.
        int tradeNoHash = (rcErrorTypeHash + (tradeNo == null ? 0 : tradeNo.hashCode())) * 31;
        List<KeyValueItem> largeRemittanceInfos = this.largeRemittanceInfos;
        // The last value is added without a final multiply by 31, the same as the last step of the
        // usual scheme.
        if (largeRemittanceInfos != null) {
            i = largeRemittanceInfos.hashCode();
        }
        return tradeNoHash + i;
    }

    /**
     * Returns true only when obj has exactly this runtime class and all 27 values match under
     * Objects.equals, where two nulls count as equal and lists must match element by element in
     * the same order.
     */
    public boolean equals(Object obj) {
        // A patched result arrives as a boxed Boolean and is unboxed and returned in place of the
        // comparison below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19922, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Checked before obj.getClass() is called, so a null argument returns false instead of
        // throwing.
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so equality stays symmetric between this class and
        // any subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SubmitPaymentResponse submitPaymentResponse = (SubmitPaymentResponse) obj;
        // Stops at the first value that differs. head is compared through its own equals, so two
        // responses whose heads do not override equals match only when they share the same head
        // object.
        if (Objects.equals(this.head, submitPaymentResponse.head) && Objects.equals(this.payNo, submitPaymentResponse.payNo) && Objects.equals(this.riskAndPwdInfos, submitPaymentResponse.riskAndPwdInfos) && Objects.equals(this.vChainToken, submitPaymentResponse.vChainToken) && Objects.equals(this.vCodeStatus, submitPaymentResponse.vCodeStatus) && Objects.equals(this.guideInfos, submitPaymentResponse.guideInfos) && Objects.equals(this.thirdPartyInfo, submitPaymentResponse.thirdPartyInfo) && Objects.equals(this.threedsInfos, submitPaymentResponse.threedsInfos) && Objects.equals(this.discountInfos, submitPaymentResponse.discountInfos) && Objects.equals(this.discountAmount, submitPaymentResponse.discountAmount) && Objects.equals(this.discountDisabledDisplay, submitPaymentResponse.discountDisabledDisplay) && Objects.equals(this.orderLeftTime, submitPaymentResponse.orderLeftTime) && Objects.equals(this.thresholdTime, submitPaymentResponse.thresholdTime) && Objects.equals(this.cardInfoId, submitPaymentResponse.cardInfoId) && Objects.equals(this.dccInfos, submitPaymentResponse.dccInfos) && Objects.equals(this.weixinDaifuUrl, submitPaymentResponse.weixinDaifuUrl) && Objects.equals(this.notifyOptType, submitPaymentResponse.notifyOptType) && Objects.equals(this.tokenData, submitPaymentResponse.tokenData) && Objects.equals(this.sendPhone, submitPaymentResponse.sendPhone) && Objects.equals(this.sendPhoneAreaCode, submitPaymentResponse.sendPhoneAreaCode) && Objects.equals(this.showPhoneNo, submitPaymentResponse.showPhoneNo) && Objects.equals(this.orderIdExtend, submitPaymentResponse.orderIdExtend) && Objects.equals(this.extend, submitPaymentResponse.extend) && Objects.equals(this.jsonExtend, submitPaymentResponse.jsonExtend) && Objects.equals(this.rcErrorType, submitPaymentResponse.rcErrorType) && Objects.equals(this.tradeNo, submitPaymentResponse.tradeNo) && Objects.equals(this.largeRemittanceInfos, submitPaymentResponse.largeRemittanceInfos)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the patched string when the proxy supplies one; otherwise it adds all 27 values by name
     * through MoreObjects.toStringHelper, in the same order as equals, so null fields and whole
     * lists appear in the output.
     */
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19924, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : MoreObjects.toStringHelper(this).add("head", this.head).add("payNo", this.payNo).add("riskAndPwdInfos", this.riskAndPwdInfos).add("vChainToken", this.vChainToken).add("vCodeStatus", this.vCodeStatus).add("guideInfos", this.guideInfos).add("thirdPartyInfo", this.thirdPartyInfo).add("threedsInfos", this.threedsInfos).add("discountInfos", this.discountInfos).add("discountAmount", this.discountAmount).add("discountDisabledDisplay", this.discountDisabledDisplay).add("orderLeftTime", this.orderLeftTime).add("thresholdTime", this.thresholdTime).add("cardInfoId", this.cardInfoId).add("dccInfos", this.dccInfos).add("weixinDaifuUrl", this.weixinDaifuUrl).add("notifyOptType", this.notifyOptType).add("tokenData", this.tokenData).add("sendPhone", this.sendPhone).add("sendPhoneAreaCode", this.sendPhoneAreaCode).add("showPhoneNo", this.showPhoneNo).add("orderIdExtend", this.orderIdExtend).add("extend", this.extend).add("jsonExtend", this.jsonExtend).add("rcErrorType", this.rcErrorType).add("tradeNo", this.tradeNo).add("largeRemittanceInfos", this.largeRemittanceInfos).toString();
    }
}
