/*
 * Holds the data a risk-control step needs, such as order and request IDs, business type, shown
 * and full phone numbers, pay token and card details, as public fields with defaults.
 * RiskControlFragment reads it to mask the phone number, tag log events and build its SMS
 * requests. clone hands off to clone2, which copies it through ViewModel.clone.
 */
package ctrip.android.pay.business.risk;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 提交时，各种风控的过程数据
 */
public class RiskSubmitRequestInfo extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * orderID, requestID and buzTypeEnum are turned into strings for every log call in
     * RiskControlFragment.
     */
    public long orderID = 0;
    public String requestID = "";
    public int buzTypeEnum = -1;
    public int payType = 0;
    /**
     * RiskControlFragment masks this value with CardInforUtil before showing it.
     */
    public String showPhoneNumber = "";
    public String phoneNumber = "";
    public String vChainToken;
    /**
     * These objects start non-null, so readers need no null check unless a caller replaces them.
     */
    public PriceType amount = new PriceType();
    public MyAccountInformationModel myAccountInfo;
    public int exRateTransType = 0;
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;// 支付方式
    public boolean isGiftCardFull = false;
    public SMSRule riskControlVerifyCodeRule = new SMSRule();
    public SendMsgCardInformationModel msgCardInformationModel = new SendMsgCardInformationModel();
    public String payToken = "";
    public boolean isNormalCard = true;
    public int seniorType = 8;

    /*是否走极速验证签约流程*/
    public boolean isSMSVerifyWithTakeSpend = false;

    public String riskCode ;
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14914, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }

        // Returns clone2's result, which can be null.
        return clone2();
    }

    public RiskSubmitRequestInfo clone2(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14913, new Class[0]);
        if (result.isSupported) {
            return (RiskSubmitRequestInfo) result.result;
        }

        // Stays null when super.clone throws; the exception is only logged, so callers get null
        // back rather than an exception.
        RiskSubmitRequestInfo info = null;
        try {
            info = (RiskSubmitRequestInfo)super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return info;
    }


}
