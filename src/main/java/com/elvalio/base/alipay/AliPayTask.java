package com.elvalio.base.alipay;

import android.app.Activity;

/**
 * Starts an Alipay payment from a pay url for a scheme handler; the payment flow is that of the cashier's
 * AliPayTask, which it extends.
 */
public class AliPayTask extends com.lantalio.pay.inner.core.paytask.AliPayTask {

    public AliPayTask(Activity activity) {
        super(activity);
    }
}
