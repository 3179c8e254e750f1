/*
 * Builds the RiskSubmitRequestInfo passed to risk-control verification by copying order, amount,
 * token and phone data out of a PaymentCacheBean. The routine-pay builder takes one of two paths.
 * It delegates to the take-spend builder only when the selected pay type contains TAKE_SPEND, the
 * init config supports SMS verification for it, and errorCode is neither 16 nor 17. In every other
 * case it fills the request itself from the cached risk view model and risk code. The take-spend
 * builder reads the phone from stageInfoModel and sets fixed values for riskCode, seniorType and
 * the SMS flag.
 */
package ctrip.android.pay.view.risk;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

public class PaymentRiskProxy extends RiskCtrlProcProxy {
    public static ChangeQuickRedirect changeQuickRedirect;
    //region 从普通模式构建RiskSubmitRequestInfo

    /**
     * 从普通模式构建RiskSubmitRequestInfo
     */
    @Deprecated
    public static RiskSubmitRequestInfo buildRiskSubInfoFromRoutinePay(PaymentCacheBean paymentCacheBean) {
        // All three conditions must hold; for example, TAKE_SPEND selected with support on but
        // errorCode 16 falls through to the else branch.
        if (PaymentType.containPayType(paymentCacheBean.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND) && CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() &&
                paymentCacheBean.errorCode != 16 && paymentCacheBean.errorCode != 17) {
            //当且支付方式为消费金额，并且风控code返回非支付,其他RiskSubmitRequestInfo取值为主流程
            return buildTakeSpendSubInfoFromRoutinePay(paymentCacheBean);
        } else {
            RiskSubmitRequestInfo requestInfo = new RiskSubmitRequestInfo();
            // Both showPhoneNumber and phoneNumber come from the same getter here, whereas the
            // take-spend path formats the display number separately from the raw one.
            requestInfo.showPhoneNumber = paymentCacheBean.riskVerifyViewModel.getRiskShowPhoneNumber();
            requestInfo.amount.priceValue = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
            requestInfo.orderID = paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
            // Assigned only on this path; the take-spend builder leaves exRateTransType at the
            // RiskSubmitRequestInfo default.
            requestInfo.exRateTransType = 2;
            requestInfo.requestID = paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId();
            requestInfo.buzTypeEnum = paymentCacheBean.busType;
            requestInfo.payType = paymentCacheBean.useEType;
            requestInfo.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
            // True when used travel money covers the whole main amount or more; with an amount of
            // 10000, using 10000 gives 0 <= 0, which is true, while using 6000 gives 4000, which
            // is false.
            requestInfo.isGiftCardFull = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue
                    - paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() <= 0L;
            requestInfo.riskCode = paymentCacheBean.riskCode;
            requestInfo.phoneNumber = paymentCacheBean.riskVerifyViewModel.getRiskShowPhoneNumber();
            MyAccountInformationModel accountInformationModel = paymentCacheBean.myAccountInfo;
            // Assigned only when the cache holds account info; otherwise the request keeps its own
            // default for myAccountInfo.
            if (accountInformationModel != null) {
                requestInfo.myAccountInfo = accountInformationModel;
            }
            requestInfo.riskControlVerifyCodeRule = paymentCacheBean.ristControlVerifyCodeRule;
            return requestInfo;
        }
    }

    /**
     * 从普通模式构建RiskSubmitRequestInfo,供消费金额使用
     */
    public static RiskSubmitRequestInfo buildTakeSpendSubInfoFromRoutinePay(PaymentCacheBean paymentCacheBean) {
        // Static method, so the proxy receives a null target and the static flag; a patched result
        // replaces everything below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 23180, new Class[]{PaymentCacheBean.class});
        if (result.isSupported) {
            return (RiskSubmitRequestInfo) result.result;
        }
        RiskSubmitRequestInfo requestInfo = new RiskSubmitRequestInfo();
        // The display number is derived through CardInforUtil, while the raw payPhone goes into
        // phoneNumber further down.
        requestInfo.showPhoneNumber = CardInforUtil.getSpecialPhoneNumber(paymentCacheBean.stageInfoModel.payPhone);
        requestInfo.amount.priceValue = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        requestInfo.orderID = paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
        requestInfo.requestID = paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId();
        requestInfo.buzTypeEnum = paymentCacheBean.busType;
        requestInfo.payType = paymentCacheBean.useEType;
        requestInfo.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        // Fixed to false on this path instead of being computed from gift card usage as the
        // routine branch does.
        requestInfo.isGiftCardFull = false;
        // These three values are constants here and ignore the riskCode held in the cache bean.
        requestInfo.riskCode = "84";
        requestInfo.seniorType = 128;
        requestInfo.isSMSVerifyWithTakeSpend = true;
        requestInfo.phoneNumber = paymentCacheBean.stageInfoModel.payPhone;
        MyAccountInformationModel accountInformationModel = paymentCacheBean.myAccountInfo;
        if (accountInformationModel != null) {
            requestInfo.myAccountInfo = accountInformationModel;
        }
        requestInfo.riskControlVerifyCodeRule = paymentCacheBean.ristControlVerifyCodeRule;
        return requestInfo;
    }
    //endregion
}
