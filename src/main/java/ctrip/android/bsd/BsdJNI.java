/*
 * Loads the native library "bsdjni" and exposes its static bspatch call, which takes old, new and
 * patch file paths. Loading is attempted once when the class initializes, and any failure there is
 * swallowed.
 */
package ctrip.android.bsd;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BsdJNI {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static volatile boolean sDidInit;

    static {
        try {
            staticInit();
        } catch (Throwable throwable) {
        }

        sDidInit = false;
    }

    public native static int bspatch(String orldFilePath, String newFilePath, String patchFilePath);

    public static synchronized void staticInit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9078, new Class[0]).isSupported) {
            return;
        }
        if (sDidInit) {
            return;
        }
        // A failed load is retried once; if the retry also fails, the first error is rethrown and
        // sDidInit stays false.
        try {
            System.loadLibrary("bsdjni");
        } catch (Throwable throwable) {
            try {
                System.loadLibrary("bsdjni");
            } catch (Throwable throwable2) {
                throw throwable;
            }
        }
        sDidInit = true;
    }

}
