/*
 * Builds a card-number payment request for the bank card found by the card-bin lookup, sends it,
 * and turns the server reply into UI and logic actions. collectParam merges the pre-pay data, the
 * form values, the card-bin result and several logic helpers into one TTSPayParam.
 * actionBackground then picks the pay or guarantee endpoint from the selected pay type, sets the
 * amount and progress text, and starts a blocking request. onMsgSearchComplete maps the reply
 * status to a PayState or GuaranteeState and dispatches to dialogs, result pages or form
 * refreshes. The card-bin result is captured once per action and shared by all of these steps.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

/**
 * Action for paying or guaranteeing with a card number that the user typed in. The base class
 * calls collectParam and actionBackground, and the reply comes back through onMsgSearchComplete,
 * which tells the two endpoints apart by the request key.
 */
public class BankCardAction extends Action {
    /**
     * Snapshot taken when the action is created, after the base constructor has set mLogicManager.
     * A later card-bin lookup does not change it. Every method reads data.nocardPayItem with no
     * null check, so a lookup must have finished before this action is built.
     */
    private final CardBinResult mCardBinResult = mLogicManager.mCardBinLogic
            .getCurCardBinResult();

    public BankCardAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    /**
     * Fills the request from four sources: order identity from mDataSource, card routing (vendor,
     * bank, pay type, card index, credit) from nocardPayItem, cardholder input from viewParams,
     * and flags from logic helpers. It has side effects, because it can record the large-payment
     * time.
     */
    @Override
    protected BaseParam collectParam() {// NONPMD
        final BasePrePayData prePay = mActionParam.mPrePayResult
                .getPrePayData();
        final NeedFieldPayView.ViewParams viewParams = mActionParam.mViewParams;
        TTSPayParam param = new TTSPayParam();
        param.payToken = mDataSource.getBizInfo().payToken;
        param.domain = mDataSource.getPayInfo().domain;
        param.business = prePay.business;
        param.order = mDataSource.getBizInfo().qOrderId;
        param.venderId = mCardBinResult.data.nocardPayItem.venderId;
        param.venderOrderId = mDataSource.getBizInfo().orderNo;
        param.payType = mCardBinResult.data.nocardPayItem.payType;
        param.bankId = mCardBinResult.data.nocardPayItem.bankId;
        param.cvv2 = viewParams.cvv2;
        param.expiredDate = viewParams.expiredDate;
        param.idType = viewParams.idType;
        param.cardHolderId = viewParams.cardHolderId;
        param.cardHolderName = viewParams.cardHolderName;
        param.phone = viewParams.phone;
        param.vcodeBusiType = viewParams.vcodeBusiType;
        param.telCode = viewParams.telCode;
        param.areaCode = viewParams.areaCode;
        param.payForm = prePay.payForm;
        param.payWrapperId = prePay.payWrapperId;
        // The card number comes from the card-bin logic, not from the form params. The NFC logic
        // later reports the result against this same number.
        param.cardNo = mLogicManager.mCardBinLogic.getCardNo();
        param.cardIndex = mCardBinResult.data.nocardPayItem.cardIndex;
        param.bindCard = viewParams.bindCard;
        param.activeEditFillBackItems = viewParams.activeEditFillBackItems;

        // Sent as the string "true" or "false", not as a boolean.
        param.supportRandomReduce = String.valueOf(mLogicManager.mBankDiscountLogic
                .isSupportRandomReduce());
        // Visa card payments add name, email, fee and exchange fields. The billing address is sent
        // only when the form holds a non-empty one, but its JSON is built by the visa logic rather
        // than copied from the form.
        if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {
            param.firstName = viewParams.firstName;
            param.middleName = viewParams.middleName;
            param.lastName = viewParams.lastName;
            param.email = viewParams.email;
            if (!TextUtils.isEmpty(viewParams.billingAddr)) {
                param.billingAddress = mGlobalContext.getLogicManager().mVisaCardLogic.getBillingAddrJson();
            }
            param.userFee = mGlobalContext.getLogicManager().mVisaCardLogic.getServiceFee();
            param.exchangeAmount = mGlobalContext.getLogicManager().mVisaCardLogic.getExchangeAmount();
        }
        param.userId = UCUtils.getInstance().getUserid();
        param.credit = mCardBinResult.data.nocardPayItem.credit;
        param.isAppSupportBind = mCardBinResult.data.nocardPayItem.isAppSupportBind;
        param.cashierType = mGlobalContext.getCashierType();
        // Hybrid cashier tokens. The HY_REFRESH branches below overwrite them in the pay info, so
        // a retry after a refresh sends the new values.
        if(mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }

        // 大额支付
        if (mGlobalContext.getPaySelector().isPayTypeChecked(1)) {
            // Set only when pay type 1 is checked, otherwise it stays unset. actionBackground
            // compares it to "true", so an unset value gets the normal progress message.
            param.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
            // Recording the pay time is a side effect of building the params, and it happens on
            // every collect for a large amount.
            if(mLogicManager.mLargePayLogic.isLargeAmount) {
                mLogicManager.mLargePayLogic.recordPayTime();
            }
        }

        // 转qb支付，用户勾选了转qb支付transferQbao=true；用户未勾选transferQbao=false
        if (mGlobalContext.getPaySelector().isPayTypeChecked(6)
                && mGlobalContext.getPaySelector().checkTransferQbaoInfoValid()) {
            // transferQbao is written only when pay type 6 is checked and the transfer info is
            // valid. In every other case the field keeps its default, and no log line is written.
            if (mGlobalContext.getCashierBundle().getQuYouBaoCheckFlag()) {
                param.transferQbao = "true";
                //record log
                LogEngine.log(mGlobalContext.getContext(), "BankCardAction", "BankCard_TransferQbao_Checked");
            } else {
                param.transferQbao = "false";
                //record log
                LogEngine.log(mGlobalContext.getContext(), "BankCardAction", "BankCard_TransferQbao_UnChecked");
            }
        }
        param.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        return param;
    }

