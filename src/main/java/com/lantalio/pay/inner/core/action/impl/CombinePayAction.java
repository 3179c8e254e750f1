/*
 * Builds a combined-payment request, sends it, and turns the server's pay status into UI handling.
 * collectParam fills a CombinePayParam from the data source, the pre-pay result and one of two
 * card sources, picked by the screen on top: the saved common card (pay type 3) or the bank-card
 * form plus the card-bin result. assignPwd adds the password fields. actionBackground sets the
 * amount and starts a blocking COMBINE_PAY request, and onMsgSearchComplete maps the reply to a
 * PayState and dispatches dialogs, field refreshes or the result hand-off. The card-bin result is
 * read once in the constructor and used both when building the request and when handling success.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.CombinePayParam;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class CombinePayAction extends Action {

    /**
     * Read once when the action is built. The bank-card branch of collectParam and the
     * SUCCESS/ONPAY branch of onMsgSearchComplete both read its nocardPayItem, so a card-bin
     * lookup made after construction is not seen by this action.
     */
    private final CardBinResult mCardBinResult;

    public CombinePayAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
        mCardBinResult = mLogicManager.mCardBinLogic.getCurCardBinResult();
    }

    @Override
    protected BaseParam collectParam() {
        BasePrePayData basePrePayData = mActionParam.mPrePayResult.getPrePayData();
        NeedFieldPayView.ViewParams viewParams = mActionParam.mViewParams;
        CombinePayParam param = new CombinePayParam();
        param.payToken = mDataSource.getBizInfo().payToken;
        param.domain = mDataSource.getPayInfo().domain;
        param.business = basePrePayData.business;
        param.order = mDataSource.getBizInfo().qOrderId;
        param.venderOrderId = mDataSource.getBizInfo().orderNo;
        param.userId = UCUtils.getInstance().getUserid();
        param.payForm = basePrePayData.payForm;
        param.payWrapperId = basePrePayData.payWrapperId;
        String backFillKey = null;

        // The screen on top picks the branch. The select-pay fragment or the max combine or
        // common-card frames use the saved common card; the bank-pay fragment or the max bank
        // frame use the typed-in form. If neither matches, only the shared fields, the
        // orderExtraInfo built with a null backFillKey, and the hybrid tokens are set.
        if (mGlobalContext.getLocalFragment() instanceof SelectPayFragment
                || mGlobalContext.findTopFrame() instanceof MaxCombinePayFrame
                || mGlobalContext.findTopFrame() instanceof MaxCommonCardPayFrame) {
            // Card details are copied only when pay type 3 is checked. Otherwise this branch sends
            // just the password fields and the combine JSON, and backFillKey stays null.
            if (isCommonCardChecked()) {
                // The cast assumes the entry found for type 3 is a CommonCardPayTypeInfo; any
                // other subclass would throw ClassCastException here.
                PayInfo.CommonCardPayTypeInfo ccardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) mGlobalContext.getPaySelector()
                        .findPayType(3);
                param.cvv2 = ccardPayTypeInfo.cCvv2;
                param.expiredDate = ccardPayTypeInfo.cValidateDate;
                param.cardHolderName = ccardPayTypeInfo.cCardHolderName;
                param.idType = ccardPayTypeInfo.cCertType;
                param.cardHolderId = ccardPayTypeInfo.cCardHolderId;
                param.phone = ccardPayTypeInfo.cPhone;
                param.vcodeBusiType = ccardPayTypeInfo.cVcodeBusiType;
                param.telCode = ccardPayTypeInfo.cVerifyCode;
                param.areaCode = ccardPayTypeInfo.cAreaCode;

                param.credit = ccardPayTypeInfo.cCommonPayCredit;
                param.bankId = ccardPayTypeInfo.cCommonPayBankId;
                param.pbankId = ccardPayTypeInfo.cCommonPayPbinkId;
                param.cardInfo = ccardPayTypeInfo.cCommonPayBankCard;
                param.cardIndex = ccardPayTypeInfo.cCardIndex;
                param.activeEditFillBackItems = ccardPayTypeInfo.activeEditFillBackItems;

                // 大额支付时间记录
                param.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
                // The pay time is recorded only for large amounts, and only at the moment the
                // request is built.
                if (mLogicManager.mLargePayLogic.isLargeAmount) {
                    mLogicManager.mLargePayLogic.recordPayTime();
                }
                // Kept so the orderExtraInfo built after the branches can include this card's
                // back-fill key.
                backFillKey = ccardPayTypeInfo.cBankCard.backFillKey;
            }
            // Runs whether or not the common card is checked, so a combined pay without a card
            // still carries the password.
            assignPwd(param);
            // On this path the view collection already gives the combine info as a JSON string, so
            // nothing is rewritten here, unlike the bank-card path.
            param.combineInfo = mGlobalContext.getViewCollection().getCombineJson();

        }  else if (mGlobalContext.getLocalFragment() instanceof BankPayFragment || mGlobalContext.findTopFrame() instanceof MaxBankPayFrame){
            // Every value on this path comes from the form fields or from the card-bin result
            // captured in the constructor.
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

            assignPwd(param);
            // 银行卡那一项的venderId使用卡bin结果中的venderId
            List<CombineInfo> combineInfos = mGlobalContext.getViewCollection().getCombineInfos();
            if (!ArrayUtils.isEmpty(combineInfos)) {
                for (CombineInfo info : combineInfos) {
                    if (info.type == 1) {
                        info.venderId = mCardBinResult.data.nocardPayItem.venderId;
                        break;
                    }
                }
            }
            // Serialised with fastjson after the venderId update, so the request carries the
            // card-bin venderId.
            param.combineInfo = JSON.toJSONString(combineInfos);

            param.cardNo = mLogicManager.mCardBinLogic.getCardNo();
            param.bindCard = viewParams.bindCard;
            param.credit = mCardBinResult.data.nocardPayItem.credit;
            param.cardIndex = mCardBinResult.data.nocardPayItem.cardIndex;
            param.activeEditFillBackItems = viewParams.activeEditFillBackItems;

            // Unlike the common-card branch, this one does not call recordPayTime.
            // supportRandomReduce is also sent only from this branch.
            param.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
            param.supportRandomReduce = String.valueOf(mLogicManager.mBankDiscountLogic.isSupportRandomReduce());
            backFillKey = mCardBinResult.data.nocardPayItem.backFillKey;
        }
        
        // backFillKey is null unless one of the two card sources set it.
        param.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr(backFillKey);
        // 是否是混合收银台下单
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }
        return param;
    }

    private boolean isCommonCardChecked() {
        return mGlobalContext.getPaySelector().isPayTypeChecked(3);
    }

    /**
     * Sets nothing when no password is needed. With a cached simple password, fingerprint pay
     * sends type "2"; otherwise it sends type "1" and sets mIsSixPwdPay. Both send the cached
     * token as the password. Without the cache, the password comes from the cashier bundle.
     */
    private void assignPwd(CombinePayParam param) {
        if (mLogicManager.mPwdInputLogic.isPwdNeed()) {
            if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
                if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
                    param.mobilePwdType = "2";
                } else {
                    param.mobilePwdType = "1";
                    mIsSixPwdPay = true;
                }
                param.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
            } else {
                param.password = mGlobalContext.getCashierBundle().getPwdOld();
            }
        }
    }

    @Override
    protected void actionBackground(BaseParam baseParam) {
        CombinePayParam param = (CombinePayParam) baseParam;
        // The amount is set here rather than in collectParam, so it is the pay calculator's value
        // at send time.
        param.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.COMBINE_PAY);
        // A null isLargeAmount, left when neither branch in collectParam ran, does not equal
        // "true", so it gets the regular message.
        if (!"true".equals(param.isLargeAmount)) {
            networkParam.progressMessage = "正在进行支付...";
        } else {
            networkParam.progressMessage = "支付中，请稍候...";
        }
        // The endpoint comes from the combine mode of the pay-through data, not from
        // PayServiceMap.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
                mDataSource.getPayThrough().combineMode.combinePayURL, true);
        // The pre-pay result travels with the request in ext. The success branch reads it back and
        // puts it in the result bundle.
        networkParam.ext = mActionParam.mPrePayResult;
        // The reply is handled in onMsgSearchComplete and matched there by the COMBINE_PAY key.
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
        // Only this action's own request key is handled past the super call; any other key is
        // ignored.
        if (networkParam.key.equals(PayServiceMap.COMBINE_PAY)) {
            // Stays UNKONWN when the reply's flag is false. No case names UNKONWN, so it falls to
            // the default branch.
            PayState payState = PayState.UNKONWN;
            Bundle bundle = new Bundle();
            TTSPayResult result = (TTSPayResult) networkParam.result;
            CombinePayParam param = (CombinePayParam) networkParam.param;

            if (result.flag) {
                // Integer.parseInt throws NumberFormatException if status is not a decimal number.
                payState = PayState.enumValueof(Integer.parseInt(result.status));
            }

            // 联接收银台下银行卡两次失败按支付失败处理
            if (PayState.BANK_CARD_FAILED_TWICE.equals(payState) && mGlobalContext.getLogicManager().mPayRejectLogic.isLjCashier()) {
                payState = PayState.FAILED;
            }

            // With the common card checked, an invalid random reduction is treated as a plain
            // failure and skips the RANDOM_REDUCE_INVALID case.
            if (PayState.RANDOM_REDUCE_INVALID.equals(payState) && isCommonCardChecked()) {
                payState = PayState.FAILED;
            }

            switch (payState) {
                case BANLANCE_PART:
                case BANLANCE_UNKNOWN:
                    mLogicManager.mLargePayLogic.showPayNotFinishedDialog(payState.getCode(), result);
                    break;

                case NOT_BANLANCE_PART:
                case NOT_BANLANCE_UNKNOWN:
                    mLogicManager.mLargePayLogic.showBalanceNotSupportDialog(payState.getCode(), result);
                    break;

                case RANDOM_REDUCE_INVALID:
                    refreshInputFields(result);
                    mLogicManager.mBankDiscountLogic.onRandomReduceInvalid(result.statusmsg);
                    break;

                case BANK_CARD_REDUCE_INVALID:
                    refreshInputFields(result);
                    mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(result.statusmsg);
                    break;

                case PRICE_CHANGE:
                    PayFragment payfragment = mGlobalContext.getLocalFragment();
                    payfragment.showPriceChangeDialog(result);
                    break;

                case SUCCESS:
                case ONPAY:
                    // Bind-card flags and activities are attached only on bank-card screens, where
                    // the card-bin result supplied the card.
                    if (mGlobalContext.getLocalFragment() instanceof BankPayFragment
                            || mGlobalContext.findTopFrame() instanceof MaxBankPayFrame) {
                        // 是否绑卡
                        result.isChecked = "Y".equals(param.bindCard);
                        result.bindCardActivities = mCardBinResult.data.nocardPayItem.bandcardActivities;
                        result.bindCardRule = mCardBinResult.data.nocardPayItem.bandcardRule;
                    }

                    bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
                    bundle.putSerializable("TTSPayResult", result);
                    bundle.putSerializable("BasePrePayResult", (java.io.Serializable) networkParam.ext);
                    // Success and on-pay both go through dealPayResult with the bundle built just
                    // above.
                    dealPayResult(2, payState.getCode(), bundle);
                    break;
                case BANK_CARD_FAILED_TWICE:
                    // In each cashier style, a bank-card screen offers other pay methods and a
                    // combined or common-card screen shows the message and reloads the pay info.
                    // Any other screen does nothing.
                    if (mGlobalContext.isStandardCashier()) {
                        if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
                            ((BankPayFragment) (mGlobalContext.getLocalFragment())).showUseOtherPayMethodDialog(result);
                        } else if (mGlobalContext.getLocalFragment() instanceof SelectPayFragment) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
                        }
                    } else if (mGlobalContext.isMaxCashier()) {
                        if (mGlobalContext.findTopFrame() instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) mGlobalContext.findTopFrame()).showUseOtherPayMethodDialog(result);
                        } else if (mGlobalContext.findTopFrame() instanceof MaxCombinePayFrame
                                || mGlobalContext.findTopFrame() instanceof MaxCommonCardPayFrame) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
                        }
                    }
                    break;
                case OLD_PWD_FAILED:
                    // The find-password flow starts first. After it, only the input fields are
                    // refreshed, and only on bank-card screens.
                    doFindPwdLogic(result.statusmsg);
                    if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
                        ((BankPayFragment) (mGlobalContext.getLocalFragment())).refreshInputFieldsOnly(result);
                    } else if (mGlobalContext.findTopFrame() instanceof MaxBankPayFrame) {
                        ((MaxBankPayFrame) mGlobalContext.findTopFrame()).refreshInputFieldsOnly(result);
                    }
                    break;
                case NOT_SUPPORT_PAY_TYPE:
                    final PayFragment payFragment = mGlobalContext.getLocalFragment();
                    // The final false is passed to qShowAlertMessage. Nothing changes until the
                    // user confirms the dialog.
                    payFragment.qShowAlertMessage(
                            R.string.pub_pay_notice,
                            result.statusmsg,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ArrayList<Integer> payTypes = result.payTypes;
                                    // Each pay type listed in the reply is marked unusable and
                                    // unchecked in the pay info. Types not found are skipped, and
                                    // an empty list changes nothing before the default pay type is
                                    // selected again.
                                    if (!ArrayUtils.isEmpty(payTypes)) {
                                        for (int type : payTypes) {
                                            PayInfo.PayTypeInfo payTypeInfo = PaySelector.findPayType(
                                                    mDataSource.getPayInfo(), type);
                                            if (payTypeInfo != null) {
                                                payTypeInfo.usable = "N";
                                                PaySelector.setChecked(payTypeInfo, false);
                                            }
                                        }
                                    }
                                    // Only the bank-pay fragment returns to the cashier view;
                                    // other screens just reselect the default pay type.
                                    if (payFragment instanceof BankPayFragment) {
                                        ((BankPayFragment) payFragment).backCashierWithViewFresh();
                                    }
                                    mGlobalContext.selectDefaultPayTypeForNormal();
                                }
                            }, false);
                    break;
                
                // 重复支付
                case DUPLICATE_PAY:

                    // Confirming the dialog leaves the cashier, but only when the cashier activity
                    // still exists.
                    mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mGlobalContext.getCashierActivity() != null) {
                                        mGlobalContext.getCashierActivity().exitCashier();
                                    }
                                }
                            });
                    break;

                case HY_REFRESH:
                    // The new token and key are saved before dispatch, so they are kept even when
                    // the nested code is neither refresh kind. A null refreshCashier leaves
                    // everything unchanged.
                    if (result.refreshCashier != null) {
                        mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
                        mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
                        // Same parsing as the top-level status; a non-numeric code throws
                        // NumberFormatException.
                        PayState state = PayState.enumValueof(Integer.parseInt(result.refreshCashier.code));
                        if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(state)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(networkParam,
                                    result.refreshCashier);
                        } else if (PayState.HY_REFRESH_BY_ERROR.equals(state)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByError(networkParam, result.refreshCashier);
                        }
                    }
                    break;

                case HY_NO_REFRESH:
                    // The alert appears only when no refresh data came back; otherwise this case
                    // does nothing.
                    if (result.refreshCashier == null) {
                        mGlobalContext.getLocalFragment().qShowAlertMessage(
                                mContext.getString(R.string.pub_pay_notice), result.statusmsg);
                    }
                    break;

                default:
                    // handle other error
                    if (mGlobalContext.isStandardCashier()) {
                        if (mGlobalContext.getLocalFragment() instanceof SelectPayFragment) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
                        } else if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
                            ((BankPayFragment) (mGlobalContext.getLocalFragment())).refreshInputFields(result);
                        }
                    } else if (mGlobalContext.isMaxCashier()) {
                        if (mGlobalContext.findTopFrame() instanceof MaxCombinePayFrame
                                || mGlobalContext.findTopFrame() instanceof MaxCommonCardPayFrame) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
                        } else if (mGlobalContext.findTopFrame() instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) mGlobalContext.findTopFrame()).refreshInputFields(result);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Used by both reduce-invalid cases. Common-card screens refresh from result.refreshPayinfo,
     * and bank-card screens refresh only the input fields. In the standard cashier, the type-3
     * view is refreshed only if it is a CommonCardPayView.
     */
    private void refreshInputFields(TTSPayResult result) {
        if (mGlobalContext.isMaxCashier()) {
            BaseFrame topFrame = mGlobalContext.findTopFrame();
            if (topFrame instanceof MaxCommonCardPayFrame) {
                MaxCommonCardPayFrame maxCommonCardPayFrame = (MaxCommonCardPayFrame) topFrame;
                maxCommonCardPayFrame.refreshFields(result.refreshPayinfo);
            } else if (topFrame instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame) topFrame).refreshInputFieldsOnly(result);
            }
        } else if (mGlobalContext.isStandardCashier()) {
            if (mGlobalContext.getLocalFragment() instanceof SelectPayFragment) {
                ViewPresenter commonCardView = mGlobalContext.getViewCollection().getPayView(3);
                if (commonCardView instanceof CommonCardPayView) {
                    ((CommonCardPayView) commonCardView).refreshFields(result.refreshPayinfo);
                }
            } else if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
                ((BankPayFragment) (mGlobalContext.getLocalFragment())).refreshInputFieldsOnly(result);
            }
        }
    }
}
