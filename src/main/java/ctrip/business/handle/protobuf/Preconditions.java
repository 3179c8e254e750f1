/*
 * Argument checks that throw IllegalArgumentException with the given message, or
 * NullPointerException with the message followed by " == null".
 */
package ctrip.business.handle.protobuf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class Preconditions {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Preconditions() {
    }

    static void checkArgument(boolean condition, String message) {
        // When the patch proxy reports support, the check is skipped and nothing is thrown; the
        // boolean is passed to the proxy as a Byte of 1 or 0.
        if (!PatchProxy.proxy(new Object[]{new Byte(condition ? (byte) 1 : (byte) 0), message}, null, changeQuickRedirect, true, 38452, new Class[]{Boolean.TYPE, String.class}).isSupported && !condition) {
            throw new IllegalArgumentException(message);
        }
    }

    static void checkNotNull(Object reference, String message) {
        if (!PatchProxy.proxy(new Object[]{reference, message}, null, changeQuickRedirect, true, 38451, new Class[]{Object.class, String.class}).isSupported && reference == null) {
            throw new NullPointerException(message + " == null");
        }
    }
}
