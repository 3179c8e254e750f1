/*
 * Shows a confirmation dialog with three views (close, others and authorize) and forwards their
 * clicks to an optional listener. onCreateView removes the title, makes the window background
 * transparent, inflates the layout and wires all three views through one CFClickListener wrapper
 * to onClick. Every click dismisses the dialog after notifying the listener, and both dismiss and
 * show avoid throwing on state loss.
 */
package com.elvalio.atom.uc.page.auth;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvalio.atom.uc.R;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.IconFontView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class QauthConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private IconFontView mDialogClose;
    private Button mDialogOthers;
    private Button mDialogAuth;

    /**
     * Final and set only by a constructor. The no-arg constructor passes null, and that is the
     * constructor the framework uses when it recreates the fragment, so after recreation a click
     * only dismisses.
     */
    private final onDialogClickListener mOnDialogClickListener;

    public interface onDialogClickListener {
        void onClickAuth();

        void onClickDismiss();
    }

    public QauthConfirmDialogFragment() {
        this(null);
    }

    public QauthConfirmDialogFragment(onDialogClickListener listener) {
        this.mOnDialogClickListener = listener;
    }

    private void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2394, new Class[]{View.class}).isSupported) {
            return;
        }
        // One wrapper is shared by all three views, so onClick tells them apart by identity.
        CFClickListener cfClickListener = new CFClickListener(this);
        mDialogClose = view.findViewById(R.id.atom_uc_qauth_dialog_close);
        mDialogOthers = view.findViewById(R.id.atom_uc_qauth_dialog_others);
        mDialogAuth = view.findViewById(R.id.atom_uc_qauth_dialog_auth);
        mDialogClose.setOnClickListener(cfClickListener);
        mDialogOthers.setOnClickListener(cfClickListener);
        mDialogAuth.setOnClickListener(cfClickListener);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2397, new Class[0]).isSupported) {
            return;
        }
        // Allowing state loss lets dismiss run after onSaveInstanceState without throwing.
        super.dismissAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2395, new Class[]{View.class}).isSupported) {
            return;
        }
        // Both close and others report onClickDismiss; only the authorize button reports
        // onClickAuth.
        if (v.equals(mDialogClose)) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onClickDismiss();
            }
        } else if (v.equals(mDialogOthers)) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onClickDismiss();
            }
        } else if (v.equals(mDialogAuth)) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onClickAuth();
            }
        }
        // Runs for any clicked view, after the listener call, so the dialog always closes.
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,
                false, 2393, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The title feature must be requested before the content is set, so it is done here,
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        // attachToRoot is false because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.atom_uc_qauth_confrim_dialog, container, false);
        initView(view);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 2396,
                new Class[]{FragmentManager.class, String.class}).isSupported) {
            return;
        }
        // super.show commits a transaction, which throws IllegalStateException once state is
        // saved. The fallback commits a new transaction with state loss allowed and ignores a
        // second IllegalStateException, so show never propagates that exception.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            try {
                manager.beginTransaction().commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                // ignore
            }
        }
    }
}
