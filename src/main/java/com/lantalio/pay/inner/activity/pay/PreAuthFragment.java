/*
 * Runs a pre-authorisation payment screen: it picks the pay type named by the pay-through prepost
 * data, lets the interceptor queue start the flow, and then closes the cashier with one of the
 * PREAUTH_PAY_* status codes. startToPay is called from onActivityCreated. Server replies arrive
 * in onMsgSearchComplete, where a passed before-pay check either sends a third-party prepay
 * request (for JUMPPAY third-party types) or goes straight to doPay, which hands the results to
 * doAction. handleAliPayResult maps Alipay's returned status string to a status. Once
 * isHavedUseAliPay is set, each resume starts a two-second timer that closes the cashier as
 * processing, and each pause cancels it.
 */
package com.lantalio.pay.inner.activity.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.chanel.alipay.AlipayUtils;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.Map;

public class PreAuthFragment extends PayFragment {

    public static final String TAG = "pre_auth_pay_fragment";
    /**
     * Exit statuses handed to the cashier activity; each is chosen by one of the paths below
     * (check result, network error, Alipay result or timer).
     */
    public static final int PREAUTH_PAY_SUCCESS = 1;
    public static final int PREAUTH_PAY_PROCESSING = 2;
    public static final int PREAUTH_PAY_EXIT = 3;
    public static final int PREAUTH_PAY_FAILURE = 4;
    public static final int PREAUTH_PAY_ALI_FAILURE = 5;

    /**
     * Auto-close timer; it is non-null only between startTimerTask and cancelTimerTask, so
     * cancelling twice does nothing the second time.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Set from outside through setHavedUseAliPay; while true, onResume starts the auto-close
     * timer, and onDestroy resets it to false.
     */
    private boolean isHavedUseAliPay = false;

