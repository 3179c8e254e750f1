/*
 * Base network listener that ties request callbacks to an Activity's UI. For requests marked
 * block, it shows one shared ProgressDialog on start, closes it on end, and on error offers a
 * retry dialog that resends the same param. progressCount tracks overlapping blocking requests, so
 * the dialog is dismissed only when the last one ends. Replies reach these callbacks through the
 * Handler built in the constructor, which subclasses pass to RequestUtils2.sendRequest;
 * onMsgSearchComplete and onNetCancel are empty hooks.
 */
package com.mirazo.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.mirazo.sdk.net.NetworkHandlers;
import com.mirazo.sdk.net.NetworkListener;
import com.mirazo.sdk.net.NetworkParam;
import com.mirazo.sdk.net.RequestScheduler;
import com.mirazo.sdk.net.RequestUtils2;
import com.mirazo.sdk.qauth.R;
import com.mirazo.sdk.utils.LogUtils;

public class NetworkDialogListener implements NetworkListener {

    private ProgressDialog     progressDialog = null;
    /**
     * Number of blocking requests sharing the dialog; reset to 0 whenever the dialog is missing or
     * cancelled.
     */
    private int                progressCount = 0;
    private Activity           activity;
    private Handler            handler;

    public Handler getHandler() { return handler; }

    public void showToast(String msg) {
        if (activity != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public NetworkDialogListener(Activity activity) {
        this.activity = activity;
        // MessageCallback routes Handler messages back to this listener; the Handler binds to the
        // constructing thread's Looper, so that thread must have one.
        handler = new Handler(new NetworkHandlers.MessageCallback(this));
    }

    @Override
    public void onCloseProgress(NetworkParam param) {
        // With no dialog there is nothing to dismiss, and zeroing the counter stops a stale count
        // from delaying a later dismissal.
        if (progressDialog == null) {
            progressCount = 0;
            return;
        }

        // Example: two overlapping requests raise the count to 2. The first end leaves 1 and keeps
        // the dialog; the second drops it to 0 and dismisses it.
        if (--progressCount <= 0) {
            progressCount = 0;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

    }

    @Override
    public void onNetCancel() {

    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetError(final NetworkParam param, int code) {
        Activity parent = activity;
        // No dialog is built for a finishing or destroyed Activity, since showing one there can
        // fail.
        if (parent == null || parent.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (param.block) {
            new AlertDialog.Builder(activity).setTitle(R.string.atom_qmp_sdk_dialog_notice)
                    .setMessage(R.string.atom_qmp_sdk_dialog_net_error)
                    .setPositiveButton(R.string.atom_qmp_sdk_dialog_retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry resends the same param through this listener's Handler, so the
                            // reply comes back to this listener.
                            RequestUtils2.sendRequest(param, getHandler());
                        }
                    }).setNegativeButton(R.string.atom_qmp_sdk_dialog_cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            // The failed request's share of the progress count is released once the error dialog
            // is up.
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetStart(final NetworkParam param) {
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onShowProgress(final NetworkParam param) {
        if (activity.isFinishing()) {
            LogUtils.logDebug("ShowProgress", " activity isFinishing cannot show progress!");
            return;
        }
        // Only the first concurrent blocking request creates the dialog; later ones just raise the
        // count in the else branch.
        if (progressDialog == null) {
            final Window currentWindow = activity.getWindow();
            if (currentWindow != null) {
                LogUtils.logDebug("ShowProgress", "activity's window is not null show progress!");
                currentWindow.makeActive();
            }

            progressDialog = new ProgressDialog(activity);
            // The message and cancelability come from the param that created the dialog; later
            // requests' settings are not applied.
            if (!TextUtils.isEmpty(param.progressMessage)) {
                progressDialog.setMessage(param.progressMessage);
            }
            progressDialog.setCancelable(param.cancelAble);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    // Cancelling clears the whole count and the dialog at once, but only the param
                    // that created the dialog is cancelled in the scheduler.
                    progressCount = 0;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    // 取消请求
                    RequestScheduler.getInstance().cancelRequest(param);
                    // 通知子类请求已取消
                    onNetCancel();
                }
            });
            progressDialog.show();
            progressCount++;
        } else {
            progressCount++;
        }
    }

}
