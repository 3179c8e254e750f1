/*
 * Builds a centred, non-cancelable dialog that works like a toast. createDialog wraps the rounded,
 * translucent black TextView made by getToastTextView and sizes the window to fit it. The show and
 * dismiss overrides swallow any exception from the base Dialog. Every method except the
 * constructor first offers its call to PatchProxy, and when the result is supported, that result
 * or an early return replaces the body.
 */
package ctrip.android.basecupui.blocktoast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.R;
import ctrip.foundation.util.DeviceUtil;

public class BlockToastDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BlockToastDialog(@NonNull Context context) {
        super(context, R.style.BlockToastDialogTheme);
    }

    public static BlockToastDialog createDialog(Context context, String contentText) {
        // If the proxy handles the call, its result is cast and returned without building a
        // dialog.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, contentText}, null, changeQuickRedirect, true, 9031, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (BlockToastDialog) result.result;
        }
        BlockToastDialog toastDialog = new BlockToastDialog(context);
        // -2 is WRAP_CONTENT for both width and height, so the dialog is as large as its text plus
        // padding.
        toastDialog.setContentView(BlockToastDialog.getToastTextView(context, contentText), new ViewGroup.LayoutParams(-2, -2));
        Window dialogWindow = toastDialog.getWindow();
        // The back key and touches outside cannot close it, so whoever shows it must call dismiss.
        toastDialog.setCanceledOnTouchOutside(false);
        toastDialog.setCancelable(false);
        // 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 plus CENTER_VERTICAL 16), which puts the toast
        // in the middle of the screen.
        dialogWindow.setGravity(17);
        dialogWindow.setLayout(-2, -2);
        return toastDialog;
    }

    private static TextView getToastTextView(Context context, String contentText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, contentText}, null, changeQuickRedirect, true, 9032, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (TextView) result.result;
        }
        GradientDrawable drawable = new GradientDrawable();
        // 0 is a linear gradient, but setColor fills it with one solid colour, so only the 6 dp
        // rounded corners shape it.
        drawable.setGradientType(0);
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(6.0f));
        // In ARGB, alpha 0xB3 is 179 of 255, about 70% opaque black.
        drawable.setColor(Color.parseColor("#B3000000"));
        TextView toastTextView = new TextView(context);
        // -1 is opaque white (0xFFFFFFFF).
        toastTextView.setTextColor(-1);
        toastTextView.setGravity(17);
        toastTextView.setBackground(drawable);
        // Unit 1 is dip, so the 15 does not follow the user's font scale.
        toastTextView.setTextSize(1, 15.0f);
        toastTextView.setLineSpacing(0.0f, 1.1f);
        // Padding is 25 dp left and right and 14 dp top and bottom, each converted to pixels.
        toastTextView.setPadding(DeviceUtil.getPixelFromDip(25.0f), DeviceUtil.getPixelFromDip(14.0f), DeviceUtil.getPixelFromDip(25.0f), DeviceUtil.getPixelFromDip(14.0f));
        toastTextView.setText(contentText);
        return toastTextView;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9033, new Class[0]).isSupported) {
            return;
        }
        // Any exception from the base show is dropped, so a dialog that cannot attach its window
        // simply does not appear.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9034, new Class[0]).isSupported) {
            return;
        }
        // As with show, a failing base dismiss is ignored rather than passed to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
