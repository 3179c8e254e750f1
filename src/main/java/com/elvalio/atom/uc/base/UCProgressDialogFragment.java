/*
 * Loading dialog fragment: newInstance stores the message in its arguments, and onCreateDialog
 * reads it back to build a UCToastDialog with a rotating loading icon. UCBaseFragment.showLoading
 * creates it non-cancellable and adds it under a tag.
 */
package com.elvalio.atom.uc.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.toast.UCToastDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UCProgressDialogFragment extends QProgressDialogFragment {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog;
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1622, new Class[]{Bundle.class});
    if (proxy.isSupported) {
      dialog = (Dialog) proxy.result;
    } else {
      // Saved state comes first, then the arguments from newInstance, then an empty Bundle.
      if (savedInstanceState == null) {
        savedInstanceState = getArguments();
      }
      if (savedInstanceState == null) {
        savedInstanceState = new Bundle();
      }
      // The message is read under the same "message" key newInstance writes, and it is trimmed.
      dialog = new UCToastDialog.Builder().setIcon(R.drawable.atom_uc_toast_loading).setRotate(true)
          .setMessage(savedInstanceState.getString("message").trim())
          .create(getContext());
    }
    return dialog;
  }

  public static UCProgressDialogFragment newInstance(String message, boolean cancellable, DialogInterface.OnCancelListener cancelListener) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message, new Byte(cancellable ? (byte) 1 : (byte) 0), cancelListener}, null, changeQuickRedirect, true, 1621, new Class[]{String.class, Boolean.TYPE, DialogInterface.OnCancelListener.class});
    if (proxy.isSupported) {
      return (UCProgressDialogFragment) proxy.result;
    }
    UCProgressDialogFragment progressDialogFragment = new UCProgressDialogFragment();
    // Cancelability and the cancel listener are set on the fragment before it is added.
    progressDialogFragment.setCancelable(cancellable);
    progressDialogFragment.setCancelListener(cancelListener);
    Bundle args = new Bundle();
    // Stored in the arguments, so the fragment manager keeps the message when it recreates the
    // fragment.
    args.putString("message", message);
    progressDialogFragment.setArguments(args);
    return progressDialogFragment;
  }

}
