/*
 * Stand-in for the hot-patch runtime (com.meituan.robust), which no registry serves.
 * With no patch loaded (a null redirect) every call answers "not supported", so each method
 * runs its own body; with a patch loaded the call is dispatched to it.
 */
package com.meituan.robust;

public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return result;
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes) {
        return proxy(args, current, redirect, isStatic, methodNumber, paramTypes, Void.TYPE);
    }

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect,
                                    boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodName(current, isStatic, methodNumber), withTarget(args, current, isStatic));
    }

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect,
                                    boolean isStatic, int methodNumber, Class[] paramTypes) {
        return isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, Void.TYPE);
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect,
                                        boolean isStatic, int methodNumber, Class[] paramTypes) {
        return accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, Void.TYPE);
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect,
                                        boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect.accessDispatch(methodName(current, isStatic, methodNumber), withTarget(args, current, isStatic));
    }

    public static void accessDispatchVoid(Object[] args, Object current, ChangeQuickRedirect redirect,
                                          boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
    }

    /**
     * This stub names the method as "owner:number", where the owner is "static" for static methods
     * or a null receiver. Robust itself takes the caller's class and method name from the stack
     * trace and joins class, method name, static flag and number, so a patch that matches Robust's
     * keys may not match these.
     */
    private static String methodName(Object current, boolean isStatic, int methodNumber) {
        String owner = isStatic || current == null ? "static" : current.getClass().getName();
        return owner + ":" + methodNumber;
    }

    /** An instance method's patch gets the receiver after the arguments. */
    private static Object[] withTarget(Object[] args, Object current, boolean isStatic) {
        Object[] all = new Object[args.length + (isStatic ? 0 : 1)];
        System.arraycopy(args, 0, all, 0, args.length);
        if (!isStatic) {
            all[args.length] = current;
        }
        return all;
    }
}
