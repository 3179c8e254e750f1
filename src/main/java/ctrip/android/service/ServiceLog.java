/*
 * Writes error messages to the Android log only while the static serverLogOpen switch is true; it
 * starts false, so calls stay silent until a caller turns it on.
 */
package ctrip.android.service;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ServiceLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean serverLogOpen = false;

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 28148, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (serverLogOpen) {
            Log.e(tag, msg);
        }
    }
}
