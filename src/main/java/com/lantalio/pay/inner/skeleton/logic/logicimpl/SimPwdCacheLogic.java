/*
 * Caches a simple-password verification token for the current user in the holder kept on
 * PayInfo.payThrough, and expires it with a countdown timer. onCashierCreate adopts or creates
 * that holder and resumes any remaining time. savePwdToken stores a token and starts a fresh
 * three-minute countdown, and isUCSimplePwdValid reports whether the holder has a nonempty token
 * with time left for the same user. Each timer tick lowers the holder's remaining time, and
 * finishing clears the token and refreshes the pay button on the current frame or UI.
 * onCashierCreate must run before savePwdToken, getPwdToken or the fingerprint accessors, which
 * use the holder without a null check.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.skeleton.ui.bank.BankUI;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.common.IconButton;

/**
 * 简密支付密码校验值缓存
 *
 */
public class SimPwdCacheLogic extends BaseLogic {

    /**
     * The same object as payThrough.cSimplePwdHolder, so every change here is seen by anything
     * reading PayInfo; it can still be null after onCashierCreate when no holder existed and the
     * active password type is not simple.
     */
    private PayInfo.SimplePwdHolder mSimplePwdHolder;

    // 校验值缓存时常
    private static final long SIMPLE_PWD_VALID_TIME = 3 * 60 * 1000;

