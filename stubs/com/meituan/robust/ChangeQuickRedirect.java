/*
 * Stand-in for the hot-patch runtime (com.meituan.robust), which no registry serves.
 * A loaded patch implements this interface and is stored in a class's changeQuickRedirect field.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    /** Whether the patch replaces the method named by methodName ("class:number") for these arguments. */
    boolean isSupport(String methodName, Object[] args);

    /** Runs the patched method and returns its result. */
    Object accessDispatch(String methodName, Object[] args);
}
