/*
 * Base for install tasks that carry a priority of zero or more and can be run as a Runnable. run
 * hands off to the subclass's install unless a Robust patch intercepts it. The comparison orders
 * tasks by priority.
 */
package ctrip.android.pkg;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class InstallOperation implements Runnable, Comparable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int priority;

    @Override
    public int compareTo(Object other) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 24606, new Class[]{Object.class});
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : compareTo((InstallOperation) other);
    }

    // Never reports equality; equal priorities compare as smaller.
    public int compareTo(InstallOperation operation) {
        // A higher priority compares greater: 5 against 2 gives 1, and 2 against 5 gives -1.
        return this.priority > operation.priority ? 1 : -1;
    }

    public InstallOperation(int priority) {
        // Negative priorities are rejected here, so every instance holds zero or more.
        if (priority < 0) {
            throw new IllegalArgumentException();
        }
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public abstract void install();

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24605, new Class[0]).isSupported) {
            return;
        }
        install();
    }
}