    @Override
    protected void actionBackground(BaseParam param) {
        // The cast holds because collectParam above always returns a TTSPayParam.
        TTSPayParam ttsPayParam = (TTSPayParam) param;
        // The selected pay type picks the endpoint. Type 1 goes to TTS_PAY and type 6 goes to
        // TTS_GUARANTEE. Any other type leaves networkParam null and returns below without
        // sending.
        PayInfo.PayTypeInfo singlePayTypeInfo = mGlobalContext.getPaySelector()
                .getSinglePayTypeInfo();  //拿到支付方式信息
        NetworkParam networkParam = null;
        if (singlePayTypeInfo.type == 1) { //如果支付方式为银行卡支付
            // orderExtraInfo is built from the card's backFillKey, and only for the pay endpoint,
            // never for the guarantee endpoint.
            ttsPayParam.orderExtraInfo = mLogicManager.mCommonLogic
                    .getOrderExtraInfoJsonStr(mCardBinResult.data.nocardPayItem.backFillKey);  //设置orderExtraInfo字段
            // Visa card payments replace the calculated amount with the visa logic's amount that
            // includes the fee. This amount string is compared later in the default result branch.
            ttsPayParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString(); //设置amount字段
            if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {
                ttsPayParam.amount = mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee();
            }
            networkParam = Request.getRequest(ttsPayParam, PayServiceMap.TTS_PAY);

            // The progress text depends on the large-amount flag. "true" shows the "please wait"
            // text, while "false" or an unset value shows the normal paying text.
            if(!"true".equals(ttsPayParam.isLargeAmount)) {
                networkParam.progressMessage = "正在进行支付...";
            } else {
                networkParam.progressMessage = "支付中，请稍候...";
            }

        } else if (singlePayTypeInfo.type == 6) { //如果支付方式为信用卡担保
            // A guarantee charges the guarantee price instead of the real pay amount, again
            // replaced by the fee-inclusive amount for Visa card payments.
            ttsPayParam.amount = mGlobalContext.getPayCalculator().getGuaranteePrice().toString();
            if (mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()) {
                ttsPayParam.amount = mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee();
            }
            networkParam = Request.getRequest(ttsPayParam, PayServiceMap.TTS_GUARANTEE);
            networkParam.progressMessage = "正在进行担保...";
        }
        if (null == networkParam) { 
            return;
        }
        // The request goes to the HTTPS pay URL that came with the card-bin result, not to a fixed
        // address.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
                networkParam,mCardBinResult.data.nocardPayItem.appHttpsPayURL,true);
        // Carries the pre-pay result along with the request, so the success branches can put it in
        // the result bundle. They cast it to Serializable when they do.
        networkParam.ext = mActionParam.mPrePayResult;

