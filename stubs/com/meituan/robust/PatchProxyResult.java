/*
 * Stand-in for the hot-patch runtime (com.meituan.robust), which no registry serves.
 * The answer of PatchProxy.proxy: isSupported is true when a patch ran in the method's place.
 */
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
