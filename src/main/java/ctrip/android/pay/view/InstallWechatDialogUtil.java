package ctrip.android.pay.view;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Collection;

/**
 * Small helpers of the ordinary cashier's pages: list and app checks, view padding, going back a
 * page, and the state of a China Merchants Bank (CMB) app payment.
 */
public class InstallWechatDialogUtil {

    /** Set when the CMB app has been opened to pay; CmbPayActivity clears it after the return. */
    public static boolean cmbPayInvoked = false;

    /** Set when the CMB app's result has come back; CmbPayActivity clears it after the return. */
    public static boolean cmbCallbackReceived = false;

    /** Whether the list is null or has no elements. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Whether the Alipay wallet app (a version that can pay) is installed. */
    public static boolean isAliWalletInstalled() {
        return PayUtil.isAlipayWalletInstalled();
    }

    /** Sets the view's padding; a null view is left alone. */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Leaves the current page for the previous one: pops the activity's fragment back stack, or
     * goes back in the activity when no fragment is on it.
     */
    public static void backPreFragment(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
                fm.popBackStack();
                return;
            }
        }
        activity.onBackPressed();
    }
}
