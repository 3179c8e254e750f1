package ctrip.android.pay.fastpay.function.cancelbridge;

import android.app.Activity;

import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;

/**
 * Lets a fast-pay host take over the user's cancel: true when it handled the cancel itself
 * (e.g. asked the user or checked the pay result), false to cancel the normal way.
 */
public interface FastPayManagementBridge {

    boolean cancelFastPay(Activity activity, FastPayCacheBean cacheBean);
}
