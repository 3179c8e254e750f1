package com.lantalio.framework.utils.dlg;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The framework's blocking progress dialog, as the pay, patch, share and hybrid modules name it.
 * It is the user center's progress dialog ({@link com.elvalio.atom.uc.base.QProgressDialogFragment})
 * under the framework package; newInstance gives this type so callers can keep their casts.
 */
public class QProgressDialogFragment extends com.elvalio.atom.uc.base.QProgressDialogFragment {

    public QProgressDialogFragment() {
    }

    /** A dialog showing {@code message}; the message survives recreation, the listener does not. */
    public static QProgressDialogFragment newInstance(String message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        QProgressDialogFragment fragment = new QProgressDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.setCancelListener(cancelListener);
        Bundle data = new Bundle();
        data.putString("message", message);
        fragment.setArguments(data);
        return fragment;
    }
}
