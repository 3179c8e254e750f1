/*
 * Resends the failed request, chosen by the message's type, through the presenter's request
 * object.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

import com.lantalio.atom.meglive.facelib.network.base.NetMessage;

/** "Retry" of the network error dialog: sends the failed request again. */
final class RetryClickListener implements DialogInterface.OnClickListener {

    private final LivenessPresenter presenter;
    private final NetMessage message;

    RetryClickListener(LivenessPresenter presenter, NetMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Nothing is sent once the presenter is finishing or has no request object; the dialog is
        // dismissed either way.
        if (!presenter.isFinishing && presenter.mRequest != null) {
            presenter.mRequest.request(presenter, message.type);
        }
    }
}
