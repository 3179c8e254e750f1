/*
 * Guard helpers that throw standard runtime exceptions when an argument or thread rule is broken.
 * The checkNotNull forms return their argument, so a caller can check and assign in one
 * expression. The overloads that take a String only add that text as the exception message. Each
 * helper first defers to PatchProxy, which can replace the check entirely.
 */
package ctrip.business.filedownloader.utils;

import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class Precondition {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Precondition() {
    }

    public static <T> T checkNotNull(T t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, 38356, new Class[]{Object.class});
        if (result.isSupported) {
            return (T) result.result;
        } else if (t != null) {
            return t;
        } else {
            throw new NullPointerException();
        }
    }

    public static void checkArgument(boolean z, String str) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, for the PatchProxy argument
        // array.
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), str}, null, changeQuickRedirect, true, 38358, new Class[]{Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkArgument(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 38357, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (!z) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T checkNotNull(T t, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t, str}, null, changeQuickRedirect, true, 38355, new Class[]{Object.class, String.class});
        if (result.isSupported) {
            return (T) result.result;
        } else if (t != null) {
            return t;
        } else {
            throw new NullPointerException(str);
        }
    }

    public static void assertNotMainThread() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38359, new Class[0]).isSupported) {
            return;
        }
        // Compares the main Looper's thread with the caller's thread, so this throws only when it
        // runs on the Android main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("main thread");
        }
    }
}
