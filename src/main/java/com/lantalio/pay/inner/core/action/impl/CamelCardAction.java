/*
 * Pays an order with a camel card through the TTS_CAMEL_CARD_PAY service. collectParam builds a
 * CamelCardPayParam from the order, the pre-pay result, the password cache and the hybrid-cashier
 * state. actionBackground then adds the real pay amount and sends the request to the selected pay
 * type's URL. onMsgSearchComplete routes the reply by status. collectParam also stores the
 * selected pay type info on the pre-pay data, which the success branch later reads from the
 * pre-pay result carried in result.ext.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.CamelCardPayParam;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.DateTimeUtils;

/**
 * 骆驼卡支付Action
 * */
public class CamelCardAction extends Action {

    public CamelCardAction(GlobalContext mGlobalContext, ActionParam mActionParam) {
        super(mGlobalContext, mActionParam);
    }

    @Override
    protected BaseParam collectParam() {
        AccountCamelCardPayTypeInfo payTypeInfo = (AccountCamelCardPayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();

        CamelCardPayParam params = new CamelCardPayParam();
        params.payToken = mDataSource.getBizInfo().payToken;
        params.orderNo = mDataSource.getBizInfo().qOrderId;
        params.domain = mDataSource.getPayInfo().domain;
        // The pay date is the current time as 14 digits, from year down to second, with no
        // separators.
        params.payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(),
                "yyyyMMddHHmmss");
        params.userId = UCUtils.getInstance().getUserid();
        params.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
        params.clientVid = GlobalEnv.getInstance().getVid();
        params.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
        params.cashierType = mGlobalContext.getCashierType();

        // Users with a simple password always send the cached password token: mobilePwdType is "2"
        // for fingerprint and "1" for the six-digit password, and only the six-digit case sets
        // mIsSixPwdPay. Other users send the old password from the cashier bundle and leave
        // mobilePwdType unset.
        if(mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
            if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
                params.mobilePwdType = "2";
            } else {
                params.mobilePwdType = "1";
                mIsSixPwdPay = true;
            }
            params.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
        } else {
            //老密码
            params.password = mGlobalContext.getCashierBundle().getPwdOld();
        }

