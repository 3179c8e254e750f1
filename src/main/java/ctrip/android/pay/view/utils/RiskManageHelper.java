/*
 * Builds the risk-control data for the half-screen payment flow as a pair of the submit request
 * info and a risk subtype. The request info always comes from PaymentRiskProxy when a cache bean
 * is given. The subtype is chosen either from the gift card list or from the first active
 * non-credit payment flag, and it is left null when nothing applies.
 */
package ctrip.android.pay.view.utils;

import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.risk.PaymentRiskProxy;

public final class RiskManageHelper {
    /**
     * Passed to PatchProxy.proxy; a supported result replaces the whole method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null cache bean yields a pair of two nulls rather than a null pair.
     */
    public static Pair<RiskSubmitRequestInfo, RiskSubtypeInfo> buildHalfRiskData(PaymentCacheBean paymentCacheBean) {
        RiskSubtypeInfo riskSubData = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean}, null, changeQuickRedirect, true, 23762, new Class[]{PaymentCacheBean.class});
        if (result.isSupported) {
            return (Pair) result.result;
        }
        RiskSubmitRequestInfo riskSubmitRequestInfo = null;
        if (paymentCacheBean != null) {
            riskSubmitRequestInfo = PaymentRiskProxy.buildRiskSubInfoFromRoutinePay(paymentCacheBean);
            // When gift cards cover the full amount, the subtype is the first entry built from the
            // travel ticket list, and the payment flags below are not consulted.
            if (riskSubmitRequestInfo.isGiftCardFull) {
                riskSubData = (RiskSubtypeInfo) RiskCtrlProcProxy.getGiftCardSelectListFromRoutinePay(paymentCacheBean.giftCardViewPageModel.getTravelTicketList()).get(0);
            } else {
                // Only the first matching flag in the order third pay, integral guarantee, cash,
                // take spend, then digital-currency pay decides the subtype. Credit card use has
                // no branch here, so a credit-only order leaves the subtype null.
                OrderSubmitPaymentModel orderSubmitPaymentModel = paymentCacheBean.orderSubmitPaymentModel;
                if (orderSubmitPaymentModel.isUseThirdPay) {
                    riskSubData = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
                } else if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
                    riskSubData = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Guarantee);
                } else if (orderSubmitPaymentModel.isUseCash) {
                    riskSubData = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Cash);
                } else if (orderSubmitPaymentModel.isUseTakeSpend) {
                    riskSubData = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway);
                } else if (PayUtil.isUseDCPay(orderSubmitPaymentModel.payEType)) {
                    riskSubData = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.DigiCcyPayway);
                }
            }
        }
        return Pair.create(riskSubmitRequestInfo, riskSubData);
    }
}
