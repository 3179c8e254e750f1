package com.lantalio.faceverify.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Message dialog of the detect page with an optional positive and negative button. The fields
 * are set before showDialog.
 */
public class AlertDialogFragment extends DialogFragment {
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        setCancelable(false);
        return builder.create();
    }

    /** Shows the dialog, allowing state loss so a late call after onSaveInstanceState is safe. */
    public void showDialog(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        manager.beginTransaction().add(this, "facelib_alert_dialog").commitAllowingStateLoss();
    }
}