        // Only the hybrid cashier sends venderId, hbToken and fKey; onMsgSearchComplete can
        // replace the last two after a refresh reply.
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            params.venderId = payTypeInfo.venderId;
            params.hbToken = mDataSource.getPayInfo().hbToken;
            params.fKey = mDataSource.getPayInfo().fKey;
        }
        // Attaches the selected pay type info to the pre-pay data so a successful reply can return
        // it in the result bundle.
        if(mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null )
        mActionParam.mPrePayResult.getPrePayData().payTypeInfo = payTypeInfo;
        params.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        return params;
    }

    @Override
    protected void actionBackground(BaseParam pParam) {
        // Read again here because the request is posted to this pay type's payUrl.
        AccountCamelCardPayTypeInfo payTypeInfo = (AccountCamelCardPayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        CamelCardPayParam params = (CamelCardPayParam) pParam;
        // The amount is taken from the calculator's real pay amount at send time, not at
        // collection time.
        params.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
        NetworkParam networkParam = Request.getRequest(params, PayServiceMap.TTS_CAMEL_CARD_PAY);
        // The payment request cannot be cancelled while in progress.
        networkParam.cancelAble = false;
        // The pre-pay result rides along as ext, and onMsgSearchComplete reads it back as
        // BasePrePayResult.
        networkParam.ext = mActionParam.mPrePayResult;
        networkParam.progressMessage = "正在进行支付...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, payTypeInfo.payUrl, true);
        // A frame cashier whose simple password verifies sends the request without the BLOCK
        // feature; every other case sends it with BLOCK.
        if(mGlobalContext.isFrameCashier() && mLogicManager.mPwdInputLogic.verifySimPwd()){
            Request.startRequest(mTaskCallback, networkParam);
        } else {
            Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam result) {
        super.onMsgSearchComplete(result);
        // The base class handles every reply first; only the camel-card pay reply gets the
        // handling below.
        if (result.key.equals(PayServiceMap.TTS_CAMEL_CARD_PAY)) {

            // The bundle carries the order price, the raw reply and the pre-pay result to
            // whichever result page handles the outcome.
            Bundle bundle = new Bundle();
            bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
            bundle.putSerializable("TTSPayResult", result.result);
            bundle.putSerializable("BasePrePayResult", (java.io.Serializable) result.ext);

            TTSPayResult ttsPayResult = (TTSPayResult) result.result;
            PayState payState = PayState.enumValueof(ttsPayResult.bstatus.code);
            // refreshState stays null outside the hybrid cashier, so neither hybrid branch below
            // can match and control falls through to the bstatus handling.
            PayState refreshState = null;
            if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                refreshState = PayState.enumValueof(Integer.parseInt(ttsPayResult.status));
            }
            // A hybrid refresh saves the new hbToken and fKey for the next request, then the
            // refresh code chooses a price-change or error refresh. Any other code only updates
            // the tokens, and normal result handling is skipped in every case.
            if (PayState.HY_REFRESH.equals(refreshState) && ttsPayResult.refreshCashier != null) {
                mDataSource.getPayInfo().hbToken = ttsPayResult.refreshCashier.hbToken;
                mDataSource.getPayInfo().fKey = ttsPayResult.refreshCashier.fKey;
                PayState payState2 = PayState.enumValueof(Integer.parseInt(ttsPayResult.refreshCashier.code));
                if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(payState2)) {
                    mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(result, ttsPayResult.refreshCashier);
                } else if (PayState.HY_REFRESH_BY_ERROR.equals(payState2)) {
                    mLogicManager.mHybridCashierLogic.refreshCashierByError(result, ttsPayResult.refreshCashier);
                }
                return;
            } else if (PayState.HY_NO_REFRESH.equals(refreshState) && ttsPayResult.refreshCashier == null) {
                mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
                return;
            }

            if (payState == PayState.PRICE_CHANGE) {
                // The dialog is given the bstatus values through status and statusmsg, so a
                // bstatus code of 5 becomes the status string "5".
                ttsPayResult.status = "" + ttsPayResult.bstatus.code;
                ttsPayResult.statusmsg = ttsPayResult.bstatus.des;
                //价格变化，弹窗处理
                mGlobalContext.getLocalFragment().showPriceChangeDialog(ttsPayResult);
            } else if (payState == PayState.OLD_PWD_FAILED) {
                // A failed old-password check passes the server's description to the find-password
                // flow.
                String strErr = ttsPayResult.bstatus.des;
                //旧密码校验失败
                doFindPwdLogic(strErr);
            } else if (payState == PayState.DUPLICATE_PAY) {
                //重复支付
                mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, ttsPayResult.bstatus.des,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // The cashier exits only if its activity is still present, so a
                                // dismissed activity leaves nothing to close.
                                if (mGlobalContext.getCashierActivity() != null) {
                                    mGlobalContext.getCashierActivity().exitCashier();
                                }
                            }
                        });
            } else {
                // All remaining states, including SUCCESS, end here.
                BasePrePayResult baseResult = (BasePrePayResult) result.ext;
                // A non-empty bstatus description replaces statusmsg; an empty one keeps the
                // original message.
                if (ttsPayResult.bstatus != null && !TextUtils.isEmpty(ttsPayResult.bstatus.des)) {
                    ttsPayResult.statusmsg = ttsPayResult.bstatus.des;
                }
                if (payState == PayState.SUCCESS && baseResult != null && baseResult.getPrePayData() != null) {
                    bundle.putSerializable("AccountCamelCardPayTypeInfo", baseResult.getPrePayData().payTypeInfo);
                }
                // In a frame cashier, success shows the success guide page and returns, so
                // dealPayResult is skipped.
                if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {
                    mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(ttsPayResult);
                    mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(),
                            bundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                    return;
                }
                dealPayResult(2, payState.getCode(), bundle);
            }
        }
    }
}
