/*
 * openUrl evaluates, in short-circuit order, the patch hook, the ADContextHolder.isWebViewEnable
 * flag, a null context, and a null or blank URL; str.trim() runs only after the null check.
 */
package ctrip.android.adlib.util;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdWebViewUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void openUrl(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 6433, new Class[]{Context.class, String.class}).isSupported || !ADContextHolder.isWebViewEnable || context == null || str == null || str.trim().equals("")) {
        }
    }
}
