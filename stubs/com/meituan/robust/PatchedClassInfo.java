/*
 * Stand-in for the hot-patch runtime (com.meituan.robust), which no registry serves.
 * One entry of a patch: the class it patches and the patch class that takes over its methods.
 */
package com.meituan.robust;

public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
