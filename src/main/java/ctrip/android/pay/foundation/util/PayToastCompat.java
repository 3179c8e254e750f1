package ctrip.android.pay.foundation.util;

import android.content.Context;

import ctrip.base.ui.ToastCompat;

/**
 * The toast the pay module shows when system notifications are off (wrapped in CustomToast): a
 * ToastCompat, so showing or cancelling it after its window is gone is ignored.
 */
public class PayToastCompat extends ToastCompat {

    public PayToastCompat(Context context) {
        super(context);
    }
}
