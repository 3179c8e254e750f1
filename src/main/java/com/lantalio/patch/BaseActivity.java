/*
 * Base page of the patch framework, built on FragmentActivity. onCreate picks the page's state
 * bundle, creates the task callback and a hidden title bar, and may announce the page by local
 * broadcast. setContentView then always wraps the content under that title bar. The IBaseActFrag
 * methods map navigation, alerts and toasts onto the activity. The NetworkListener methods show
 * and close one progress dialog per request, keyed by the request's string form, and onDestroy
 * cancels every task tied to taskCallback.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.patch.view.TitleBarNew;

import ctrip.foundation.crouter.CTRouter;

/**
 * Base page of the patch framework: a title bar above the content (shown by setTitleBar), the
 * IBaseActFrag services (navigation, alerts, toasts) and the patch network hooks. Requests sent
 * with taskCallback report to the on* methods; blocking ones show a progress dialog, and all are
 * cancelled when the page is destroyed.
 */
public class BaseActivity extends FragmentActivity implements IBaseActFrag, NetworkListener {
    /**
     * Passed with requests so their events reach this page. It is also the key used to cancel them
     * in onDestroy and when the dialog is cancelled.
     */
    protected PatchTaskCallback taskCallback;
    protected TitleBarNew mTitleBar;
    /** The page's state: the saved state, else the intent extras; saved again with the page. */
    protected Bundle myBundle;
    /** Local broadcast sent when a page is created (received by the attemper's MessageReceiver). */
    public static final String ACTION_ACTIVITY_ONCREATE = "com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored page keeps its saved state, extras are used only on first creation, and
        // myBundle is never null after this step.
        if (savedInstanceState != null) {
            myBundle = savedInstanceState;
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            myBundle = getIntent().getExtras();
        } else {
            myBundle = new Bundle();
        }
        taskCallback = new PatchTaskCallback(this);
        mTitleBar = new TitleBarNew(this);
        // Starts hidden, so it takes no layout space while gone, though setContentView still
        // places it above the content.
        mTitleBar.setVisibility(View.GONE);
        if (needOnCreateSendBroadcast()) {
            // Sent through the application context and LocalBroadcastManager, so the broadcast
            // stays inside this process.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent(ACTION_ACTIVITY_ONCREATE));
        }
    }

    /**
     * Whether onCreate announces the new page with the {@link #ACTION_ACTIVITY_ONCREATE} local
     * broadcast, on which the attemper's startup tasks run. Pages shown before the app may start
     * its work (the splash) return false.
     */
    protected boolean needOnCreateSendBroadcast() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipped when myBundle is outState itself, where putAll would copy a bundle into itself.
        if (myBundle != null && myBundle != outState) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super, so no task reports to a destroyed page.
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // replaced by the wrapper's.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /** The content is placed below the (hidden until setTitleBar) title bar. */
    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A view can have only one parent. Detaching the title bar first lets setContentView be
        // called again without addView throwing.
        if (mTitleBar.getParent() != null) {
            ((ViewGroup) mTitleBar.getParent()).removeView(mTitleBar);
        }
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 makes the content fill whatever space the title bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    public TitleBarNew getTitleBar() {
        return mTitleBar;
    }

    /** Shows the title bar with a text title, an optional back button and the right items. */
    public void setTitleBar(String title, boolean showBack, TitleBarItem... items) {
        TitleBarCenterItem center = new TitleBarCenterItem(this);
        center.setContent(title);
        mTitleBar.setTitleBar(showBack, center, items);
        mTitleBar.refreshImmersiveStatusBarAndOffset();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FragmentManager getV4FragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void qOpenWebView(String url) {
        CTRouter.openUri(this, url);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle bundle) {
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP finishes the pages above an existing cls instance, and SINGLE_TOP hands the
        // intent to that instance instead of creating a new one. This page then finishes as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void qShowAlertMessage(String title, String message) {
        // No dialog is shown for a page that is already finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Progress dialog of a request, keyed by param.toString(); cancelling it cancels our tasks. */
    @Override
    public void onShowProgress(final NetworkParam param) {
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup finds a dialog already shown for the same param, so a repeated start
        // updates that dialog instead of stacking a second one.
        QProgressDialogFragment dialog = (QProgressDialogFragment) fm.findFragmentByTag(param.toString());
        if (dialog == null) {
            QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            // Cancels every task of this page, not only the one the dialog was
                            // shown for, then reports the cancel.
                            ChiefGuard.getInstance().cancelTaskByCallback(taskCallback);
                            onNetCancel(param);
                        }
                    }).show(fm, param.toString());
        } else {
            dialog.setMessage(param.progressMessage);
            dialog.setCancelable(param.cancelAble);
        }
    }

    @Override
    public void onCloseProgress(NetworkParam param) {
        QProgressDialogFragment dialog = (QProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(param.toString());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNetStart(NetworkParam param) {
        // Only blocking requests get a dialog; the others run without one.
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
    public void onNetError(NetworkParam param) {
        // Closed whether or not the request was blocking. For a non-blocking request no dialog has
        // the tag, so this does nothing.
        onCloseProgress(param);
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    @Override
    public void onCacheHit(NetworkParam param) {
    }
}
