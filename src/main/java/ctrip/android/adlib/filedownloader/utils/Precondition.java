/*
 * Static guard helpers that throw standard unchecked exceptions when a condition fails. The
 * Builder above uses them to reject bad arguments at the point of the call.
 */
package ctrip.android.adlib.filedownloader.utils;

import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class Precondition {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Precondition() {
    }

    public static void checkArgument(boolean expression, String message) {
        // The boolean is boxed as a Byte of 1 or 0 only to hand it to the proxy call.
        if (PatchProxy.proxy(new Object[]{new Byte(expression ? (byte) 1 : (byte) 0), message}, null, changeQuickRedirect, true, 5020, new Class[]{Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgument(boolean expression) {
        if (PatchProxy.proxy(new Object[]{new Byte(expression ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5019, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The reference is returned unchanged, so the check can wrap an expression inline, for example
     * in an assignment.
     */
    public static <T> T checkNotNull(T reference) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reference}, null, changeQuickRedirect, true, 5018, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reference, errorMessage}, null, changeQuickRedirect, true, 5017, new Class[]{Object.class, String.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Used to keep blocking work, such as network or file I/O, off the UI thread.
     */
    public static void assertNotMainThread() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5021, new Class[0]).isSupported) {
            return;
        }
        // The current thread is compared with the main Looper's thread; a match throws
        // IllegalStateException("main thread").
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("main thread");
        }
    }
}
