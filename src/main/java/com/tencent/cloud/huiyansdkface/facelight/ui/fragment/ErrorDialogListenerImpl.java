/*
 * Handles the two buttons of the network-error dialog built by ErrorDialogTask. Cancel logs a quit
 * event and ends the page with the task's stored error values; confirm logs a retry and restarts
 * verification at step 2.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.MessageDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public class ErrorDialogListenerImpl implements MessageDialog.DialogActionListener {

    final ErrorDialogTask task;

    ErrorDialogListenerImpl(ErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        KycWaSDK.getInstance().trackCustomKVEvent(
                task.fragment.getActivity(),
                "facepage_get_flash_res_quit", null, null);
        // The task's message goes in as the third argument, between arg2 and arg3.
        task.fragment.finishWithError(task.arg1,
                task.arg2, task.message, task.arg3);
    }

    @Override
    public void onConfirm() {
        WLogger.d(FacePageFragment.TAG, "click try again");
        if (task.fragment.errorDialog != null) {
            // The dialog is dismissed but the field is kept, so a later ErrorDialogTask shows this
            // same instance instead of building a new one.
            task.fragment.errorDialog.dismiss();
        }
        KycWaSDK.getInstance().trackCustomKVEvent(
                task.fragment.getActivity(),
                "facepage_get_flash_res_retry", null, null);
        task.fragment.retrying = true;
        task.fragment.faceVerifyStatus.setCurrentStep(2);
        task.fragment.restartVerify();
    }
}
