/*
 * Adds one caller-supplied dismiss hook to the gallery's QR scan dialog: onDismiss runs the
 * parent's dismissal, then forwards the same DialogInterface to the listener stored by
 * setOnDismissListener, if one is set.
 */
package com.elvalio.atom.qrcode.view;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.gallery.util.QRScanDialogFragment;

public class QRScanDialogFragmentEx extends QRScanDialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Despite its name, holds the dismiss listener; null means nothing extra runs on dismiss.
     */
    private DialogInterface.OnDismissListener mOnClickListener;

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 1487, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        super.onDismiss(dialogInterface);
        if (mOnClickListener!=null){
            mOnClickListener.onDismiss(dialogInterface);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the hook off.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onClickListener){
        mOnClickListener = onClickListener;
    }
}
