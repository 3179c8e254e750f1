/*
 * Runs the order payment countdown. It reads the countdown fields of the pay-through data and
 * drives a one-second timer that rewrites the remaining-time text on the main screen, the bank
 * screen and the bank card frames. When time runs out it shows a timeout dialog. needNotifyUser
 * gates that dialog: it is set only when a deadline jump way and address exist, cleared by
 * stopNotify while a pay request runs and by stopCountDown, and set again by resumeNotify. The
 * timer is created once and reused until stopCountDown or cashier destroy cancels it.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.frame.MaxAddBankCardFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.bank.BankUI;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.CountDownTimerWrapper;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.constants.Constants;

/**
 * 订单超时规则判断和提示
 */
public class CountDownLogic extends BaseLogic {

    /**
     * True only when the order has a positive countdown and a complete deadline jump target; while
     * false, notifyUser shows nothing.
     */
    private boolean needNotifyUser;
    /**
     * 付款倒计时，用户支付前，这个倒计时代表还剩多少到期
     */
    private CountDownTimerWrapper countDownTimer;

    @Override
    public void onCashierCreate() {
    }

    @Override
    public void onCashierDestroy() {
        // Cancels the timer so no tick or finish callback touches views after the cashier is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onCashierDestroy();
    }

    /**
     * Can be called again: a timer is created only when none exists, and a repeat call after the
     * stop time prompts directly instead.
     */
    public void startCountDownTimer() {
        if (getPayThrough() == null) {
            return;
        }

        // A countdown of zero or less skips all timer work and only hides the remaining-time text.
        if (getPayThrough().orderCountdown > 0) {
            if (getPayThrough().deadLineJumpInfo != null
                    && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpWay)
                    && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpAddress)) {
                needNotifyUser = true;
            }
            if (getRemainTimeTv() != null) {
                getRemainTimeTv().setText(
                        Html.fromHtml(
                                TextUtils.isEmpty(getPayThrough().cRemainTimeDescription) ? ""
                                        : getPayThrough().cRemainTimeDescription));
                getRemainTimeTv().setVisibility(
                        !TextUtils.isEmpty(getPayThrough().cRemainTimeDescription) ? View.VISIBLE
                                : View.GONE);
            }
            // orderCountdownAttribute picks the display mode. "1" shows a live ticking time, "0"
            // shows the fixed total from formatDateByChinese, and any other value hides the text
            // without starting a timer.
            if (!"0".equals(getPayThrough().orderCountdownAttribute)
                    && !"1".equals(getPayThrough().orderCountdownAttribute)) {
                refreshRemainTime(null);
            } else {
                if ("0".equals(getPayThrough().orderCountdownAttribute)) {
                    // orderCountdown is multiplied by 1000 before formatting, e.g. 90 becomes
                    // 90000.
                    refreshRemainTime(FormatUtils.formatDateByChinese(getPayThrough().orderCountdown
                            * 1000));
                }
                // Remaining time is measured on the elapsed-realtime clock, which keeps counting
                // during sleep and ignores wall-clock changes, so cStopTimeMills is compared as a
                // point on that clock.
                long remainMills =
                        getPayThrough().cStopTimeMills - SystemClock.elapsedRealtime();
                if (countDownTimer == null) {
                    // An order that has already expired still starts a 1 ms timer, so it reaches
                    // onFinish and prompts through the same path.
                    if (remainMills <= 0) {
                        remainMills = 1;
                    }
                    countDownTimer = new CountDownTimerWrapper(2, remainMills, 1000) {
                        @Override
                        public void onTick(String remainTime) {
                            if ("1".equals(getPayThrough().orderCountdownAttribute)) {
                                refreshRemainTime(remainTime);
                            } else {
                                refreshRemainTime(FormatUtils
                                        .formatDateByChinese(getPayThrough().orderCountdown * 1000));
                            }
                        }

                        @Override
                        public void onFinish(String remainTime) {
                            // Shows the final time, then hides the text, before the timeout
                            // dialog.
                            refreshRemainTime(remainTime);
                            refreshRemainTime(null);
                            notifyUser();
                        }
                    };
                    countDownTimer.start();
                } else if (remainMills <= 0) {
                    notifyUser();
                    refreshRemainTime(null);
                }
            }
        } else {
            refreshRemainTime(null);
        }
    }

    /**
     * Re-arms the prompt under the same conditions as startCountDownTimer but starts no timer;
     * unlike that method it has no null check, so pay-through data must be loaded.
     */
    public void resumeNotify() {
        if (getPayThrough().orderCountdown > 0) {
            if (getPayThrough().deadLineJumpInfo != null
                    && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpWay)
                    && !TextUtils.isEmpty(getPayThrough().deadLineJumpInfo.jumpAddress)) {
                needNotifyUser = true;
            }
        }
    }

    public void stopNotify() {
        // 暂停动作通知，在接口请求的时候用到。
        needNotifyUser = false;
    }

    /**
     * Unlike stopNotify, this also hides the text and drops the timer, so a later
     * startCountDownTimer builds a new one.
     */
    public void stopCountDown() {
        needNotifyUser = false;
        refreshRemainTime(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 提醒用户
     */
    private void notifyUser() {
        // The confirm button closes the dialog and opens the deadline target. Jump way "1" opens
        // the Hytive web view, and "2" opens a scheme, prefixing the app scheme and "://" when the
        // address does not start with the http scheme. The cashier is finished for every jump way.
        if (needNotifyUser) {
            LogEngine.getInstance(getGlobalContext()).log("ShowTimeoutDialog", "ShowTimeoutDialog");
            new AlertDialog.Builder(getContext())
                    .setTitle("订单超时")
                    .setMessage("订单已超时，请重新下单")
                    .setPositiveButton(R.string.pub_pat_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            dialog.dismiss();
                            if ("1".equals(getPayThrough().deadLineJumpInfo.jumpWay)) {
                                StartComponent.gotoHytiveWebView(getLocalFragment(), getPayThrough().deadLineJumpInfo.jumpAddress);
                            } else if ("2".equals(getPayThrough().deadLineJumpInfo.jumpWay)) {
                                if (getPayThrough().deadLineJumpInfo.jumpAddress
                                        .startsWith(Constants.SCHEME_HTTP())) {
                                    StartComponent.gotoScheme(getLocalFragment(), getPayThrough().deadLineJumpInfo.jumpAddress);
                                } else {
                                    StartComponent.gotoScheme(getLocalFragment(), Constants.SCHEME_QUNARAPHONE() + "://"
                                            + getPayThrough().deadLineJumpInfo.jumpAddress);
                                }
                            }
                            getGlobalContext().finishCashier();
                        }
                    }).show();
        }
    }

    /**
     * 刷新界面显示的剩余时间
     */
    private void refreshRemainTime(String remainTime) {
        // main ui 上展示支付倒计时，HTML 格式
        if (getRemainTimeTv() != null) {
            // A non-empty time rewrites cRemainTimeDescription, so a later startCountDownTimer
            // shows the last text; null or empty only hides the view.
            if (!TextUtils.isEmpty(remainTime)) {
                getPayThrough().cRemainTimeDescription =
                        String.format("为免订单失效，建议您在<font color='#FF3300'>%1$s</font>内完成%2$s", remainTime,
                                getGlobalContext().isGuaranteeCashier() ? "担保" : "支付");
                getRemainTimeTv().setText(Html.fromHtml(getPayThrough().cRemainTimeDescription));
                getRemainTimeTv().setVisibility(
                        getPayThrough().orderCountdown > 0 ? View.VISIBLE : View.GONE);
            } else {
                getRemainTimeTv().setVisibility(View.GONE);
            }
        }

        // bank ui 上展示支付倒计时，HTML 格式
        if (getRemainTimeTvForBank() != null) {
            // Needs the bank UI to be registered, which getRemainTimeTvForBank already required to
            // return non-null.
            View mRemainTimeLl = ((BankUI) getUI("bankUI")).mRemainTimeLl;
            if (!TextUtils.isEmpty(remainTime)) {
                String bankTip = String.format("请在 <font color='#FF3300'>%1$s</font> 内完善信息并%2$s", remainTime,
                        getGlobalContext().isGuaranteeCashier() ? "担保" : "支付");
                getRemainTimeTvForBank().setText(Html.fromHtml(bankTip));
                mRemainTimeLl.setVisibility(
                        getPayThrough().orderCountdown > 0 ? View.VISIBLE : View.GONE);
            } else {
                mRemainTimeLl.setVisibility(View.GONE);
            }
        }

        // Frame cashiers get the same time, null included, forwarded to the matching frame on top.
        if (getGlobalContext().isMiniCashier() && getGlobalContext().findTopFrame() instanceof BankPayFrame) {
            ((BankPayFrame) getGlobalContext().findTopFrame()).refreshBankCardTopTip(remainTime);
        }

        if (getGlobalContext().isMaxCashier() && getGlobalContext().findTopFrame() instanceof MaxAddBankCardFrame) {
            ((MaxAddBankCardFrame) getGlobalContext().findTopFrame()).refreshCountDownView(remainTime);
        }

        if (getGlobalContext().isMaxCashier() && getGlobalContext().findTopFrame() instanceof MaxBankPayFrame) {
            ((MaxBankPayFrame) getGlobalContext().findTopFrame()).refreshCountDownView(remainTime);
        }
    }

    private PayInfo.PayThrough getPayThrough() {
        return getDataSource().getPayThrough();
    }

    private TextView getRemainTimeTv() {
        // The main-screen text exists only in the standard cashier; other cashier types get null,
        // so refreshRemainTime skips that part.
        if (getGlobalContext().isStandardCashier()) {
            return ((MainUI) getUI("mainUI")).mRemainTimeTv;
        } else {
            return null;
        }
    }

    private TextView getRemainTimeTvForBank() {
        if (getGlobalContext().isStandardCashier() && getUI("bankUI") != null) {
            return ((BankUI) getUI("bankUI")).mRemainTimeTv;
        } else {
            return null;
        }
    }

}
