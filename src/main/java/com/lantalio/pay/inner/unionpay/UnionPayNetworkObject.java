/*
 * Shows a blocking progress dialog while a network request runs and a retry or cancel alert when
 * it fails, for requests whose param has block set. onNetStart and onNetEnd call onShowProgress
 * and onCloseProgress. Both find the dialog fragment by the tag param.toString(), so one request
 * keeps one dialog that is either updated or dismissed. mTaskCallback routes task events back to
 * this object. The retry button and the cancel listener both reuse it, so restarted or cancelled
 * requests still report here. The context passed in must also implement IBaseActFrag.
 */
package com.lantalio.pay.inner.unionpay;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.viewassist.ViewHelper;

public class UnionPayNetworkObject implements NetworkListener {

    protected final Context mContext;

    /**
     * Wraps this object, so every request started with it delivers its events back to the
     * overrides here and in subclasses.
     */
    protected final PatchTaskCallback mTaskCallback = new PatchTaskCallback(this);

    protected final IBaseActFrag mIBaseActFrag;

    public UnionPayNetworkObject(Context context) {
        mContext = context;
        // A context that does not implement IBaseActFrag fails here with ClassCastException; the
        // fragment manager used for dialogs comes from this cast.
        mIBaseActFrag = (IBaseActFrag) context;
    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {}

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {}

    @Override
    public void onNetStart(NetworkParam param) {
        // Non-blocking requests run silently, with no progress dialog and no error alert.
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
        if (param.block) {
            new AlertDialog.Builder(mContext)
                .setTitle(R.string.pub_pay_notice)
                .setMessage(((param.errCode == -2) ? R.string.pub_pay_net_network_error
                        : R.string.pub_pay_net_service_error))
                .setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        // Restarts the same param with the same callback, so the retried request
                        // reports back to this object under the same key.
                        Request.startRequest(mTaskCallback, param);
                    }
                })
                .setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                    }
                }).show();
            // The progress dialog is closed after the alert is shown, so the alert is not left
            // under a spinner that stays open.
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {}

    public void onShowProgress(final NetworkParam param) {
        // The lookup uses the same tag that show() uses below, which is how a second start for the
        // same param finds the existing dialog.
        QProgressDialogFragment qProgressDialogFragment = (QProgressDialogFragment) mIBaseActFrag.getV4FragmentManager()
            .findFragmentByTag(param.toString());
        // When no dialog exists a new one is created. Otherwise the existing one only gets its
        // message and cancelability updated, so repeated starts never stack dialogs.
        if (qProgressDialogFragment == null) {
            QProgressDialogFragment
                .newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels every task registered under this callback,
                        // not only this param, and then runs the onNetCancel hook.
                        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
                        onNetCancel(param);
                    }
                }).show(mIBaseActFrag.getV4FragmentManager(), param.toString());
        } else {
            qProgressDialogFragment.setMessage(param.progressMessage);
            qProgressDialogFragment.setCancelable(param.cancelAble);
        }
    }

    public void onCloseProgress(final NetworkParam param) {
        QProgressDialogFragment dialogFragment = (QProgressDialogFragment) mIBaseActFrag.getV4FragmentManager()
            .findFragmentByTag(param.toString());
        if (dialogFragment != null) {
            // Any exception from dismiss is logged and swallowed, so closing the dialog never
            // throws back into the network callback.
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                ExceptionUtils.printLog(e);
            }
        }
    }
}
