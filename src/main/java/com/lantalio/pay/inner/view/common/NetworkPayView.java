/*
 * Base layout that reacts to network request events, but only for requests flagged as blocking. It
 * shows a progress dialog fragment when such a request starts and closes it when the request ends.
 * On error it shows a notice dialog offering retry or cancel. The progress dialog is found and
 * shown through the host context's fragment manager under a tag built from the request parameters,
 * so the context must implement IBaseActFrag. mTaskCallback restarts a request on retry and
 * cancels its tasks when the progress dialog is cancelled.
 */
package com.lantalio.pay.inner.view.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.viewassist.ViewHelper;

public class NetworkPayView extends LinearLayout implements NetworkListener {
    /**
     * Built with this view as its listener; the retry path starts requests through this same
     * instance, and cancellation targets the tasks registered with it.
     */
    protected final PatchTaskCallback mTaskCallback = new PatchTaskCallback(
            this);

    public NetworkPayView(Context context) {
        this(context, null);
    }

    public NetworkPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNetStart(final NetworkParam param) {
        // Non-blocking requests run without any progress dialog or error dialog.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // An errCode of -2 selects the network-error message; any other code selects the
        // service-error message.
        if (param.block) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage(
                            param.errCode == -2 ? R.string.pub_pay_net_network_error
                                    : R.string.pub_pay_net_service_error)
                    .setPositiveButton(R.string.pub_pay_retry,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, which,
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    ViewHelper
                                            .dismissDialog(dialog);
                                    // Restarts the same parameters through the same callback, so
                                    // the retried request reports to this view again.
                                    Request.startRequest(mTaskCallback, param);
                                }
                            })
                    .setNegativeButton(R.string.pub_pay_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, which,
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    ViewHelper
                                            .dismissDialog(dialog);
                                }
                            }).show();
            // Closes this request's progress dialog so that only the error dialog stays on screen.
            onCloseProgress(param);
        }
    }

    /**
     * 显示网络等待数据的进度框
     */
    public void onShowProgress(final NetworkParam param) {
        // The fragment tag is param.toString(), so a second start with the same parameters updates
        // the existing dialog's message and cancelability instead of adding another dialog.
        QProgressDialogFragment f = (QProgressDialogFragment) ((IBaseActFrag) getContext())
                .getV4FragmentManager()
                .findFragmentByTag(param.toString());
        if (f == null) {
            f = QProgressDialogFragment.newInstance(
                    param.progressMessage,
                    param.cancelAble,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog cancels every task registered with this view's
                            // callback, then calls the onNetCancel hook.
                            ChiefGuard.getInstance().cancelTaskByCallback(
                                    mTaskCallback);
                            onNetCancel(param);
                        }
                    });
            f.show(((IBaseActFrag) getContext()).getV4FragmentManager(),
                    param.toString());
        } else {
            f.setMessage(param.progressMessage);
            f.setCancelable(param.cancelAble);
        }
    }

    /**
     * 隐藏等待网络的进度框
     */
    public void onCloseProgress(final NetworkParam param) {
        QProgressDialogFragment pdf = (QProgressDialogFragment) ((IBaseActFrag) getContext())
                .getV4FragmentManager()
                .findFragmentByTag(param.toString());
        // A missing fragment means there is nothing to close; any exception from dismiss is caught
        // and ignored.
        if (pdf != null) {
            try {
                pdf.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empty hooks that subclasses override as needed.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {

    }

    @Override
    public void onCacheHit(NetworkParam param) {

    }

    @Override
    public void onNetCancel(NetworkParam param) {

    }
}
