/*
 * Ties a network request's lifecycle to the UI for requests flagged as blocking: a progress dialog
 * fragment at start, closing it at the end, and a notice with retry and cancel on error. The
 * progress fragment is tagged with param.toString() in the host's support fragment manager, so
 * show and close calls for one param find the same fragment. mTaskCallback is the callback this
 * object uses for requests: retry resubmits the failed param through it, and cancelling the
 * progress dialog cancels every task tied to it. Non-blocking requests get no UI at all.
 */
package com.lantalio.pay.inner.core;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.ActionNetworkListener;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.log.QLog;

public class NetworkObject implements NetworkListener {
    protected final Context mContext;
    protected final IBaseActFrag mIBaseActFrag;

    /**
     * Built with this object; mTaskCallback wraps it, and subclasses reach both fields.
     */
    protected final ActionNetworkListener mActionNetworkListener = new ActionNetworkListener(this);
    protected final PatchTaskCallback mTaskCallback = new PatchTaskCallback(mActionNetworkListener);

    public NetworkObject(Context context) {
        mContext = context;

        // The context must also implement IBaseActFrag, or this cast throws ClassCastException at
        // construction.
        mIBaseActFrag = (IBaseActFrag) mContext;
    }

    @Override
    public void onNetStart(final NetworkParam param) {
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    /**
     * An errCode of -2 picks the network-error message; any other code shows the service-error
     * message.
     */
    @Override
    public void onNetError(final NetworkParam param) {
        if (param.block) {
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage(
                            param.errCode == -2 ? R.string.pub_pay_net_network_error
                                    : R.string.pub_pay_net_service_error)
                    .setPositiveButton(R.string.pub_pay_retry,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    ViewHelper.dismissDialog(dialog);
                                    // Retry reuses the same param and callback, so the blocking
                                    // flag, progress message and cancel rules carry over to the
                                    // new attempt.
                                    Request.startRequest(mTaskCallback, param);
                                }
                            })
                    .setNegativeButton(R.string.pub_pay_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    ViewHelper.dismissDialog(dialog);
                                }
                            }).show();

            // The progress dialog is closed after the notice is shown, leaving only the notice on
            // screen.
            onCloseProgress(param);
        }
    }

    /**
     * Cache hits, search completion and cancellation do nothing here; subclasses override what
     * they need, as Action does for onMsgSearchComplete.
     */
    @Override
    public void onCacheHit(NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    public void onShowProgress(final NetworkParam param) {
        // An existing fragment with this param's tag is updated in place instead of stacking a
        // second dialog.
        QProgressDialogFragment dialogFragment = (QProgressDialogFragment) mIBaseActFrag.getV4FragmentManager()
                .findFragmentByTag(param.toString());
        if (dialogFragment == null) {
            // 从始至终会保持一个fragment进行网络请求
            dialogFragment = QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling stops every task tied to mTaskCallback, not only this
                            // param's request, then runs the onNetCancel hook.
                            ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);

                            onNetCancel(param);
                        }
                    });
            dialogFragment.show(mIBaseActFrag.getV4FragmentManager(), param.toString());
        } else {
            dialogFragment.setMessage(param.progressMessage);
            dialogFragment.setCancelable(param.cancelAble);
        }
    }

    /**
     * Nothing happens when no fragment with this param's tag is showing.
     */
    public void onCloseProgress(NetworkParam param) {
        QProgressDialogFragment dialogFragment = (QProgressDialogFragment) mIBaseActFrag.getV4FragmentManager()
                .findFragmentByTag(param.toString());
        if (dialogFragment != null) {
            // Any exception from dismiss is logged and swallowed, so closing never throws back
            // into the network callback.
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }
}