    @Override
    protected void initViewById() {
        getGlobalContext().setLocalFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_preauth_page_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getGlobalContext() != null & getGlobalContext().getPayData() != null
                && getGlobalContext().getPayData().payInfo != null) {
            // Logs entry with the offered pay type list, only when pay info is present.
            LogEngine.getInstance(getGlobalContext())
                    .log("AlipayPreAuth_Enter", getGlobalContext().getPayData().payInfo.payTypeList);
        }
        // Runs right after creation; if the prepost data is unusable, this exits the cashier
        // instead of paying.
        startToPay();
    }

    @Override
    protected void onPayPriceChanged(PayActionData payActionData, double newPrintPrice, TTSPayResult ttsPayResult) {
        // do nothing
    }

    @Override
    public void onMsgSearchComplete(NetworkParam result) {
        super.onMsgSearchComplete(result);
        // Replies that arrive while the fragment is leaving, or after the context is released, are
        // dropped, so no pay or exit action runs on a torn-down screen.
        if (isRemoving() || isDetached() || getGlobalContext() == null || getGlobalContext().isReleased()) {
            return;
        }
        // Only keys registered as before-pay requests go through this check; beforePayResult turns
        // the reply into a flag, where 0 means the check passed.
        if (getPayController().containsBeforePayRequest(result.key)) {
            BaseResultData data = getPayController().beforePayResult(result, this);

            if (data.flag == 0) {
                // 实时查询价格checkPrepay成功时打日志
                if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                    getGlobalContext().getLogicManager().mRecordKeyLogLogic
                            .doRecordKeyLogRequest("prepay_check_succ");
                }
                BasePrePayResult prePayResult = (BasePrePayResult) result.result;
                PayInfo.PayTypeInfo payTypeInfo = null;
                if (getPaySelector().getSinglePayTypeInfo() != null) {
                    payTypeInfo = getPaySelector().getSinglePayTypeInfo();
                }
                // A JUMPPAY type that the third-party logic recognises defers the pay: the prepay
                // result is stored and a third-party prepay request is sent, and the THIRD_PRE_PAY
                // case below handles its reply.
                if (payTypeInfo != null && payTypeInfo.payType.equals("JUMPPAY")
                        && getLogicManager().mThirdPayLogic.isThirdPay(payTypeInfo.type)) {
                    getLogicManager().mThirdPayLogic.saveBasePrePayResult(prePayResult);
                    getLogicManager().mThirdPayLogic.setThirdPayValid(true);
                    getLogicManager().mThirdPayLogic.requestThirdPrePayData();
                } else {
                    // Any other type pays at once, with the third-party flag cleared.
                    getLogicManager().mThirdPayLogic.setThirdPayValid(false);
                    doPay((Integer) result.ext, prePayResult);
                }
            } else {
                // A failed check logs the failure, drops the stored old password and closes the
                // cashier with PREAUTH_PAY_FAILURE.
                printPrePayCheckFailedLog(data);

                getGlobalContext().getCashierBundle().removeOldPwd();
                // 实时查询价格checkPrepay失败时退出收银台
                exitCashierWithActionStatus(PREAUTH_PAY_FAILURE);
            }
            // Called for both outcomes, with the raw flag from the check.
            getGlobalContext().getLogicManager().mCommonLogic.notifyPrePayFinish(data.flag);
        }
        if (result.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) result.key;
            switch (serviceMap) {
                case THIRD_PRE_PAY:
                    ThirdPrePayResult thirdPrePayResult = (ThirdPrePayResult) result.result;
                    // The pay continues only if the flag is set and the status text equals the
                    // SUCCESS code as a string; it then uses the prepay result stored by the
                    // JUMPPAY branch above. Anything else closes the cashier with
                    // PREAUTH_PAY_FAILURE.
                    if (thirdPrePayResult.flag
                            && String.valueOf(PayState.SUCCESS.getCode()).equals(thirdPrePayResult.status)) {
                        getLogicManager().mThirdPayLogic.setThirdPrePayResult((ThirdPrePayResult) result.result);
                        doPay((Integer) result.ext, getLogicManager().mThirdPayLogic.getBasePrePayResult());

                    } else {
                        exitCashierWithActionStatus(PREAUTH_PAY_FAILURE);
                    }
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult prePayResult) {
        // do nothing
    }

    @Override
    public void onNetError(NetworkParam result) {
        // Any network error, whatever its key, shows a notice; confirming it exits with
        // PREAUTH_PAY_EXIT.
        showExitCashierDialog(getGlobalContext().getContext().getResources()
                .getString(R.string.pub_pay_net_network_error), PREAUTH_PAY_EXIT);
    }

    @Override
    public void doPay(int type, BasePrePayResult prePayResult) {
        // Combines the given before-pay result with the stored third-party result; in this class
        // the stored result is set only after a successful THIRD_PRE_PAY reply.
        ActionParam actionParam = new ActionParam();
        actionParam.mPrePayResult = prePayResult;
        actionParam.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
        doAction(actionParam);
        // The old password is removed only after the action has been started.
        getGlobalContext().getCashierBundle().removeOldPwd();
    }

    @Override
    public void doPayAgain(NetworkParam result, PayActionData data) {
        // 预授权不需要支付成功
    }

    @Override
    public void backCashier(NetworkParam result, PayActionData data) {
        // 预授权不需要支付成功
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam result, Map<String, Serializable> mParams) {
        // 预授权不需要支付成功
    }

    @Override
    public boolean startToPay() {
        // The flow needs prepost to be present, directPay to equal "true" in any letter case, and
        // type to be non-empty; otherwise the cashier closes with PREAUTH_PAY_FAILURE.
        PayInfo.PrePost prepost = getGlobalContext().getDataSource().getPayThrough().prepost;
        if (prepost == null || !"true".equalsIgnoreCase(prepost.directPay) || TextUtils.isEmpty(prepost.type)) {
            exitCashierWithActionStatus(PREAUTH_PAY_FAILURE);
            return false;
        }

        String type = getGlobalContext().getDataSource().getPayThrough().prepost.type;
        int targetPayType = 0;
        // A non-numeric type such as "abc" is logged and leaves targetPayType at 0, which is then
        // looked up like any other number; if no pay type matches, the cashier exits with
        // PREAUTH_PAY_EXIT.
        try {
            targetPayType = Integer.parseInt(type);
        } catch (Exception e) {
            QLog.e(e);
        }
        // Type 33 also requires Alipay to be installed; without it, a notice asks the user to
        // finish in Alipay, and confirming the notice exits.
        if (33 == targetPayType && !AlipayUtils.isAliPayInstalled(getGlobalContext().getContext())) {
            showExitCashierDialog("请您在支付宝内完成该操作", PREAUTH_PAY_EXIT);
            return false;
        }

        PayInfo.PayTypeInfo payTypeInfo = getGlobalContext().getPaySelector().findPayType(targetPayType);
        if (payTypeInfo != null) {
            // The found type is marked checked before the interceptor queue runs, so the queue
            // works on this selection.
            PaySelector.setChecked(payTypeInfo, true);
            getGlobalContext().generateInterceptorQueue().intercept();
        } else {
            exitCashierWithActionStatus(PREAUTH_PAY_EXIT);
            return false;
        }
        return true;
    }

    /**
     * Shows a notice with the given message; confirming it closes the cashier with the given
     * status.
     */
    public void showExitCashierDialog(String message, final int actionConstants) {
        qShowAlertMessage(R.string.pub_pay_notice, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                exitCashierWithActionStatus(actionConstants);
            }
        });
    }

    public void exitCashierWithActionStatus(int status) {
        // Does nothing when no cashier activity is attached.
        if (getGlobalContext().getCashierActivity() != null) {
            getGlobalContext().getCashierActivity().exitCashierWithActionStatus(status);
        }
    }

    /**
     * "9000" gives SUCCESS and PREAUTH_PAY_SUCCESS, "8000" or "6004" give ONPAY and processing,
     * and "6001" gives CANCEL and exit. Anything else, null included, gives FAILED and
     * PREAUTH_PAY_ALI_FAILURE.
     */
    public void handleAliPayResult(String resultStatus) {
        if (TextUtils.equals(resultStatus, "9000")) {
            getGlobalContext().getLogicManager().mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
            exitCashierWithActionStatus(PREAUTH_PAY_SUCCESS);
        } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {

            getGlobalContext().getLogicManager().mCommonLogic.notifyPayComplete(PayState.ONPAY.getCode());
            exitCashierWithActionStatus(PREAUTH_PAY_PROCESSING);
        } else if (TextUtils.equals(resultStatus, "6001")) {

            getGlobalContext().getLogicManager().mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
            exitCashierWithActionStatus(PREAUTH_PAY_EXIT);
        } else {
            getGlobalContext().getLogicManager().mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
            exitCashierWithActionStatus(PREAUTH_PAY_ALI_FAILURE);
        }
    }

    @Override
    public void onRefreshOrderPrice(double priceWillNotify) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // After Alipay was used, each return to this screen starts the timer; if it runs its full
        // two seconds, the cashier closes as processing.
        if (isHavedUseAliPay()) {
            startTimerTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on every pause stops the timer from closing the cashier while the screen is
        // not in front.
        cancelTimerTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isHavedUseAliPay = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // do nothing
    }

    public void cancelTimerTask() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Replaces any running timer, so repeated resumes restart the two seconds instead of stacking
     * timers.
     */
    private void startTimerTask() {
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // 2 * 1000 ms in total with 1000 ms ticks; ticks are ignored, and only onFinish acts.
            final long countDown = 2 * 1000;
            final long count = 1000;

            mCountDownTimer = new CountDownTimer(countDown, count) {
                @Override
                public void onTick(long millis) {

                }

                @Override
                public void onFinish() {
                    LogEngine.getInstance(getGlobalContext()).log("AlipayPreAuth_Auto_CloseCashier");
                    exitCashierWithActionStatus(PREAUTH_PAY_PROCESSING);
                }
            };

            mCountDownTimer.start();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public boolean isHavedUseAliPay() {
        return isHavedUseAliPay;
    }

    public void setHavedUseAliPay(boolean havedUseAliPay) {
        isHavedUseAliPay = havedUseAliPay;
    }

}
