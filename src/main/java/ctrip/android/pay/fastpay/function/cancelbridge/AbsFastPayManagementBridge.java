package ctrip.android.pay.fastpay.function.cancelbridge;

import android.app.Activity;

import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;

/**
 * Base of the fast-pay cancel bridges; by default the cancel is not taken over.
 */
public abstract class AbsFastPayManagementBridge implements FastPayManagementBridge {

    @Override
    public boolean cancelFastPay(Activity activity, FastPayCacheBean cacheBean) {
        return false;
    }
}
