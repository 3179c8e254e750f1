/*
 * Builds a risk-control request from the fast pay cache bean and opens the rich SMS verification
 * as a half-screen fragment. buildFastRiskSubInfo copies the order ids, amount, token, risk code
 * and phone number into a RiskSubmitRequestInfo, and adds card fields only for a bank-card
 * selection. goToRiskCtrlFragment chooses a RiskSubtypeInfo from the gift-card state or the
 * selectPayType bits. It wraps the request and the subtype in a FastPaySMSRiskVerifyPresenter and
 * shows the half home fragment before pushing the verification fragment. The verification result
 * goes back through IExcuteBlockProcess: excuteBlockProcess for a RiskSubtypeInfo,
 * backFromRiskCtrl otherwise.
 */
package ctrip.android.pay.fastpay.function.risk;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter;
import ctrip.android.pay.business.utils.PayUIUtils;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.fastpay.FastPayConstant;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayUtils;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;

import org.jetbrains.annotations.Nullable;

public class FastPayRiskProxy extends RiskCtrlProcProxy{


    /**
     * Reads orderInfoModel and payOrderCommModel without null checks, so the cache bean must
     * already hold a loaded order. Both showPhoneNumber and phoneNumber take riskShowPhoneNumber.
     */
    private static RiskSubmitRequestInfo buildFastRiskSubInfo(FastPayCacheBean cacheBean, boolean isGiftCardFull){
        RiskSubmitRequestInfo mRiskSubInfo = new RiskSubmitRequestInfo();
        mRiskSubInfo.orderID = cacheBean.orderInfoModel.payOrderCommModel.getOrderId();
        mRiskSubInfo.requestID = cacheBean.orderInfoModel.payOrderCommModel.getRequestId();
        mRiskSubInfo.buzTypeEnum = cacheBean.busType;
        mRiskSubInfo.payType = cacheBean.useEType;
        mRiskSubInfo.amount.priceValue = (cacheBean.orderInfoModel.mainOrderAmount).priceValue;
        mRiskSubInfo.showPhoneNumber = cacheBean.riskShowPhoneNumber;
        mRiskSubInfo.payToken = cacheBean.orderInfoModel.payOrderCommModel.getPayToken();

        // Bit 2 of payExtend selects the exchange-rate mode. For example, payExtend 6 (binary 110)
        // gives exRateTransType 1, and payExtend 4 (binary 100) gives 2.
        if ((cacheBean.payExtend & 2) == 2) {
            mRiskSubInfo.exRateTransType = 1;
        } else {
            mRiskSubInfo.exRateTransType = 2;
        }
        mRiskSubInfo.isGiftCardFull = isGiftCardFull;
        mRiskSubInfo.riskCode = cacheBean.riskCode;
        mRiskSubInfo.vChainToken = cacheBean.vChainToken;
        mRiskSubInfo.phoneNumber = cacheBean.riskShowPhoneNumber;

        // Card details are sent only when a card is selected and selectPayType has bit 2, the
        // value the pre-select presenter sets for bank card. A third-party selection with a stale
        // selected card leaves msgCardInformationModel untouched.
        if(cacheBean.selectedPayInfo != null && cacheBean.selectedPayInfo.getSelectedCard() != null){
            // bank card pay
            if((cacheBean.selectedPayInfo.selectPayType & 2) == 2) {
                mRiskSubInfo.msgCardInformationModel.brandId = cacheBean.selectedPayInfo.getSelectedCard().brandID;
                mRiskSubInfo.msgCardInformationModel.brandType = cacheBean.selectedPayInfo.getSelectedCard().brandType;
                mRiskSubInfo.msgCardInformationModel.channelId = cacheBean.selectedPayInfo.getSelectedCard().channelID;
                mRiskSubInfo.msgCardInformationModel.bindId = cacheBean.selectedPayInfo.getSelectedCard().bindCardID;
                mRiskSubInfo.msgCardInformationModel.sCardInfoId = cacheBean.selectedPayInfo.getSelectedCard().sCardInfoId;
                // The currency comes from the order, not from the card.
                mRiskSubInfo.msgCardInformationModel.currency = cacheBean.orderInfoModel.mainCurrency;
                mRiskSubInfo.msgCardInformationModel.paymentWayID = cacheBean.selectedPayInfo.getSelectedCard().paymentWayID;
                mRiskSubInfo.msgCardInformationModel.cardTypeID = cacheBean.selectedPayInfo.getSelectedCard().cardBankID;
                mRiskSubInfo.msgCardInformationModel.bankcode = cacheBean.selectedPayInfo.getSelectedCard().bankcode;
            }
        }
        mRiskSubInfo.riskControlVerifyCodeRule = cacheBean.riskControlVerifyCodeRule;
        return mRiskSubInfo;
    }

