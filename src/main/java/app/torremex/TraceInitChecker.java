/*
 * Guards an initialisation entry point by throwing a RuntimeException when the given context is
 * unusable, so setup stops at once.
 */
package app.torremex;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 初始化参数检查
 */
public class TraceInitChecker {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 校验application context
     *
     * @param applicationContext
     */
    public static void checkApplicationContext(Context applicationContext) {
        if (PatchProxy.proxy(new Object[]{applicationContext}, null, changeQuickRedirect, true, 1233, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Two cases are rejected: a null context, and a context whose getApplicationContext() is
        // still null. The message links the second case to calls made from
        // Application#attachBaseContext().
        if (applicationContext == null) {
            String errorMessage = "TalneLioLogV2 error. context cont be null";
            throw new RuntimeException(errorMessage);
        } else if (applicationContext.getApplicationContext() == null) {
            String errorMessage = "Don't call initialization methods in method Application#attachBaseContext()";
            throw new RuntimeException(errorMessage);
        }
    }
}
