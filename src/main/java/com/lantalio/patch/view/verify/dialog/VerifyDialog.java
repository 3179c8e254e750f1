/*
 * Shows a full-width modal dialog that hosts a VerifyView for one org id, starting the view when
 * it is built and ending it on dismiss. A check failure leaves the dialog open and reports
 * nothing. A user close dismisses at once, and any other code dismisses after two seconds. The
 * owner's Callback gets every code except a check failure and a close that arrives during that
 * delay. Back key, outside touch and cancel are all disabled, so the user cannot close the dialog
 * by those means.
 */
package com.lantalio.patch.view.verify.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lantalio.patch.R;
import com.lantalio.patch.view.verify.view.VerifyView;

public class VerifyDialog extends DialogFragment {
    public static final String KEY_ORGID = "orgId";
    public static final int DISMISS_DELAY_MILLIS = 2000;

    private VerifyView mVerifyView;
    private String mOrgId;
    private Callback mCallback;
    /**
     * Set once a non-close result schedules the delayed dismiss. A later USER_CLOSE then skips the
     * callback, because the owner was already told the earlier code.
     */
    private boolean isDimissDelay;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Use this factory instead of the constructor: the org id goes into the fragment arguments and
     * is read back in onCreate, while the callback is kept only in a field.
     */
    public static VerifyDialog create(String orgId, Callback callback) {
        VerifyDialog dialog = new VerifyDialog();
        Bundle params = new Bundle();
        params.putString(KEY_ORGID, orgId);
        dialog.setArguments(params);
        dialog.setCallback(callback);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create stored the value with putString, and reading it back through getSerializable
        // works because String is Serializable.
        mOrgId = (String) getArguments().getSerializable(KEY_ORGID);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.verifyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pub_pat_verify_dialog, container);
        mVerifyView = view.findViewById(R.id.pub_pat_verifyview);
        mVerifyView.setOrgId(mOrgId);
        mVerifyView.setCallback(new VerifyView.Callback() {
            @Override
            public void onVerifyResult(int code, String backUrl, String requestId) {
                // A check failure returns here, before any dismiss is scheduled or callback is
                // made.
                if (VerifyResult.CHECK_FAILD.getCode() == code) {
                    return;
                }

                if (VerifyResult.USER_CLOSE.getCode() == code) {
                    dismiss();
                }else {
                    // Example: another code at t=0 sets the flag, is reported, and dismisses at
                    // t=2000 ms. A USER_CLOSE at t=500 then dismisses immediately and is not
                    // reported.
                    isDimissDelay = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, DISMISS_DELAY_MILLIS);
                }

                if (mCallback != null && !(VerifyResult.USER_CLOSE.getCode() == code && isDimissDelay)) {
                    mCallback.onVerifyCode(code, backUrl, requestId);
                }
            }
        });
        mVerifyView.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Together with the key listener below, these settings block every user-driven cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog's default cancel handling
                // never sees it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                    return false;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with mVerifyView.start() in onCreateView, which runs before the dialog can be
        // shown or dismissed.
        mVerifyView.end();
    }

    /**
     * Receives the result code, plus the back URL and request id that VerifyView passes through.
     */
    public interface Callback {
        void onVerifyCode(int code, String backUrl, String requestId);
    }
}