    public static RiskSubmitRequestInfo buildRiskSubInfoFromFastPay(FastPayCacheBean cacheBean) {
        // isGiftCardFull is true only when walletData exists and isOnlySelectWallet() says only
        // the wallet is selected; a null walletData gives false.
        return buildFastRiskSubInfo(cacheBean, cacheBean.walletData != null && cacheBean.walletData.isOnlySelectWallet());
    }



    /**
     * 处理风控
     *
     * @param activity     上下文
     * @param fastPay      支付缓存数据
     * @param excuteCallBack 回调
     */
    public static void excuteRiskCtrlProcessForFastPay(CtripBaseActivity activity, IExcuteBlockProcess excuteCallBack, FastPayCacheBean fastPay, int requestCode) {
        // Forwards with the arguments reordered, cache bean before callback.
        goToRiskCtrlFragment(activity, fastPay, excuteCallBack, requestCode);
    }
    /**
     * 跳到风控验证页
     **/
    private static void goToRiskCtrlFragment(FragmentActivity activity,FastPayCacheBean fastPay, IExcuteBlockProcess iExcBlockProc, int requestCode) {
        // With a null activity nothing is shown and the callback never runs.
        if (activity != null) {
            RiskSubmitRequestInfo mRiskInfo = null;
            RiskSubtypeInfo mRiskSubtype = null;
            if(fastPay != null){
                mRiskInfo = buildRiskSubInfoFromFastPay(fastPay);
                //礼品卡支付
                if(mRiskInfo.isGiftCardFull && fastPay.walletInformationModel.walletDetailsList != null && fastPay.walletInformationModel.walletDetailsList.size() > 0){
                    mRiskSubtype = getGiftCardSelectListFromFastPay(fastPay.walletInformationModel.walletPayType).get(0);
                }else if((fastPay.selectedPayInfo.selectPayType & 256) == 256){
                    mRiskSubtype = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
                }else if((fastPay.selectedPayInfo.selectPayType & 128) == 128){
                    mRiskSubtype = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
                }else if((fastPay.selectedPayInfo.selectPayType & 1024) == 1024) {
                    mRiskSubtype = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway);
                }else{
                    //信用卡支付或储蓄卡支付
                    mRiskSubtype = RiskCtrlProcProxy.buildRiskSubForFastPayCredit(fastPay.selectedPayInfo.getSelectedCard());
                }
            }
            RiskVerifyPresenter presenter = new FastPaySMSRiskVerifyPresenter(mRiskInfo, mRiskSubtype);
            PayHalfFragmentUtil payHalfFragmentUtil = PayHalfFragmentUtil.INSTANCE;
            // The presenter is marked as home only when no half home fragment is showing yet.
            presenter.setHome(!payHalfFragmentUtil.isHalfHomeShowing(activity.getSupportFragmentManager()));
            RichVerifyHalfFragment verifyHalfFragment  = RichVerifyHalfFragment.newInstance(presenter, 3, fastPay.keyboard);
            PayUIUtils utils = PayUIUtils.INSTANCE;
            // Height is derived from the activity's maximum half-screen content height together
            // with FastPayConstant.FRAGMENT_HEIGHT.
            verifyHalfFragment.setContentHeight(utils.calculateHalfScreenFragmentHeight(utils.getHalfScreenContentViewMaxHeight(activity), FastPayConstant.FRAGMENT_HEIGHT));
            verifyHalfFragment.setCallback(new RichVerificationCallback() {
                @Override
                public boolean onResult(@Nullable Object result) {
                    // Any non-RiskSubtypeInfo result, null included, is treated as leaving
                    // verification; returning true is the same for both outcomes.
                    if (result instanceof RiskSubtypeInfo){
                        iExcBlockProc.excuteBlockProcess((RiskSubtypeInfo)result);
                    }else{
                        iExcBlockProc.backFromRiskCtrl();
                    }
                    return true;
                }
            });
            // The half home fragment is shown first so the verification fragment is pushed on top
            // of it. The close callback comes from FastPayUtils for this activity.
            payHalfFragmentUtil.showHalfHomeFragment(activity.getSupportFragmentManager());

            payHalfFragmentUtil.go2FastPayHalfFragment(activity.getSupportFragmentManager(), verifyHalfFragment,
                    null,
                    FastPayUtils.INSTANCE.getHomeFragmentCloseCallBack(activity));

        }
    }

}
