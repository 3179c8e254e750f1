/*
 * Gathers the pay steps shared across the cashier. It builds the order-extra JSON from price,
 * loan, rejection and card-discount state held by sibling logics. It assembles a pre-pay
 * validation request and sends it through the pay controller. It picks a default pay type and
 * routes back presses to overlay views on the main screen. It also keeps two listener lists for
 * pay-complete and pre-pay-finish events: startValidateBeforePay pauses the order timeout prompt
 * through the countdown logic, the notify methods re-arm it on a non-success result, and both
 * lists are emptied when the cashier is destroyed.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayProgressFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.skeleton.ui.bank.BankUI;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

public class CommonLogic extends BaseLogic {
    /**
     * Listeners called in registration order by notifyPayComplete; registering skips a listener
     * the list already contains, so each one is called at most once per notification.
     */
    private final ArrayList<PayCompleteListener> payCompleteListenerLists = new ArrayList<>();
    /**
     * Same contract as the pay-complete list, but driven by notifyPrePayFinish.
     */
    private final ArrayList<PrePayFinishListener> prePayFinishListenerLists = new ArrayList<>();

    @Override
    public void onCashierCreate() {
    }

    @Override
    public void onCashierDestroy() {
        // Both lists are cleared before the base teardown so no listener is kept past the
        // cashier's lifetime; the emptiness checks only skip a needless clear.
        if (!ArrayUtils.isEmpty(prePayFinishListenerLists)) {
            prePayFinishListenerLists.clear();
        }
        if (!ArrayUtils.isEmpty(payCompleteListenerLists)) {
            payCompleteListenerLists.clear();
        }
        super.onCashierDestroy();
    }

    /**
     * Leaves bankCardBackFillKey null in the serialized object; the overload below passes a
     * caller's key through unchanged.
     */
    public String getOrderExtraInfoJsonStr() {
        return buildOrderExtraInfoJson(null);
    }

    public String getOrderExtraInfoJsonStr(String bankCardBackFillKey) {
        return buildOrderExtraInfoJson(bankCardBackFillKey);
    }

    /**
     * Takes a fresh snapshot on each call, reading the calculator and sibling logics at that
     * moment, so the JSON reflects whatever amounts and selections are current when it is called.
     */
    private String buildOrderExtraInfoJson(String bankCardBackFillKey) {
        OrderExtraInfo orderExtraInfo = new OrderExtraInfo();

        // marketExtInfo is attached only when the bundle reports a price change; otherwise that
        // field stays null.
        if (getGlobalContext().getCashierBundle().isPriceChanged()) {
            OrderExtraInfo.MarketExtInfo marketExtInfo = new OrderExtraInfo.MarketExtInfo();
            marketExtInfo.useOriginalPrice = "true";
            orderExtraInfo.marketExtInfo = marketExtInfo;
        }

        OrderExtraInfo.BusiOrderInfo busiOrderInfo = new OrderExtraInfo.BusiOrderInfo();
        // Guarantee cashiers report the guarantee price as orderAmount; all others report the
        // order price.
        if (getGlobalContext().isGuaranteeCashier()) {
            busiOrderInfo.orderAmount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        } else {
            busiOrderInfo.orderAmount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
        }
        orderExtraInfo.busiOrderInfo = busiOrderInfo;

        // When Naquhua is checked and the Hytive loan logic is active, the loan's calculated
        // result is taken off the real pay amount, e.g. a real pay amount of 100 and a result of
        // 20 give an orderPayAmount of 80.
        if (getPaySelector().isNaquhuaChecked() && getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            PayDecimal calculateResult = getLogicManager().mHytiveLoanLogic.getCalculateResult();
            orderExtraInfo.orderPayAmount =
                    getGlobalContext().getPayCalculator().getRealPayAmount()
                            .subtract(calculateResult).toString();
        } else {
            orderExtraInfo.orderPayAmount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        }

        LjPayModeInfo.LjMode arLjMode = getLogicManager().mPayRejectLogic.getArLjMode();
        LjPayModeInfo.LjSupportedPayMode loanReduceSupportedPayMode =
                getLogicManager().mNaquhuaReduceLogic.getLoanReduceSupportedPayMode();
        CardDiscountInfo cardDiscountInfo =
                getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // The marketing block is built only if at least one of the three reduction sources exists,
        // and each present source adds one entry in the fixed order: rejection mode, loan
        // reduction, card discount.
        if (arLjMode != null || loanReduceSupportedPayMode != null || cardDiscountInfo != null) {
            OrderExtraInfo.MarketingInfo marketing = new OrderExtraInfo.MarketingInfo();
            marketing.routeReduceInfoList = new ArrayList<>();
            if (arLjMode != null) {
                OrderExtraInfo.ReduceInfo reduceInfo = new OrderExtraInfo.ReduceInfo();
                reduceInfo.reduceAmount = arLjMode.ljAmount;
                reduceInfo.activityNoId = arLjMode.cActivityNo;
                reduceInfo.reduceType = getLogicManager().mPayRejectLogic.getUsedLjReduceType();
                marketing.routeReduceInfoList.add(reduceInfo);
            }
            if (loanReduceSupportedPayMode != null) {
                OrderExtraInfo.ReduceInfo reduceInfo = new OrderExtraInfo.ReduceInfo();
                // Takes the amount from the first supported vendor only, so this source needs
                // supportedVenders to hold at least one entry.
                reduceInfo.reduceAmount = loanReduceSupportedPayMode.supportedVenders.get(0).ljAmount;
                reduceInfo.activityNoId = loanReduceSupportedPayMode.cActivityNo;
                // The loan reduction carries the fixed reduce type "3", whereas the other two
                // entries ask their own logic for the type.
                reduceInfo.reduceType = "3";
                marketing.routeReduceInfoList.add(reduceInfo);
            }
            if (cardDiscountInfo != null) {
                OrderExtraInfo.ReduceInfo reduceInfo = new OrderExtraInfo.ReduceInfo();
                reduceInfo.reduceAmount = BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount);
                reduceInfo.activityNoId = cardDiscountInfo.mActivityNo;
                reduceInfo.reduceType = getLogicManager().mBankDiscountLogic.getReduceType();
                // The card discount is added only when its formatted amount is non-empty and not
                // exactly "0"; if it is the only source and rounds to "0", marketingInfo is still
                // set but with an empty list.
                if (!TextUtils.isEmpty(reduceInfo.reduceAmount) && !"0".equals(reduceInfo.reduceAmount)) {
                    marketing.routeReduceInfoList.add(reduceInfo);
                }
            }
            orderExtraInfo.marketingInfo = marketing;
        }

        orderExtraInfo.bankCardBackFillKey = bankCardBackFillKey;
        orderExtraInfo.isOpenFlashCard = getLogicManager().mFlashCardGuideLogic.isLogicWorking();
        return JSON.toJSONString(orderExtraInfo);
    }

    /**
     * Order matters here: the progress frame is closed and timeout prompts are paused before the
     * request is built, and they are re-armed only by notifyPrePayFinish or notifyPayComplete with
     * a non-success result.
     */
    public void startValidateBeforePay(int clientPayType) {
        getGlobalContext().finishProgressFrame();

        getLogicManager().mCountDownLogic.stopNotify();

        BeforePayNecessaryInfo info = new BeforePayNecessaryInfo();
        info.clientPayType = clientPayType;
        // changePrice "1" follows the same price-changed flag that sets useOriginalPrice inside
        // the extra info.
        if (getGlobalContext().getCashierBundle().isPriceChanged()) {
            info.changePrice = "1";
        }
        info.orderExtraInfo = getOrderExtraInfoJsonStr();

        // The found type supplies the default payType and venderId, which the card branches may
        // overwrite with card-specific values; the code dereferences it, so a type must exist for
        // clientPayType.
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayType(clientPayType);
        info.payType = payTypeInfo.payType;
        info.venderId = payTypeInfo.venderId;
        // Card branches fill card fields, while the plugin branches only set pluginPayType
        // ("pluginwap" or "pluginapp") and, for the Alipay types, the extra string.
        if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
            info = getBeforePayNecessaryInfoByBankCard(info);
        } else if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
            info = getBeforePayNecessaryInfoByCommonCard(info, payTypeInfo);
        } else if (payTypeInfo instanceof PayInfo.PayPalPayTypeInfo) {
            info.pluginPayType = "pluginwap";
        } else if (payTypeInfo instanceof PayInfo.AlipayPayTypeInfo || payTypeInfo instanceof PayInfo.AuthAlipayPayTypeInfo) {
            info.extra = ((PayInfo.AlipayPayTypeInfo) payTypeInfo).extra;
            info.pluginPayType = "pluginapp";
        } else if (payTypeInfo instanceof PayInfo.WeiXinPayTypeInfo || payTypeInfo instanceof PayInfo.UnpaycfpPayTypeInfo) {
            info.pluginPayType = "pluginapp";
        }

        // In a frame cashier the progress frame is opened only when verifySimPwd returns true.
        if (getGlobalContext().isFrameCashier()) {
            if (getLogicManager().mPwdInputLogic.verifySimPwd()) {
                getLocalFrameFragment().startFrame(PayProgressFrame.class);
            }
        }

        if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            LogEngine.getInstance(getGlobalContext()).log("PrePay_Check_Begin", info);
        }

        // The request runs through the pay controller and its result is delivered to this logic's
        // task callback.
        getGlobalContext().getPayController().beforePayRequest(getTaskCallback(), info);
    }

    /**
     * Copies the saved card's index, certificate type, holder id and phone into the request, and
     * replaces payType and venderId with the nested bank card's values, adding bankId. The passed
     * info is changed in place and returned, so payTypeInfo must be a CommonCardPayTypeInfo whose
     * cBankCard is set.
     */
    public BeforePayNecessaryInfo getBeforePayNecessaryInfoByCommonCard(BeforePayNecessaryInfo info, PayInfo.PayTypeInfo payTypeInfo) {
        info.userPayThrough = new BeforePayNecessaryInfo.UserPayThrough();
        PayInfo.CommonCardPayTypeInfo commonCardInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
        info.userPayThrough.cardNo = commonCardInfo.cCardIndex;
        info.userPayThrough.idType = commonCardInfo.cCertType;
        info.userPayThrough.cardHolderId = commonCardInfo.cCardHolderId;
        info.bankCardIndex = commonCardInfo.cCardIndex;
        info.bankCardMobile = commonCardInfo.cPhone;
        PayInfo.BankCard cBankCard = commonCardInfo.cBankCard;
        info.payType = cBankCard.payType;
        info.venderId = cBankCard.venderId;
        info.bankId = cBankCard.bankId;
        return info;
    }

    /**
     * Fills card fields only when the current page is a bank pay page: a BankPayFragment, or a
     * BankPayFrame or MaxBankPayFrame on top in a frame cashier. Otherwise info comes back
     * unchanged. The pay item comes from the card-bin logic's current result, which must be
     * present.
     */
    public BeforePayNecessaryInfo getBeforePayNecessaryInfoByBankCard(BeforePayNecessaryInfo info) {
        BaseFrame frame = null;
        if (getGlobalContext().isFrameCashier()) {
            frame = getGlobalContext().findTopFrame();
        }
        if (getLocalFragment() instanceof BankPayFragment
                || frame instanceof BankPayFrame
                || frame instanceof MaxBankPayFrame) {
            CardBinResult.CardBinData curCardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
            info.payType = curCardBinData.nocardPayItem.payType;
            info.venderId = curCardBinData.nocardPayItem.venderId;
            info.bankId = curCardBinData.nocardPayItem.bankId;
            info.userPayThrough = new BeforePayNecessaryInfo.UserPayThrough();

            // Each later match overrides an earlier one; if no view params are found, id type,
            // holder id and phone fall back to empty strings.
            NeedFieldPayView.ViewParams params = null;

            if (getLocalFragment() instanceof BankPayFragment) {
                params = ((BankUI) getLocalUI()).mNeedFieldView.getViewParams();
            }

            if (frame instanceof BankPayFrame) {
                params = ((BankPayFrame) frame).getNeedFieldPayView().getViewParams();
            }

            if (frame instanceof MaxBankPayFrame) {
                params = ((MaxBankPayFrame) frame).getNeedFieldPayView().getViewParams();
            }

            info.userPayThrough.cardNo = curCardBinData.nocardPayItem.cardIndex;
            info.userPayThrough.idType = params != null ? params.idType : "";
            info.userPayThrough.cardHolderId = params != null ? params.cardHolderId : "";
            info.bankCardIndex = curCardBinData.nocardPayItem.cardIndex;
            info.bankCardMobile = params != null ? params.phone : "";
        }
        return info;
    }

    /**
     * 检查默认支付方式
     */
    public void checkDefaultPayType() {
        // Acts only while nothing is checked (state -1), so an existing selection is kept.
        if (getGlobalContext().getPaySelector().getCheckedState() != -1) {
            return;
        }

        PayInfo.ShowContent showContent = getDataSource().getPayInfo().payThrough.showContent;
        if (showContent != null && showContent.selectedPayType != null
                && !TextUtils.isEmpty(showContent.selectedPayType.mode)) {
            try {
                // The preferred mode arrives as a numeric string; non-numeric text throws, is only
                // logged, and leaves nothing checked. A found type is checked only if it is not
                // one of the folded types.
                int mode = Integer.parseInt(showContent.selectedPayType.mode);
                PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayType(mode);
                if (payTypeInfo != null && !getLogicManager().mPayViewFoldLogic.containFoldType(payTypeInfo)) {
                    payTypeInfo.cIsChecked = true;
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Looks up pay type 16 and, unless its appointFlag is "prepost", removes it from the data
     * source's list when loanAmount is below amount. For example, loanAmount 50 against 80 removes
     * it and returns it, while 80 against 80 keeps it and returns null. The cast assumes type 16
     * is a LoanPayTypeInfo.
     */
    public PayInfo.PayTypeInfo removeLoanIfNotEnoughToPay(double amount) {
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayType(16);
        if (payTypeInfo != null) {
            PayInfo.LoanPayTypeInfo loanInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
            if (!"prepost".equals(loanInfo.appointFlag)) {
                if (loanInfo.loanAmount < amount) {
                    getDataSource().getPayTypeList().remove(payTypeInfo);
                    return payTypeInfo;
                }
            }
        }
        return null;
    }

    /**
     * Closes the first visible overlay in the order multi-card, loan voucher, loan terms and
     * returns true so the caller stops handling the back press; it requires the local UI to be
     * MainUI.
     */
    public boolean popViewBack() {
        MainUI localUI = (MainUI) getLocalUI();
        if (localUI.mMultiCardPayView.getVisibility() == View.VISIBLE) {
            ((MainUI) getLocalUI()).mMultiCardPayView.hide();
            return true;
        }
        if (localUI.mLoanVoucherView.getVisibility() == View.VISIBLE) {
            ((MainUI) getLocalUI()).mLoanVoucherView.onBackPressed();
            return true;
        }
        if (localUI.mLoanTermsView.getVisibility() == View.VISIBLE) {
            ((MainUI) getLocalUI()).mLoanTermsView.hide();
            return true;
        }
        return false;
    }

    /**
     * Registering a listener the list already contains does nothing.
     */
    public void registerPayCompleteListener(PayCompleteListener l) {
        if (!payCompleteListenerLists.contains(l)) {
            payCompleteListenerLists.add(l);
        }
    }

    /**
     * Unregistering a listener that is not in the list does nothing.
     */
    public void unRegisterPayCompleteListener(PayCompleteListener l) {
        if (payCompleteListenerLists.contains(l)) {
            payCompleteListenerLists.remove(l);
        }
    }

    /**
     * Any result other than the success code re-enables the timeout prompt before the listeners
     * run synchronously in registration order.
     */
    public void notifyPayComplete(int result) {
        if (result != PayState.SUCCESS.getCode()) {
            getLogicManager().mCountDownLogic.resumeNotify();
        }
        if (!ArrayUtils.isEmpty(payCompleteListenerLists)) {
            for (PayCompleteListener listener : payCompleteListenerLists) {
                listener.onPayCompleted(result);
            }
        }
    }

    public void registerPrePayFinishListener(PrePayFinishListener l) {
        if (!prePayFinishListenerLists.contains(l)) {
            prePayFinishListenerLists.add(l);
        }
    }

    public void unRegisterPrePayFinishListener(PrePayFinishListener l) {
        if (prePayFinishListenerLists.contains(l)) {
            prePayFinishListenerLists.remove(l);
        }
    }

    /**
     * Here 0 counts as success; any other result re-enables the timeout prompt before the
     * listeners run.
     */
    public void notifyPrePayFinish(int result) {
        if (result != 0) {
            getLogicManager().mCountDownLogic.resumeNotify();
        }
        if (!ArrayUtils.isEmpty(prePayFinishListenerLists)) {
            for (PrePayFinishListener listener : prePayFinishListenerLists) {
                listener.onPrePayFinish(result);
            }
        }
    }

    public interface PrePayFinishListener {
        void onPrePayFinish(int result);
    }

    public interface PayCompleteListener {
        void onPayCompleted(int result);
    }

}
