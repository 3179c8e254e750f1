/*
 * Builds an AlertDialog around a caller's view, shows it, and sizes its window to a fraction of
 * the display width, with the height following the content.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DialogBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Supplies the dialog's context and the window manager used for sizing.
     */
    private Activity activity;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
    }

    public AlertDialog createDialog(View view, boolean cancelale, boolean full) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Byte(cancelale ? (byte) 1 : (byte) 0), new Byte(full ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1036, new Class[]{View.class, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (AlertDialog) proxyResult.result;
        }
        // cancelale decides whether the back key can dismiss the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this.activity).setCancelable(cancelale).create();
        if (!(this.activity == null || this.activity.isFinishing())) {
            // The dialog is shown before its content is set, because showing it installs the
            // dialog's own layout, which would replace an earlier setContentView. A finishing
            // activity skips the show.
            alertDialog.show();
        }
        alertDialog.getWindow().setContentView(view);
        // Removes the default dialog background so that only the given view is visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) this.activity.getSystemService("window");
        if (full) {
            // On a 1080-pixel-wide display, full gives 900 pixels and otherwise 432.
            params.width = (wm.getDefaultDisplay().getWidth() * 5) / 6;
        } else {
            params.width = (wm.getDefaultDisplay().getWidth() * 4) / 10;
        }
        // The height follows the content view.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);
        return alertDialog;
    }
}
