/*
 * Builds a WeChat Pay request from server prepay data and hands it to the WeChat SDK, then turns
 * the SDK's result code into a pay-complete notice plus feedback for the user. actionBackground
 * picks its data source by whether mThirdPayLogic reports third-party pay as valid: the
 * third-party prepay result if so, otherwise the regular prepay result. Both branches fill the
 * PayReq the same way. Before sending, the action registers itself on the shared
 * WXAPIEventHandler, and handleWXPayResult is the public entry for the result code.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.app.AlertDialog;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.core.action.WXAPIEventHandler;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.utils.PayState;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXPayAction extends Action
{

    public WXPayAction(GlobalContext context, ActionParam actionParam) {
        super(context, actionParam);
    }

    /**
     * Returns null because actionBackground reads everything it needs from mActionParam, not from
     * the collected param.
     */
    protected BaseParam collectParam() {
        return null;
    }

    protected void actionBackground(BaseParam param) {
        IWXAPI wxApi = mGlobalContext.getWXAPI();
        if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid()) {
            ThirdPrePayResult ppData = mActionParam.mThirdPrePayResult;
            // If any link in this chain is missing, the action ends quietly: no request is sent,
            // no listener is registered and no toast is shown.
            if (wxApi == null || (ppData == null) || (ppData.payInfo == null) || (ppData.payInfo.weixinPayInfo == null)) {
                return;
            }
            // Registers this action on the singleton handler before sendReq, so the listener is
            // already in place by the time a result can come back.
            WXAPIEventHandler.getInstance().setWXAPIEventListener(this);
            mGlobalContext.getLocalFragment().showToast("正在进入支付...");
            PayReq req = new PayReq();
            // Only appId comes from local config. The other six fields are copied unchanged from
            // the server's weixinPayInfo, so the server-computed sign still matches them.
            req.appId = WeChatUtils.getWechatAppID();
            req.partnerId = ppData.payInfo.weixinPayInfo.partnerId;
            req.prepayId = ppData.payInfo.weixinPayInfo.prepayId;
            req.nonceStr = ppData.payInfo.weixinPayInfo.nonceStr;
            req.timeStamp = ppData.payInfo.weixinPayInfo.timeStamp;
            req.packageValue = ppData.payInfo.weixinPayInfo.packageValue;
            req.sign = ppData.payInfo.weixinPayInfo.sign;
            wxApi.sendReq(req);
            return;
        } else {
            // Regular prepay branch, which builds the same request from mPrePayResult.
            BasePrePayData ppData = mActionParam.mPrePayResult.getPrePayData();
            if (wxApi == null || ppData.weixinPayInfo == null) {
                return;
            }
            WXAPIEventHandler.getInstance().setWXAPIEventListener(this);
            mGlobalContext.getLocalFragment().showToast("正在进入支付...");
            PayReq req = new PayReq();
            req.appId = WeChatUtils.getWechatAppID();
            req.partnerId = ppData.weixinPayInfo.partnerId;
            req.prepayId = ppData.weixinPayInfo.prepayId;
            req.nonceStr = ppData.weixinPayInfo.nonceStr;
            req.timeStamp = ppData.weixinPayInfo.timeStamp;
            req.packageValue = ppData.weixinPayInfo.packageValue;
            req.sign = ppData.weixinPayInfo.sign;
            wxApi.sendReq(req);
        }
    }

    /**
     * Every code is logged first. Then 0 maps to SUCCESS, -2 to CANCEL and any other value (for
     * example -1) to FAILED, and notifyPayComplete is always called before any UI feedback.
     */
    public void handleWXPayResult(int wxPayResultCode) {
        LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "wxpayResult=" + wxPayResultCode);
        if (wxPayResultCode == 0) {
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
            // doPaySuccess runs only while the cashier is running and a local fragment exists.
            // Otherwise, for example when the result arrives after the cashier has closed, a plain
            // success message is shown instead.
            if (isCashierRunning() && mGlobalContext.getLocalFragment() != null) {
                doPaySuccess();
            } else {
                showAlertDialog("支付成功", false);
            }
            return;
        } else {
            if (wxPayResultCode == -2) {
                mLogicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
                LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "wxpayCancel");
                // On cancel, the pay type list is folded before the retry prompt appears.
                mGlobalContext.getLogicManager().mSimplePayFoldLogic.foldPayTypes();
                showAlertDialog("支付取消,请重新支付", false);
            } else {
                mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
                LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "wxpayFail");
                showAlertDialog("支付遇到点问题,请重新支付", false);
            }
        }
    }

    /**
     * While the cashier runs, a dialog on the cashier activity is shown whose single confirm
     * button only closes it. Otherwise a long Toast on the application context is used, which
     * needs no activity. Every caller here passes false, so the dialog cannot be dismissed by back
     * or an outside tap.
     */
    private void showAlertDialog(String message, boolean isCancelable) {
        if (isCashierRunning()) {
            new AlertDialog.Builder(mGlobalContext.getCashierActivity()).setTitle(R.string.pub_pay_notice).setMessage(message)
                    .setCancelable(isCancelable).setNegativeButton(R.string.pub_pay_sure, null).show();
        } else {
            Toast.makeText(QApplication.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
