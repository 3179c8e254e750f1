/*
 * Shows the error dialogs of the password-based quick payment flow through AlertUtils. Each method
 * picks the message, the button labels from string resources, the dialog tag and the flags. It
 * passes the caller's CtripDialogHandleEvent handlers through unchanged, so the handlers decide
 * what each button does. Every dialog is shown under the tag MiniPayErrorDialog, except
 * showNotSettingPwdDialog, which uses another AlertUtils overload with an empty final string.
 */
package ctrip.android.pay.business.utils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class MiniPayErrorUtil {
    /**
     * Each method passes the same literal rather than this constant, so the two must change
     * together.
     */
    public static final String TAG = "MiniPayErrorDialog";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Two-button dialog with an empty title and the caller's message, with forget-password and
     * re-enter labels. The two handlers are passed in the same order as the two labels.
     */
    public static void showPasswordErrorDialog(final FragmentActivity fragmentActivity, String str, CtripDialogHandleEvent ctripDialogHandleEvent, CtripDialogHandleEvent ctripDialogHandleEvent2) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, str, ctripDialogHandleEvent, ctripDialogHandleEvent2}, null, changeQuickRedirect, true, 15382, new Class[]{FragmentActivity.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        AlertUtils.showExcute(fragmentActivity, "", str, fragmentActivity.getString(R.string.pay_forget_password), fragmentActivity.getString(R.string.pay_reinput), "MiniPayErrorDialog", false, false, ctripDialogHandleEvent, ctripDialogHandleEvent2);
    }

    /**
     * Single-button dialog through showErrorInfo. It carries the caller's message and the
     * confirm_fast_pay label, with one handler.
     */
    public static void showPasswordLockDialog(final FragmentActivity fragmentActivity, String str, CtripDialogHandleEvent ctripDialogHandleEvent) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, str, ctripDialogHandleEvent}, null, changeQuickRedirect, true, 15383, new Class[]{FragmentActivity.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        AlertUtils.showErrorInfo(fragmentActivity, str, fragmentActivity.getString(R.string.confirm_fast_pay), "MiniPayErrorDialog", ctripDialogHandleEvent);
    }

    /**
     * Same layout as showPasswordErrorDialog, but with change-card and cancel labels. Its second
     * boolean flag is true where the others pass false.
     */
    public static void showDeductFailedDialog(FragmentActivity fragmentActivity, String str, CtripDialogHandleEvent ctripDialogHandleEvent, CtripDialogHandleEvent ctripDialogHandleEvent2) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, str, ctripDialogHandleEvent, ctripDialogHandleEvent2}, null, changeQuickRedirect, true, 15384, new Class[]{FragmentActivity.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        AlertUtils.showExcute(fragmentActivity, "", str, fragmentActivity.getString(R.string.pay_change_card), fragmentActivity.getString(R.string.cancel), "MiniPayErrorDialog", false, true, ctripDialogHandleEvent, ctripDialogHandleEvent2);
    }

    /**
     * Takes no message text: the prompt comes from fast_pay_not_setting_password, with go-to-set
     * and cancel buttons. This overload takes the handlers before the flag.
     */
    public static void showNotSettingPwdDialog(FragmentActivity fragmentActivity, CtripDialogHandleEvent ctripDialogHandleEvent, CtripDialogHandleEvent ctripDialogHandleEvent2) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, ctripDialogHandleEvent, ctripDialogHandleEvent2}, null, changeQuickRedirect, true, 15385, new Class[]{FragmentActivity.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        AlertUtils.showExcute(fragmentActivity, fragmentActivity.getString(R.string.fast_pay_not_setting_password), fragmentActivity.getString(R.string.pay_go_to_set), fragmentActivity.getString(R.string.cancel), ctripDialogHandleEvent, ctripDialogHandleEvent2, false, "");
    }

    /**
     * Bind-card and cancel labels; otherwise the same arguments as showPasswordErrorDialog.
     */
    public static void showCardUnusableDialog(FragmentActivity fragmentActivity, String str, CtripDialogHandleEvent ctripDialogHandleEvent, CtripDialogHandleEvent ctripDialogHandleEvent2) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, str, ctripDialogHandleEvent, ctripDialogHandleEvent2}, null, changeQuickRedirect, true, 15386, new Class[]{FragmentActivity.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        AlertUtils.showExcute(fragmentActivity, "", str, fragmentActivity.getString(R.string.pay_go_bind_card), fragmentActivity.getString(R.string.cancel), "MiniPayErrorDialog", false, false, ctripDialogHandleEvent, ctripDialogHandleEvent2);
    }

    /**
     * Passes the same arguments as showPasswordLockDialog; only the caller-supplied message
     * differs, so the two show the same kind of dialog.
     */
    public static void showAccountFrozenDialog(final FragmentActivity fragmentActivity, String str, CtripDialogHandleEvent ctripDialogHandleEvent) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, str, ctripDialogHandleEvent}, null, changeQuickRedirect, true, 15387, new Class[]{FragmentActivity.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        AlertUtils.showErrorInfo(fragmentActivity, str, fragmentActivity.getString(R.string.confirm_fast_pay), "MiniPayErrorDialog", ctripDialogHandleEvent);
    }
}
