/*
 * Builds and sends the payment request for the Ctrip card pay type, then acts on the server's
 * reply. collectParam gathers order, user, card and password data into a CtripCardPayParam.
 * actionBackground adds the amount to pay and starts the network task, with the pre-pay result
 * attached as the request's ext. onMsgSearchComplete reads that ext back when the reply arrives
 * and branches on the returned state. Both build steps cast the selector's single pay type info to
 * CtripCardTypeInfo, so they depend on the Ctrip card being the selected type.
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
import com.lantalio.pay.inner.data.param.CtripCardPayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.DateTimeUtils;

public class CtripCardAction extends Action
{
    public static final String TAG = "CtripCardAction";

    public CtripCardAction(GlobalContext mGlobalContext, ActionParam actionParam) {
        super(mGlobalContext, actionParam);
    }

    /**
     * Fills every field except amount, which actionBackground sets just before sending. The
     * password source depends on whether the user owns a simple password.
     */
    @Override protected BaseParam collectParam() {
        PayInfo.CtripCardTypeInfo ctripCardTypeInfo =
                (PayInfo.CtripCardTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        PayInfo.CtripCard ctripCard = ctripCardTypeInfo.cCtripCard;

        CtripCardPayParam cParam = new CtripCardPayParam();
        cParam.payToken = mDataSource.getBizInfo().payToken;
        cParam.orderNo = mDataSource.getBizInfo().qOrderId;
        cParam.domain = mDataSource.getPayInfo().domain;
        // The pattern yields a 14-digit timestamp such as 20240131235959.
        cParam.payDate = DateTimeUtils.printCalendarByPattern(
                DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
        cParam.userId = UCUtils.getInstance().getUserid();
        cParam.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
        cParam.clientVid = GlobalEnv.getInstance().getVid();
        cParam.payWrapperId = mActionParam.mPrePayResult.getPrePayData().payWrapperId;
        cParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
        cParam.venderId = ctripCardTypeInfo.venderId;
        cParam.openIdentity = ctripCardTypeInfo.openIdentity;
        cParam.ctripCardType = ctripCard.type;
        cParam.ctripCardBalance = ctripCard.avaliableBalance;
        cParam.cashierType = mGlobalContext.getCashierType();

        // 如果设置了简单密码
        if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
            // 指纹支付
            if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
                // Mobile password type "2" marks fingerprint pay and "1" marks the six-digit
                // password. Both branches then send the cached password token.
                cParam.mobilePwdType = "2";
            // 6位密码
            } else {
                cParam.mobilePwdType = "1";
                // Records on the inherited state that this payment used the six-digit password.
                mIsSixPwdPay = true;
            }
            cParam.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
        } else {
            // Without a simple password, the old password held in the cashier bundle is sent
            // instead.
            cParam.password = mGlobalContext.getCashierBundle().getPwdOld();
        }
        //混合收银台
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            // Hybrid tokens are sent only in hybrid mode. onMsgSearchComplete overwrites them on a
            // refresh reply, so a retry sends the new values.
            cParam.hbToken = mDataSource.getPayInfo().hbToken;
            cParam.fKey = mDataSource.getPayInfo().fKey;
        }

        cParam.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        return cParam;
    }

    @Override protected void actionBackground(BaseParam param) {

        PayInfo.CtripCardTypeInfo ctripCardTypeInfo =
                (PayInfo.CtripCardTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        CtripCardPayParam cParam = (CtripCardPayParam) param;
        // The amount is read from the calculator at send time, so it reflects the latest
        // calculation.
        cParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
        NetworkParam request =
                Request.getRequest(cParam, PayServiceMap.TTS_CTRIP_CARD_PAY);
        // The request is marked as not cancellable once started.
        request.cancelAble = false;
        // Carries the pre-pay result through the request so the reply handler can put it in the
        // bundle and read its pay data.
        request.ext = mActionParam.mPrePayResult;

        // 设置支付进度条提示信息
        request.progressMessage = "正在进行支付...";
        request.dataBuilder =
                PayDataBuilder.createDataBuilder(request, ctripCardTypeInfo.payUrl, true);
        // A frame cashier whose simple password verifies starts the request without the BLOCK
        // feature. Every other case passes RequestFeature.BLOCK.
        if (mGlobalContext.isFrameCashier() && mLogicManager.mPwdInputLogic.verifySimPwd()) {
            Request.startRequest(mTaskCallback, request);
        } else {
            Request.startRequest(mTaskCallback, request, RequestFeature.BLOCK);
        }
    }

    /**
     * Checks run in a fixed order: hybrid refresh or failure first, then price change, wrong old
     * password and duplicate payment. Each of these returns early. Any other state is passed on as
     * a final result.
     */
    @Override public void onMsgSearchComplete(final NetworkParam param) {
        super.onMsgSearchComplete(param);

        // Replies for other service keys get only the base class handling.
        if (param.key.equals(PayServiceMap.TTS_CTRIP_CARD_PAY)) {
            Bundle bundle = new Bundle();
            bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
            bundle.putSerializable("TTSPayResult", param.result);
            bundle.putSerializable("BasePrePayResult", (java.io.Serializable) param.ext);

            TTSPayResult payResult = (TTSPayResult) param.result;
            PayState payState = PayState.enumValueof(payResult.bstatus.code);
            PayState hybridState = null;
            if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {//混合收银台
                // Integer.parseInt throws if the hybrid status is not a numeric string. Outside
                // hybrid mode hybridState stays null and both hybrid branches are skipped.
                hybridState = PayState.enumValueof(Integer.parseInt(payResult.status));
            }
            //混合收银台刷单逻辑
            //服务器让前端刷收银台(后台想要刷新收银台参数)，并且收银台值已经返回:更新收银台
            if(PayState.HY_REFRESH.equals(hybridState) && payResult.refreshCashier != null){
                mDataSource.getPayInfo().hbToken = payResult.refreshCashier.hbToken;
                mDataSource.getPayInfo().fKey = payResult.refreshCashier.fKey;

                // A refresh code that matches neither price change nor error still returns after
                // the tokens are updated, so nothing else is shown.
                PayState refreshPayState = PayState.enumValueof(Integer.parseInt(payResult.refreshCashier.code));//刷收银台
                if(PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(refreshPayState)){
                    mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, payResult.refreshCashier);
                }else if(PayState.HY_REFRESH_BY_ERROR.equals(refreshPayState)){
                    mLogicManager.mHybridCashierLogic.refreshCashierByError(param, payResult.refreshCashier);
                }
                return;
            }else if(PayState.HY_NO_REFRESH.equals(hybridState) && payResult.refreshCashier == null){//支付失败，不刷单
                // A hybrid failure with no refresh data shows the server's status message and
                // stops.
                mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), payResult.statusmsg);
                return;
            }

            if (PayState.PRICE_CHANGE.equals(payState)) {// 订单金额发生变化
                // Copies the business status code and description into status and statusmsg. This
                // way the price-change dialog receives them on the result object.
                payResult.status = payResult.bstatus.code + "";
                payResult.statusmsg = payResult.bstatus.des;
                mGlobalContext.getLocalFragment().showPriceChangeDialog(payResult);
                return;
            } else if (PayState.OLD_PWD_FAILED.equals(payState)) {
                // A rejected old password starts the find-password flow with the server's
                // description.
                doFindPwdLogic(payResult.bstatus.des);
                return;
            } else if (PayState.DUPLICATE_PAY.equals(payState)) {
                mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice,
                        payResult.bstatus.des, new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // The cashier is exited only if its activity still exists when the
                                // dialog is clicked.
                                if (mGlobalContext.getCashierActivity() != null) {
                                    mGlobalContext.getCashierActivity().exitCashier();
                                }
                            }
                        });
                return;
            }

            // This is the pre-pay result attached as ext in actionBackground.
            BasePrePayResult prePayResult = (BasePrePayResult) param.ext;
            // A non-empty business description replaces statusmsg, so the message shown later
            // comes from the server's status block.
            if (payResult.bstatus != null
                    && !TextUtils.isEmpty(payResult.bstatus.des)) {
                payResult.statusmsg = payResult.bstatus.des;
            }
            // Only on success, and only when pre-pay data exists, is the pay type info added to
            // the bundle.
            if(PayState.SUCCESS.equals(payState)
                    && prePayResult != null
                    && prePayResult.getPrePayData() != null){
                bundle.putSerializable("CtripCardPayTypeInfo",
                        prePayResult.getPrePayData().payTypeInfo);
            }

            // A successful payment in a frame cashier goes to the success guide page, using the
            // selected pay type. Every other outcome goes through dealPayResult with the same
            // bundle.
            if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {
                mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(payResult);
                mGlobalContext
                        .getLogicManager()
                        .mPaySuccessGuideLogic
                        .showPaySuccessPage(2, payState.getCode(),
                                bundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
            } else {
                dealPayResult(2, payState.getCode(), bundle);
            }
        }
    }

}