    /**
     * At most one timer is referenced; cancelTimer and the user-switch branch null it so a later
     * start replaces it cleanly.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public void onCashierCreate() {
        // Read before the ownership check, so an existing holder is adopted even for other
        // password types, while a new holder is only created for simple-password users.
        mSimplePwdHolder = getPayInfo().payThrough.cSimplePwdHolder;
        if (!isUCSimplePwdOwned()) {
            return;
        }
        if (mSimplePwdHolder == null) {
            mSimplePwdHolder = new PayInfo.SimplePwdHolder();
            mSimplePwdHolder.userId = UCUtils.getInstance().getUserid();

            getPayInfo().payThrough.cSimplePwdHolder = mSimplePwdHolder;
        }

        // Resumes from whatever time an earlier cashier left, e.g. 95000 ms remaining starts a
        // 95-second timer; zero means expired, so no timer runs.
        if (mSimplePwdHolder.simplePwdValidTime > 0) {
            startCountTimer(mSimplePwdHolder);
        }
    }

    @Override
    public void onCashierDestroy() {
        // Cancelling stops further ticks and onFinish, so no refresh reaches a destroyed cashier.
        cancelTimer();
        super.onCashierDestroy();
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private PayInfo getPayInfo() {
        return getGlobalContext().getDataSource().getPayInfo();
    }


    public boolean isUCSimplePwdOwned() {
        // True only when the active password type code equals the simple-password code; a null
        // pwdActiveType gives false.
        return PwdType.PWD_SIM.getCode().equals(getPayInfo().payThrough.pwdActiveType);
    }

    public boolean isUCSimplePwdValid() {
        // With no holder yet, onCashierCreate is tried so later calls can succeed, but this call
        // always reports invalid.
        if (mSimplePwdHolder == null) {
            onCashierCreate();
            return false;
        }
        String cacheUserId = mSimplePwdHolder.userId;
        // For the same user the token counts only with time left and a nonempty value.
        if (UCUtils.getInstance().getUserid().equals(cacheUserId)) {
            long validTime = mSimplePwdHolder.simplePwdValidTime;
            String token = mSimplePwdHolder.pwdToken;
            return validTime > 0 && !TextUtils.isEmpty(token);
        }
        // A different user is now logged in, so the holder is rebound to them before its token is
        // discarded.
        mSimplePwdHolder.userId = UCUtils.getInstance().getUserid();
        // 用户已切换，结束前一个计时
        if (mCountDownTimer != null) {
            // Calling onFinish directly clears the token and refreshes the pay button now, instead
            // of waiting for the countdown.
            mCountDownTimer.onFinish();
            mCountDownTimer = null;
        }
        // Clears even when no timer was running, so the new user never sees the previous user's
        // token.
        clearToken();
        return false;
    }

    public void savePwdToken(String token) {
        // The user id is recorded before the empty check, so the holder belongs to the current
        // user either way; an empty token wipes the cached one instead of being stored.
        mSimplePwdHolder.userId = UCUtils.getInstance().getUserid();
        if (TextUtils.isEmpty(token)) {
            clearToken();
            return;
        }
        mSimplePwdHolder.pwdToken = token;
        mSimplePwdHolder.simplePwdValidTime = SIMPLE_PWD_VALID_TIME;
        // Each save starts a fresh 3-minute timer; any earlier timer is cancelled first.
        cancelTimer();
        startCountTimer(mSimplePwdHolder);
    }

    public String getPwdToken() {
        // Returns the token whether or not time remains; expiry is only checked by
        // isUCSimplePwdValid.
        return mSimplePwdHolder.pwdToken;
    }

    public void setFingerprintPay(boolean isFingerprintPay){
        mSimplePwdHolder.cIsFingerprintPay = isFingerprintPay;
    }

    public boolean isFingerprintPay(){
        return mSimplePwdHolder.cIsFingerprintPay;
    }

    private void startCountTimer(final PayInfo.SimplePwdHolder simplePwdHolder) {
        long time = simplePwdHolder.simplePwdValidTime;
        // Counts down with one-second ticks; each tick subtracts 1000 from the holder, e.g. 180000
        // becomes 175000 after five ticks.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                simplePwdHolder.simplePwdValidTime = simplePwdHolder.simplePwdValidTime - 1000;
            }

            @Override
            public void onFinish() {
                // The timer can fire after the cashier context is gone; then nothing is cleared or
                // refreshed.
                if (getGlobalContext() == null) {
                    return;
                }
                clearToken();


                // Which refresh runs depends on the cashier kind: mini and max cashiers refresh
                // their top frame when it is a known pay frame, and otherwise the main or bank
                // UI's pay button is refreshed.
                if (getGlobalContext().isMiniCashier()) {
                    BaseFrame baseFrame = getGlobalContext().findTopFrame();
                    if (baseFrame instanceof PayHomeFrame) {
                        ((PayHomeFrame) baseFrame).refreshActionButton();
                    } else if (baseFrame instanceof CommonCardPayFrame) {
                        ((CommonCardPayFrame) baseFrame).refreshActionButtonText();
                    }
                } else if (getGlobalContext().isMaxCashier()) {
                    BaseFrame baseFrame = getGlobalContext().findTopFrame();
                    if (baseFrame instanceof MaxPayHomeFrame) {
                        ((MaxPayHomeFrame) baseFrame).refreshActionButton();
                    } else if (baseFrame instanceof MaxCombinePayFrame) {
                        ((MaxCombinePayFrame) baseFrame).refreshActionButton();
                    } else if (baseFrame instanceof MaxCommonCardPayFrame) {
                        ((MaxCommonCardPayFrame) baseFrame).refreshActionButtonText();
                    }
                } else {
                    IconButton mPayBtn = null;
                    if (getLocalUI() instanceof MainUI) {
                        mPayBtn = ((MainUI) getLocalUI()).mPayBtn;
                    } else if (getLocalUI() instanceof BankUI) {
                        mPayBtn = ((BankUI) getLocalUI()).mPayBtn;
                    }

                    if (mPayBtn != null) {
                        getLogicManager().mPayButtonLogic.refreshPayButtonText(mPayBtn);
                    }
                }
            }
        };
        mCountDownTimer.start();
    }

    private void clearToken() {
        // Zero remaining time makes isUCSimplePwdValid false and stops onCashierCreate from
        // restarting a timer.
        mSimplePwdHolder.pwdToken = null;
        mSimplePwdHolder.simplePwdValidTime = 0;
    }
}
