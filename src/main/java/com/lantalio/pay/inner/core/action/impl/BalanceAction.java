/*
 * Builds a balance payment request, sends it, and routes the server's answer. collectParam gathers
 * order, user and password fields into a TTSBalancePayParam, and the password source depends on
 * the simple-password cache state. actionBackground adds the real pay amount and starts the
 * TTS_BALANCE_PAY request. onMsgSearchComplete first handles the hybrid cashier refresh and
 * no-refresh states, then price change, old-password failure and duplicate pay. Any other state
 * goes to the success guide page or to dealPayResult. The prepay result rides in networkParam.ext,
 * so it reaches the callback with the selected pay type already attached.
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
import com.lantalio.pay.inner.data.param.TTSBalancePayParam;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.DateTimeUtils;

/**
 * 余额支付Action处理
 */
public class BalanceAction extends Action {

    public BalanceAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    /**
     * The cast assumes the selector's single pay type is an AccountBalancePayTypeInfo; any other
     * type would throw ClassCastException here and again in actionBackground.
     */
    @Override
    protected BaseParam collectParam() {
        // 获取单个支付方式
        AccountBalancePayTypeInfo singlePayTypeInfo = (AccountBalancePayTypeInfo) mGlobalContext
                .getPaySelector()
                .getSinglePayTypeInfo();
        TTSBalancePayParam ttsBalancePayParam = new TTSBalancePayParam();
        ttsBalancePayParam.payToken = mDataSource.getBizInfo().payToken;
        ttsBalancePayParam.orderNo = mDataSource.getBizInfo().qOrderId;
        ttsBalancePayParam.domain = mDataSource.getPayInfo().domain;
        // Fourteen digits running from year down to second, taken from the device clock when the
        // parameters are collected.
        ttsBalancePayParam.payDate = DateTimeUtils.printCalendarByPattern(
                DateTimeUtils.getCurrentDateTime(),
                "yyyyMMddHHmmss");
        ttsBalancePayParam.userId = UCUtils.getInstance().getUserid();
        ttsBalancePayParam.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
        ttsBalancePayParam.clientVid = GlobalEnv.getInstance().getVid();
        ttsBalancePayParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
        ttsBalancePayParam.cashierType = mGlobalContext.getCashierType();

        // 6位小额免密支付开启，使用6位免密密码
        if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
            // 是否支持指纹支付
            if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
                ttsBalancePayParam.mobilePwdType = "2";
            } else { // 未支持，使用6位密码支付
                ttsBalancePayParam.mobilePwdType = "1";
                // Only the six-digit path sets mIsSixPwdPay; the fingerprint path leaves it
                // untouched.
                mIsSixPwdPay = true; // 标记6位密码
            }
            ttsBalancePayParam.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
        } else {
            ttsBalancePayParam.password = mGlobalContext.getCashierBundle().getPwdOld();
        }
        // Attaches the chosen pay type to the prepay data, which travels as networkParam.ext and
        // is put into the result bundle on success.
        if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null) {
            mActionParam.mPrePayResult.getPrePayData().payTypeInfo = singlePayTypeInfo;
        }

        // Hybrid cashier requests also carry hbToken and fKey. A refresh response replaces both in
        // the data source, so the next collectParam sends the new values.
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            ttsBalancePayParam.venderId = singlePayTypeInfo.venderId;
            ttsBalancePayParam.hbToken = mDataSource.getPayInfo().hbToken;
            ttsBalancePayParam.fKey = mDataSource.getPayInfo().fKey;
        }
        ttsBalancePayParam.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        return ttsBalancePayParam;
    }

    /**
     * The amount is filled in here, not in collectParam, so it is read from the pay calculator
     * when the request is actually built.
     */
    @Override
    protected void actionBackground(BaseParam baseParam) {
        // 获取单个支付方式
        AccountBalancePayTypeInfo singlePayTypeInfo = (AccountBalancePayTypeInfo) mGlobalContext
                .getPaySelector()
                .getSinglePayTypeInfo();
        TTSBalancePayParam ttsBalancePayParam = (TTSBalancePayParam) baseParam;
        // 设置金额
        ttsBalancePayParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();

        NetworkParam networkParam = Request.getRequest(ttsBalancePayParam, PayServiceMap.TTS_BALANCE_PAY);
        networkParam.cancelAble = false;
        // The same object is cast back to BasePrePayResult in the completion callback.
        networkParam.ext = mActionParam.mPrePayResult;
        networkParam.progressMessage = "正在进行支付...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
                networkParam,
                singlePayTypeInfo.payUrl,
                true);

        // Only a framed cashier whose current input is a verified simple password starts the
        // request without RequestFeature.BLOCK; every other case blocks.
        if (!mGlobalContext.isFrameCashier()
                || !mLogicManager.mPwdInputLogic.verifySimPwd()) { // 框架外收银台或者当前密码输入不是小额密码
            Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
        } else {
            Request.startRequest(mTaskCallback, networkParam);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam netParam) {
        // The parent handles the response first; this class then acts only on the balance pay key.
        super.onMsgSearchComplete(netParam);
        if (netParam.key.equals(PayServiceMap.TTS_BALANCE_PAY)) {
            // The bundle collects the order price, the pay result and the prepay result for
            // whichever result handler runs at the end.
            Bundle bundle = new Bundle();
            bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
            bundle.putSerializable("TTSPayResult", netParam.result);
            bundle.putSerializable("BasePrePayResult", (java.io.Serializable) netParam.ext);

            TTSPayResult result = (TTSPayResult) netParam.result;

            // The plain state comes from bstatus.code. hyState is parsed from status only for a
            // hybrid cashier; otherwise it stays null and neither hybrid branch can match.
            PayState state = PayState.enumValueof(result.bstatus.code);
            PayState hyState = null;

            if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                // 混合收银台标识判断
                hyState = PayState.enumValueof(Integer.parseInt(result.status));
            }

            // A refresh stores the new tokens, then dispatches on refreshCashier.code. A code that
            // is neither price change nor error only updates the tokens. Every refresh returns
            // here.
            if (PayState.HY_REFRESH.equals(hyState) && result.refreshCashier != null) { // 需要刷新收银台
                mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
                mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;

                PayState refreshState = PayState.enumValueof(Integer.parseInt(result.refreshCashier.code));
                if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(refreshState)) { // 混合收银台，刷新收银台，金额变动
                    mLogicManager.mHybridCashierLogic
                            .refreshCashierByPriceChange(netParam, result.refreshCashier);
                } else if (PayState.HY_REFRESH_BY_ERROR.equals(refreshState)) { // 混合收银台，刷新收银台，非金额变动错误
                    mLogicManager.mHybridCashierLogic.refreshCashierByError(netParam, result.refreshCashier);
                }
                return;
            } else if (PayState.HY_NO_REFRESH.equals(hyState) && result.refreshCashier == null) {
                // 混合收银台 不需要刷新收银台，显示接口返回提示内容
                mGlobalContext.getLocalFragment().qShowAlertMessage(
                        mContext.getString(R.string.pub_pay_notice),
                        result.statusmsg);
                return;
            }

            if (PayState.PRICE_CHANGE.equals(state)) { // 金额变动
                // The business code and description are copied into status and statusmsg before
                // the result goes to the price change dialog.
                result.status = "" + result.bstatus.code;
                result.statusmsg = result.bstatus.des;
                mGlobalContext.getLocalFragment().showPriceChangeDialog(result);
                return;
            } else if (PayState.OLD_PWD_FAILED.equals(state)) {// 输入老密码，提示错误
                doFindPwdLogic(result.bstatus.des);
                return;
            } else if (PayState.DUPLICATE_PAY.equals(state)) {
                mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.bstatus.des,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // The activity is checked at click time because the dialog can
                                // outlive it.
                                if (mGlobalContext.getCashierActivity() != null) {
                                    mGlobalContext.getCashierActivity().exitCashier();
                                }
                            }
                        });
                return;
            }

            BasePrePayResult prePayResult = (BasePrePayResult) netParam.ext;
            // A non-empty bstatus description overrides statusmsg for all remaining outcomes,
            // including success.
            if (result.bstatus != null && !TextUtils.isEmpty(result.bstatus.des)) {
                result.statusmsg = result.bstatus.des;
            }

            // The pay type is added only on success, and only when the prepay data that carried it
            // is present.
            if (PayState.SUCCESS.equals(state)) { // 支付成功
                if (prePayResult != null && prePayResult.getPrePayData() != null) {
                    bundle.putSerializable("AccountBalancePayTypeInfo", prePayResult.getPrePayData().payTypeInfo);
                }
            }
            // A framed cashier's success goes to the success guide page with the single pay type's
            // type. Failures, and any result outside a framed cashier, go to dealPayResult with
            // the same leading argument 2.
            if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(state)) {
               mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(result);
               mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(
                        2, state.getCode(), bundle,
                        mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
            } else {
               dealPayResult(2, state.getCode(), bundle); // 统一处理支付结果
            }
        }
    }
}
