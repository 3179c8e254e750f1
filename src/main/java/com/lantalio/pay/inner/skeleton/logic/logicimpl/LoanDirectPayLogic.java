/*
 * Lets a mini-cashier session start payment at once with a loan pay type, but only while a
 * two-second window is open. onCashierCreate reads the front-cashier directPay flag and starts a
 * timer whose onFinish overwrites that flag, and onCashierDestroy cancels the timer.
 * dealLoanDirectPay starts payment only on the first cashier creation, with the flag still "true"
 * and a LoanPayTypeInfo as the single pay type.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.os.CountDownTimer;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

public class LoanDirectPayLogic extends BaseLogic {
    /**
     * 直接支付标志
     */
    public String isDirectPay;
    /**
     * 直接支付有效时间
     */
    private static final long PARAM_DIRECTPAY_VALID_TIME = 2000;
    private CountDownTimer mCountDownTimer;

    public void onCashierCreate() {
        if(getGlobalContext().isMiniCashier()) {
            isDirectPay = getGlobalContext()
                    .getDataSource()
                    .getFrontCashier().directPay;
            /**
             * 启动直接支付有效期定时器
             */
            startCountTimer();
        }
    }

    public void onCashierDestroy() {
        cancelTimer();
        super.onCashierDestroy();
    }

    public void cancelTimer(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 是否直接支付定时器任务,2秒后失效
     **/
    private void startCountTimer() {
        // Ticks every second are ignored; only onFinish, after 2000 ms, has an effect.
        mCountDownTimer = new CountDownTimer(PARAM_DIRECTPAY_VALID_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if(getGlobalContext() == null) {
                    return;
                }

                if(getGlobalContext().isMiniCashier()) {
                    // Any value other than "true" fails the check in dealLoanDirectPay, so this
                    // closes the direct-pay window.
                    isDirectPay = "flase";
                }
            }
        };
        mCountDownTimer.start();
    }


    /**
     * 处理直接支付业务
     */
    public void dealLoanDirectPay() {
        if(getGlobalContext().isCashierFirstCreated() && (Boolean.TRUE.toString().equals(isDirectPay)
                && getGlobalContext().getPaySelector().getSinglePayTypeInfo()
                instanceof PayInfo.LoanPayTypeInfo)) {
            getGlobalContext().getLocalFragment().startToPay();
        }
    }
}
