/*
 * Shows an error dialog with try-again and no-more buttons on the face page. It holds the message
 * and three extra strings that ErrorDialogListenerImpl later passes to finishWithError. The dialog
 * is built once per fragment and cached in its errorDialog field, so later runs reuse it with the
 * first task's content and listener.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelivesdk.R;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.MessageDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public class ErrorDialogTask implements Runnable {

    final FacePageFragment fragment;

    final String message;

    final String arg1;
    final String arg2;
    final String arg3;

    ErrorDialogTask(FacePageFragment fragment, String str,
                    String arg1, String arg2, String arg3) {
        this.fragment = fragment;
        this.message = str;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public void run() {
        // A fragment with no activity has nothing to host a dialog, so the task does nothing.
        if (fragment.getActivity() == null) {
            return;
        }
        // Progress and alert dialogs are closed and cleared only when the error dialog is first
        // built, so they do not stay open beneath it.
        if (fragment.errorDialog == null) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            if (fragment.alertDialog != null) {
                fragment.alertDialog.dismiss();
                fragment.alertDialog = null;
            }
            fragment.errorDialog = new MessageDialog(
                    fragment.getActivity()).setTitle(
                    fragment.sdkHolder.getTipTexts().kyc_internet_error)
                    .setContent(message)
                    .setConfirmText(fragment.sdkHolder.getTipTexts().kyc_try_again)
                    .setCancelText(
                        fragment.sdkHolder.getTipTexts().kyc_no_more);
            fragment.errorDialog.getWindow().setBackgroundDrawableResource(
                    R.color.wbcf_translucent_background);
           
            fragment.errorDialog.setListener(new ErrorDialogListenerImpl(this));
        }
        // The activity is checked again so the dialog is not shown over a page that is closing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            WLogger.d(FacePageFragment.TAG, "mDialog.show()");
            fragment.errorDialog.show();
        }
    }
}
