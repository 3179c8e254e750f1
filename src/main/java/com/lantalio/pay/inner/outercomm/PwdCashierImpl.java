/*
 * Supplies the price and pay-description views for a password-cashier screen. The views come from
 * a JSON string that fastjson parses into PwdCashierInfo once, in the constructor. getPriceView
 * and getPayDescView each build a new view bound to that parsed data and the given Activity. Both
 * return null when the constructor received a null or empty string. getBGColor returns a fixed
 * colour.
 */
package com.lantalio.pay.inner.outercomm;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.outercomm.customview.PayDescView;
import com.lantalio.pay.inner.outercomm.customview.PayPriceView;
import com.lantalio.pay.inner.outercomm.model.PwdCashierInfo;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.outer.comm.protocol.PwdCashier;

public class PwdCashierImpl implements PwdCashier {
    private PwdCashierInfo mPwdCashierInfo;

    public PwdCashierImpl(Activity activity, String pwdCashierInfoStr) {
        mActivity = activity;
        // A null or empty string leaves mPwdCashierInfo null. That null is the signal both view
        // getters check before building anything.
        if (!TextUtils.isEmpty(pwdCashierInfoStr)) {
            mPwdCashierInfo = JSON.parseObject(pwdCashierInfoStr, PwdCashierInfo.class);
        }
    }

    @Override
    public View getPriceView() {
        if (mPwdCashierInfo == null) {
            return null;
        }
        return generatePriceView();
    }

    @Override
    public String getBGColor() {
        // The colour is in ARGB form: alpha 0x99 (about 60% opaque) over black.
        return "#99000000";
    }

    @Override
    public View getPayDescView() {
        if (mPwdCashierInfo == null) {
            return null;
        }
        PayDescView payDescView = new PayDescView(mActivity);
        payDescView.setData(mPwdCashierInfo);
        return payDescView;
    }

    /**
     * The current amount is formatted by CalculateUtils and shown with a yuan sign. Only
     * payOrderPrice is checked before formatting; payAmount is always formatted, even when it is
     * zero.
     */
    private View generatePriceView() {
        String payAmountString = CalculateUtils.amountFormat(mPwdCashierInfo.payAmount);
        PayPriceView payPriceView = new PayPriceView(mActivity);
        payPriceView.setPrice("¥" + payAmountString);
        String originPrice = "";
        // The original price is formatted only when it is positive. For example, 0 or a negative
        // value passes an empty string to setOrderPrice, while 120.5 passes its formatted text.
        if (mPwdCashierInfo.payOrderPrice > 0) {
            originPrice = CalculateUtils.amountFormat(mPwdCashierInfo.payOrderPrice);

        }
        payPriceView.setOrderPrice(originPrice);
        return payPriceView;
    }

    /**
     * This field is final and assigned in the constructor. It is read when each view is built, so
     * it must be an Activity the views can inflate into.
     */
    private final Activity mActivity;

}
