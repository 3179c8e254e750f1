/*
 * Checked exception for bundle operations that carries an optional underlying error next to its
 * message.
 */
package ctrip.android.bundle.framework;

import com.meituan.robust.ChangeQuickRedirect;

public class BundleException extends Exception {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The nested error is not passed to the superclass, so getNestedException is its only
     * accessor.
     */
    private transient Throwable throwable;

    public BundleException(String message, Throwable throwable) {
        super(message);
        this.throwable = throwable;
    }


    public BundleException(String message) {
        super(message);
        this.throwable = null;
    }

    public Throwable getNestedException() {
        return throwable;
    }
}