        // A blocking request. Its reply reaches onMsgSearchComplete, which checks param.key to
        // choose the pay or the guarantee handling.
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);

    }

    /**
     * Runs the base handling first, then handles only TTS_PAY and TTS_GUARANTEE replies. Other
     * keys get no extra handling here.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key.equals(PayServiceMap.TTS_PAY)) {
            // The state stays UNKONWN when the reply flag is false, and then falls to the default
            // branch. A status that is not numeric makes parseInt throw NumberFormatException.
            PayState payState = PayState.UNKONWN;
            TTSPayResult ttsPayResult = (TTSPayResult) param.result;
            TTSPayParam ttsPayParam = (TTSPayParam) param.param;
            if (ttsPayResult.flag) {
                payState = PayState.enumValueof(Integer
                        .parseInt(ttsPayResult.status));
            }
            // On the Lj cashier, a second card failure is downgraded to FAILED. It then takes the
            // default branch and refreshes the form instead of offering another pay method.
            if (PayState.BANK_CARD_FAILED_TWICE.equals(payState)) { // 连续两次）
                if (mLogicManager.mPayRejectLogic.isLjCashier()) {
                    payState = PayState.FAILED;
                }
            }

            // An insufficient-balance reply is kept only when the WeChat flow applies. Otherwise
            // it becomes FAILED with a fixed message, so the BANK_CARD_LACK_BALANCE case below
            // runs only for the WeChat flow.
            if (PayState.BANK_CARD_LACK_BALANCE.equals(payState) && !mLogicManager.mWechatDaifuLogic.needWechatLogic(ttsPayResult)) {
                payState = PayState.FAILED;
                ttsPayResult.statusmsg = "余额不足，支付失败";
            }


            // Only the success branch fills this bundle. The other branches ignore it.
            Bundle payResultBundle = new Bundle();
            switch (payState) {
                case SUCCESS:
                case ONPAY:
                    // The bind-card box counts as checked only when bindCard is exactly "Y". The
                    // bind-card activities and rule are copied from the card-bin item so the
                    // result page can show them.
                    ttsPayResult.isChecked = "Y".equals(ttsPayParam.bindCard);
                    ttsPayResult.bindCardActivities = mCardBinResult.data.nocardPayItem.bandcardActivities;
                    ttsPayResult.bindCardRule = mCardBinResult.data.nocardPayItem.bandcardRule;
                    payResultBundle.putString("order_price", BusinessUtils.getBigDecimalStr(mPayCalculator.getOrderPrice().doubleValue()));
                    payResultBundle.putSerializable("TTSPayResult", ttsPayResult);
                    payResultBundle.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);
                    // The success guide page is used only in a frame cashier and only for SUCCESS.
                    // ONPAY, or any other cashier type, goes straight to the pay controller with
                    // code 2, where the guarantee branch uses 3.
                    if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {
                        mLogicManager.mPaySuccessGuideLogic.setCardIndex(mCardBinResult.data.nocardPayItem.cardIndex);
                        mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(ttsPayResult);
                        mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(), payResultBundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                    } else {
                        mGlobalContext.getPayController().dealPayResult(2, payState.getCode(), payResultBundle);
                    }
                    break;
                // A price change only shows a dialog with the reply. The form is not refreshed
                // here.
                case PRICE_CHANGE:
                    mGlobalContext.getLocalFragment().showPriceChangeDialog(ttsPayResult);
                    break;

                case PAY_REJECT_LJ_INVALID:
                    mLogicManager.mPayRejectLogic.onLjInvalid(ttsPayResult);
                    break;

                // 大额支付
                case NOT_BANLANCE_PART:
                // Both NOT_BANLANCE states show the "balance not supported" dialog, and both
                // BANLANCE states show the "pay not finished" dialog. Each passes its own state
                // code.
                case NOT_BANLANCE_UNKNOWN:
                    mLogicManager.mLargePayLogic.showBalanceNotSupportDialog(payState.getCode(),ttsPayResult);
                    break;
                case BANLANCE_PART:
                case BANLANCE_UNKNOWN:

                    mLogicManager.mLargePayLogic.showPayNotFinishedDialog(payState.getCode(),ttsPayResult);
                    break;

                // 优惠失败
                case BANK_CARD_REDUCE_INVALID:
                    // When a discount fails, the form is refreshed first and the discount logic
                    // then reacts to the server message.
                    refreshInputFields(ttsPayResult);
                    mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(ttsPayResult.statusmsg);
                    break;

                case RANDOM_REDUCE_INVALID:
                    refreshInputFields(ttsPayResult);
                    mLogicManager.mBankDiscountLogic.onRandomReduceInvalid(ttsPayResult.statusmsg);
                    break;

                // Offers another pay method on whichever surface is showing. A mini or max frame
                // gets it only if it is on top, and any other cashier casts the local fragment to
                // BankPayFragment without a check.
                case BANK_CARD_FAILED_TWICE:
                    if (mGlobalContext.isMiniCashier()) {
                        BaseFrame topFrame = mGlobalContext
                                .findTopFrame();
                        if (topFrame instanceof BankPayFrame) {
                            ((BankPayFrame) topFrame)
                                    .showUseOtherPayMethodDialog(ttsPayResult);
                        }
                    } else if(mGlobalContext.isMaxCashier()){
                        BaseFrame topFrame = mGlobalContext
                                .findTopFrame();
                        if (topFrame instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) topFrame)
                                    .showUseOtherPayMethodDialog(ttsPayResult);
                        }
                    }else {
                        ((BankPayFragment) mGlobalContext.getLocalFragment())
                                .showUseOtherPayMethodDialog(ttsPayResult);
                    }

                    break;
                // The new hybrid tokens are saved before dispatch. Codes other than the two
                // refresh codes update only the tokens, and a null refreshCashier does nothing at
                // all.
                case HY_REFRESH:
                    if (ttsPayResult.refreshCashier != null) {
                        mDataSource.getPayInfo().hbToken = ttsPayResult.refreshCashier.hbToken;
                        mDataSource.getPayInfo().fKey = ttsPayResult.refreshCashier.fKey;
                        PayState refreshState = PayState.enumValueof(Integer
                                .parseInt(ttsPayResult.refreshCashier.code));
                        if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(refreshState)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, ttsPayResult.refreshCashier);
                        } else if (PayState.HY_REFRESH_BY_ERROR.equals(refreshState)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByError(param, ttsPayResult.refreshCashier);
                        } 
                    }
                    break;
                // The notice is shown only when no refresh data came back. When refresh data is
                // present, nothing happens.
                case HY_NO_REFRESH:
                    if(ttsPayResult.refreshCashier == null) {
                        mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
                    } 
                    break;
                // After a duplicate payment the alert's click closes the cashier, but only while a
                // cashier activity still exists.
                case DUPLICATE_PAY:
                    mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, ttsPayResult.statusmsg,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    if (mGlobalContext.getCashierActivity() != null) {
                                        mGlobalContext.getCashierActivity().exitCashier();
                                    }
                                }
                            });
                    break;
                // Reached only when needWechatLogic returned true above.
                case BANK_CARD_LACK_BALANCE:
                    mLogicManager.mWechatDaifuLogic.doWechatLogic(ttsPayResult);
                    break;
                // Covers FAILED, UNKONWN and any other status. If the returned new price string
                // equals the sent amount, for example "100.00" and "100.00", a retry notice is
                // shown. A different form, such as "100", does not match. After that check the
                // form fields are refreshed in every case.
                default:
                    if((ttsPayResult.refreshCashier != null) && ttsPayParam.amount.equals(ttsPayResult.refreshCashier.newPrice)) {
                        mGlobalContext.getLocalFragment().qShowAlertMessage(mGlobalContext.getLocalFragment().getString(R.string.pub_pay_notice), "支付失败,请重新支付");
                        // Only the standard cashier requests fresh pay info here.
                        if(mGlobalContext.isStandardCashier()) {
                            mLogicManager.mRefreshPayInfoLogic.startRequestForPayInfo(ttsPayResult);
                        }
                    }
                    if (mGlobalContext.isMiniCashier()) {
                        BaseFrame topFrame = mGlobalContext
                                .findTopFrame();
                        if (topFrame instanceof BankPayFrame) {
                            ((BankPayFrame) topFrame)
                                    .refreshInputFields(ttsPayResult);
                        }
                    } else if (mGlobalContext.isMaxCashier()) {
                        BaseFrame topFrame = mGlobalContext
                                .findTopFrame();
                        if (topFrame instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) topFrame)
                                    .refreshInputFields(ttsPayResult);
                        }
                    }else {
                        ((BankPayFragment) mGlobalContext.getLocalFragment())
                                .refreshInputFields(ttsPayResult);
                    }
                    break;
            }
            // 上传银行卡记录
            mGlobalContext.getLogicManager().mNfcLogic.collectPayResultData(ttsPayParam.cardNo, payState);
        } else if (param.key.equals(PayServiceMap.TTS_GUARANTEE)) {
            // The guarantee reply follows the pay flow, with GuaranteeState codes in place of
            // PayState codes.
            GuaranteeState guaranteeState = GuaranteeState.UNKONWN;
            TTSPayResult ttsPayResult = (TTSPayResult) param.result;
            TTSPayParam ttsPayParam = (TTSPayParam) param.param;
            if (ttsPayResult.flag) {
                guaranteeState = GuaranteeState.enumValueof(Integer
                        .parseInt(ttsPayResult.status));
            }
            // The same Lj cashier downgrade as for payments: a second failure becomes
            // GUARANTEE_FAILED and takes the default branch.
            if (GuaranteeState.BANK_CARD_FAILED_TWICE.equals(guaranteeState)) {
                if (mGlobalContext.getLogicManager().mPayRejectLogic.isLjCashier()) {
                    guaranteeState = GuaranteeState.GUARANTEE_FAILED;
                }
            }
            Bundle resultBundle = new Bundle();
            switch (guaranteeState) {
                case GUARANTEE_SUCCESS:
                case GUARANTEE_ONPAY:
                    ttsPayResult.isChecked = "Y".equals(ttsPayParam.bindCard);
                    ttsPayResult.bindCardActivities = mCardBinResult.data.nocardPayItem.bandcardActivities;
                    ttsPayResult.bindCardRule = mCardBinResult.data.nocardPayItem.bandcardRule;
                    resultBundle.putString("order_price", BusinessUtils.getBigDecimalStr(mPayCalculator.getOrderPrice().doubleValue()));
                    resultBundle.putSerializable("TTSPayResult", ttsPayResult);
                    resultBundle.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);
                    // A frame cashier shows the success guide page unless the state is ONPAY.
                    // Unlike the pay branch, no card index is set, and the page gets code 3.
                    if (mGlobalContext.isFrameCashier() && !GuaranteeState.GUARANTEE_ONPAY.equals(guaranteeState)) {
                        mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(ttsPayResult);
                        mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(3, guaranteeState.getCode(), resultBundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                    } else {
                        dealPayResult(3, guaranteeState.getCode(), resultBundle);
                    }
                    break;
                // The other-method dialog appears only when the local fragment is a
                // BankPayFragment. For mini and max frames nothing is shown.
                case BANK_CARD_FAILED_TWICE:
                    if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
                        ((BankPayFragment) mGlobalContext.getLocalFragment()).showUseOtherPayMethodDialog(ttsPayResult);
                    }
                    break;
                // Same token update and dispatch as the pay HY_REFRESH case, but with
                // GuaranteeState codes.
                case HY_REFRESH:
                    if (ttsPayResult.refreshCashier != null) {
                        mDataSource.getPayInfo().hbToken = ttsPayResult.refreshCashier.hbToken;
                        mDataSource.getPayInfo().fKey = ttsPayResult.refreshCashier.fKey;
                        GuaranteeState refreshState = GuaranteeState.enumValueof(Integer
                                .parseInt(ttsPayResult.refreshCashier.code));
                        if (GuaranteeState.HY_REFRESH_BY_PRICE_CHANGE.equals(refreshState)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, ttsPayResult.refreshCashier);
                        } else if (GuaranteeState.HY_REFRESH_BY_ERROR.equals(refreshState)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByError(param, ttsPayResult.refreshCashier);
                        } 
                    }
                    break;
                case HY_NO_REFRESH:
                    if(ttsPayResult.refreshCashier == null) {
                        mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
                    } 
                    break;
                // After a duplicate guarantee, the alert's click also closes the cashier when an
                // activity exists.
                case DUPLICATE_GUARANTEE:
                    mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, ttsPayResult.statusmsg,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    if (mGlobalContext.getCashierActivity() != null) {
                                        mGlobalContext.getCashierActivity().exitCashier();
                                    }
                                }
                            });
                    break;
                // Only a BankPayFragment has its fields refreshed. Frame surfaces are left as they
                // are.
                default:
                    if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
                        ((BankPayFragment) mGlobalContext.getLocalFragment()).refreshInputFields(ttsPayResult);
                    }
                    break;
            }
            // 上传银行卡记录
            mGlobalContext.getLogicManager().mNfcLogic.collectPayResultData(ttsPayParam.cardNo, guaranteeState);
        }
    }

    /**
     * Used by the two discount-failure states. It calls refreshInputFieldsOnly rather than
     * refreshInputFields, on the same surface choice as the pay default branch: the top mini
     * frame, the top max frame, or the local fragment cast to BankPayFragment.
     */
    private void refreshInputFields(final TTSPayResult ttsPayResult) {
        if (mGlobalContext.isMiniCashier()) {
            BaseFrame topFrame = mGlobalContext.findTopFrame();
            if (topFrame instanceof BankPayFrame) {
                ((BankPayFrame) topFrame).refreshInputFieldsOnly(ttsPayResult);
            }
        } else if (mGlobalContext.isMaxCashier()) {
            BaseFrame topFrame = mGlobalContext
                    .findTopFrame();
            if (topFrame instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame) topFrame)
                        .refreshInputFieldsOnly(ttsPayResult);
            }
        } else {
            ((BankPayFragment) mGlobalContext.getLocalFragment())
                    .refreshInputFieldsOnly(ttsPayResult);
        }
    }
}
