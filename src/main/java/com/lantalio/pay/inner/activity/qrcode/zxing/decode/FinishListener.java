/*
 * Both dialog callbacks end in run(), which calls finish() on the activity given to the
 * constructor; the click path first forwards the event to QASMDispatcher.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;

/**
 * Finishes the given activity when a dialog is cancelled or clicked.
 */
public final class FinishListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog, the boxed button index and a string naming the listener method's signature
        // are handed to QASMDispatcher before the activity finishes.
        QASMDispatcher.dispatchVirtualMethod(this, dialogInterface,
                Integer.valueOf(i),
                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
        run();
    }

    private void run() {
        activityToFinish.finish();
    }

}
