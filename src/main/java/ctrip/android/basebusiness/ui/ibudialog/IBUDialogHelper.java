/*
 * Static entry point that builds and shows an IBUDialog for a config. It does nothing when either
 * argument is null or when the Activity context is already destroyed or finishing.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IBUDialogHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showIBUDialogwithConfig(Context context, IBUDialogConfig config) {
        if (PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, 7482, new Class[]{Context.class, IBUDialogConfig.class}).isSupported) {
            return;
        }

        if (config == null || context == null) {
            return;
        }
        try {
            // A Context that is not an Activity skips the lifecycle check and is used as is.
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return;
                }
            }
            IBUDialog dialog = new IBUDialog(context, config);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
