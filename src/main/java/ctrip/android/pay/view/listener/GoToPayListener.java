/*
 * Declares the single callback that starts a payment from a PaymentCacheBean, supplying listeners
 * for verify-code clearing, loading progress, animation, dialog events and view interception.
 */
package ctrip.android.pay.view.listener;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

import ctrip.android.pay.foundation.listener.LoadingProgressListener;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public interface GoToPayListener {
    void goToPay(PaymentCacheBean c, ClearVerifyCodeListener v, LoadingProgressListener l,
                 AliPayAnimationListener a, CtripDialogHandleEvent e
            , PayViewInterceptListener p);
}
