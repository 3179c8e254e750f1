package com.lantalio.pay.inner.activity.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.pay.R;
import com.lantalio.patch.BaseActivity;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.tools.log.QLog;

/**
 * Base of the cashier's activities: the patch BaseActivity (title bar, request callback, bundle) plus view
 * binding after setContentView, the soft keyboard, the title text, a destroyed check and cashier fragments
 * opened over the content.
 */
public abstract class BasePayActivity extends BaseActivity implements View.OnClickListener {

    /** Posts work to the main thread for the page. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Looks up the views of the page; called each time a content layout is set. */
    protected abstract void initViewById();

    /** Whether the page wants a logged-in user for its requests; pages that do not answer false. */
    protected boolean needLoginRequset() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViewById();
    }

    @Override
    public void onClick(View v) {
    }

    /** Whether the activity is finishing or already destroyed, so no UI should be touched. */
    public boolean isActivityDestory() {
        return isFinishing() || isDestroyed();
    }

    /** Replaces the text of the title shown in the title bar; the back button and right items stay. */
    public void setTitleText(String title) {
        if (mTitleBar == null) {
            return;
        }
        for (int i = 0; i < mTitleBar.getChildCount(); i++) {
            View child = mTitleBar.getChildAt(i);
            if (child instanceof TitleBarCenterItem) {
                ((TitleBarCenterItem) child).setContent(title);
                return;
            }
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void openSoftinput(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Opens a cashier fragment over this activity's content, on the back stack. The request code is put
     * into the fragment's arguments under "requestCode".
     */
    public void startTransparentFragmentForResult(Class<? extends Fragment> clazz, int requestCode) {
        try {
            Fragment fragment = clazz.newInstance();
            Bundle args = new Bundle();
            args.putInt("requestCode", requestCode);
            fragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(android.R.id.content, fragment, clazz.getName())
                    .addToBackStack(clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /** Closes the progress dialog shown under the tag {@code tag}, if it is showing. */
    public void onCloseProgress(String tag) {
        QProgressDialogFragment progressDialog = (QProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Shows errMsg in an alert; on OK the field takes the focus again with its text trimmed, the
     * cursor at the end and the soft keyboard open.
     */
    public void showErrorTip(final EditText et, String errMsg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.pub_pat_notice)
                .setMessage(errMsg)
                .setPositiveButton(R.string.pub_pat_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (et != null) {
                            et.requestFocus(View.FOCUS_RIGHT);
                            String str = et.getText().toString().trim();
                            et.setText(str);
                            et.setSelection(et.getText().length());
                            openSoftinput(et);
                        }
                    }
                }).create().show();
    }
}
