/*
 * Chooses the pay button label from whether a password is needed, which pay types are checked and
 * the current fragment, then lets the fingerprint logic relabel it. Each call to
 * judgeIfSupportFingerPrint follows a text change, because the fingerprint callback overwrites
 * that text with the fingerprint label and icon when fingerprint pay is supported.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.view.common.IconButton;

public class PayButtonLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {

    }

    public void refreshPayButtonText(final IconButton payButton) {
        boolean isInputRand = getLogicManager().mPwdInputLogic.isPwdNeed();
        if (isInputRand) {
            boolean hasUCCache = getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned();
            // 无缓存密码或密码失效
            if (!hasUCCache || !getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
                payButton.setButtonText("下一步");
                judgeIfSupportFingerPrint(payButton);
                return;
            }
        }
        // With pay type 1 or 6 checked, the selection fragment shows "Next" and skips the
        // fingerprint check, the bank pay fragment shows the pay text, and any other fragment
        // leaves the label unchanged.
        if (getPaySelector().isPayTypeChecked(1)
                || getPaySelector().isPayTypeChecked(6)) {
            if (getLocalFragment() instanceof SelectPayFragment) {
                payButton.setButtonText("下一步");
                return;
            } else if (getLocalFragment() instanceof BankPayFragment) {
                setButtonTextGuaranteeOrPay(payButton);
            }
        } else {
            setButtonTextGuaranteeOrPay(payButton);
        }
    }

    /**
     * 担保支付
     */
    public void setButtonTextGuaranteeOrPay(IconButton payButton) {
        if (getGlobalContext().isGuaranteeCashier()) {
            payButton.setButtonText("立即担保");
        } else {
            payButton.setButtonText("立即支付");
        }
        judgeIfSupportFingerPrint(payButton);
    }

    /**
     * 指纹支付相关
     */
    private void judgeIfSupportFingerPrint(final IconButton payButton) {
        // 校验是否支持指纹设别
        if (getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            // Password status 1 gets a listener that switches the button to fingerprint pay.
            // Otherwise null is passed, so the support check still runs without changing the
            // label.
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    payButton.setButtonText("指纹支付",
                            R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }
}
