/*
 * Runs an Alipay app payment and turns the SDK result into pay-state notifications and dialogs.
 * actionBackground calls the blocking PayTask.payV2 on a new thread, using the pay URL from the
 * third-party or the regular prepay result. It then posts the result map to AliPayHandler, which
 * handles it on the handler's thread. There the result signature is checked with the matching
 * public key, and the status picks success, pending, cancel or failure. In the pre-auth cashier
 * the status is handed to PreAuthFragment instead.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.PreAuthFragment;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.chanel.alipay.PayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliPayAction extends Action {
    public static final String TAG = "AliPayAction";
    /**
     * Created in the constructor with no explicit Looper, so it is bound to the thread that
     * creates the action, and results are handled there.
     */
    private final AliPayHandler mAlipayHandler;

    public AliPayAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
        mAlipayHandler = new AliPayHandler(this);
    }

    @Override
    protected void actionBackground(BaseParam baseParam) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(mGlobalContext.getCashierActivity());
                    Map<String, String> result = null;
                    // The handler repeats this validity check to pick the public key, so the URL
                    // and the key come from the same prepay source whenever the check gives the
                    // same answer both times.
                    if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid()) {
                        result = alipay.payV2(mActionParam.mThirdPrePayResult.payInfo.aliPayInfo.payURL, true);
                    } else {

                        result = alipay.payV2(mActionParam.mPrePayResult.getPrePayData().payInfo.payURL, true);
                    }
                    // Posting moves the result off the payment thread; 512 is the only what value
                    // the handler acts on.
                    Message msg = new Message();
                    msg.what = 512;
                    msg.obj = result;
                    mAlipayHandler.sendMessage(msg);
                } catch (Exception e) {
                    QLog.e(e);
                    if (mGlobalContext.isPreAuthCashier() && mGlobalContext.getLocalFragment() instanceof PreAuthFragment) {
                        ((PreAuthFragment) mGlobalContext.getLocalFragment()).exitCashierWithActionStatus(4);
                    }
                }
            }
        };
        // 在子线程中调用支付宝SDK
        Thread payThread = new Thread(payRunnable);
        // start returns immediately, so the pre-auth flag below is set while the payment is still
        // running.
        payThread.start();

        // Records that Alipay was used in pre-auth as soon as the payment is launched, whatever
        // its outcome.
        if (mGlobalContext.isPreAuthCashier() && mGlobalContext.getLocalFragment() instanceof PreAuthFragment) {
            ((PreAuthFragment) mGlobalContext.getLocalFragment()).setHavedUseAliPay(true);
            LogEngine.getInstance(mGlobalContext).log("AlipayPreAuth_JumpToAlipay");
        }

    }

    @Override
    protected BaseParam collectParam() {
        // Returns null because this action relies only on the prepay data in ActionParam.
        return null;
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the action alive; if the
     * action is already gone, the message is ignored.
     */
    private static class AliPayHandler extends Handler {
        private final WeakReference<AliPayAction> mAction;


        AliPayHandler(AliPayAction action) {
            mAction = new WeakReference<AliPayAction>(action);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPayAction action = mAction.get();
            if (action == null) {
                return;
            }

            final GlobalContext globalContext = action.mGlobalContext;
            LogicManager logicManager = globalContext.getLogicManager();

            switch (msg.what) {
                case 512: {
                    try {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        if (logicManager.mThirdPayLogic.isThirdPayValid()) {
                            // 用公钥校验支付结果的签名
                            payResult.checkPayResult(action.mActionParam.mThirdPrePayResult.payInfo.aliPayInfo.alipayRSAPublic);
                        } else {
                            payResult.checkPayResult(action.mActionParam.mPrePayResult.getPrePayData().payInfo.alipayRSAPublic);
                        }

                        // 判断resultStatus 为“9000”则代表支付成功
                        String resultStatus = payResult.getResultStatus();
                        // The raw status is logged before any branch, including the pre-auth early
                        // return.
                        LogEngine.getInstance(globalContext).log("CashierInfoRecord", "alipayResult=" + resultStatus);

                        if (globalContext.isPreAuthCashier() && globalContext.getLocalFragment() instanceof PreAuthFragment) {
                            ((PreAuthFragment) globalContext.getLocalFragment()).handleAliPayResult(resultStatus);
                            // Pre-auth handling replaces all the status branches below, so no
                            // pay-complete notification is sent from here.
                            return;
                        }

                        // Statuses are matched as strings. 9000 notifies SUCCESS and runs
                        // doPaySuccess. 8000 and 6004 notify ONPAY. 6001 notifies CANCEL. Any
                        // other value, including null, notifies FAILED.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //付款成功
                            logicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
                            action.doPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                            //支付结果确认中
                            logicManager.mCommonLogic.notifyPayComplete(PayState.ONPAY.getCode());
                            globalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, "支付结果确认中，请持续关注订单的支付状态，如有疑问，请联系客服", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity may be gone by the time the dialog is clicked,
                                    // so the exit is guarded.
                                    if (globalContext.getCashierActivity() != null) {
                                        globalContext.getCashierActivity().exitCashier();
                                    }
                                }
                            });
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            //取消操作
                            logicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
                            LogEngine.getInstance(globalContext).log("CashierInfoRecord", "alipayCancel");
                            globalContext.getLocalFragment().qShowAlertMessage(globalContext.getLocalFragment().getString(R.string.pub_pay_notice), "支付取消,请重新支付");
                            // After a cancel the pay type list is folded again, which the failure
                            // branch does not do.
                            globalContext.getLogicManager().mSimplePayFoldLogic.foldPayTypes();
                        } else {
                            //支付失败
                            logicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
                            LogEngine.getInstance(globalContext).log("CashierInfoRecord", "alipayFail");

                            globalContext.getLocalFragment().qShowAlertMessage(globalContext.getLocalFragment().getString(R.string.pub_pay_notice), "支付失败,请重新支付");

                        }


                    } catch (Exception e) {
                        // Any exception thrown above is only logged, and if it happens before
                        // notifyPayComplete, no notification is sent.
                        QLog.e(TAG, e);
                    }

                }
                default:
                    break;
            }
        }
    }
}
