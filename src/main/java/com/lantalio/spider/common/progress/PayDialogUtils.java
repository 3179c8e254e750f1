package com.lantalio.spider.common.progress;

import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil;

/**
 * Shows and removes the pay loading dialog on a fragment manager. The dialog is the pay module's
 * custom loading (PayCustomDialogUtil), so at most one is shown per manager and a destroyed manager
 * is skipped.
 */
public final class PayDialogUtils {

    private PayDialogUtils() {
    }

    /** Shows the loading dialog with the given text. */
    public static void showProgressDialog(FragmentManager fragmentManager, String loadingText) {
        PayCustomDialogUtil.INSTANCE.showCustomLoading(fragmentManager, loadingText);
    }

    /** Removes the loading dialog shown by showProgressDialog, if any. */
    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        PayCustomDialogUtil.INSTANCE.dismissCustomLoading(fragmentManager);
    }
}
