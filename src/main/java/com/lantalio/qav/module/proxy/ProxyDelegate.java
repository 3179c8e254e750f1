/*
 * Routes calls made on a dynamic proxy of an annotated bridge interface to a target class that is
 * loaded by name through reflection. At construction the target class is resolved from the Proxy
 * annotation, and every public bridge method is recorded with its annotation flags. invoke then
 * matches the called method, finds a constructor or method on the target with a compatible
 * signature, and calls it. Constructor and Instance calls store their result as the receiver for
 * later non-static calls, so one of them must run first. Every failure goes to fatalError, which
 * either throws or defers to the exception handler.
 */
package com.lantalio.qav.module.proxy;

import com.lantalio.qav.module.logger.Timber;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProxyDelegate implements InvocationHandler {
    /**
     * The annotated bridge interface whose methods are intercepted.
     */
    private Class mBridgeClass;
    /**
     * Class named by the Proxy annotation; it stays null if it can't be loaded.
     */
    private Class mTargetClass;
    /**
     * Result of the latest Constructor or Instance call. Each such call overwrites it, and it is
     * the receiver for non-static target methods.
     */
    private Object mInstanceHolder;
    private List<DelegateMethod> mMethodDelegates;
    /**
     * True only once a target class was loaded and at least one bridge method was recorded; until
     * then invoke refuses every call.
     */
    private boolean initSuccess = false;
    /**
     * When null, fatalError rethrows instead of delegating.
     */
    private ProxyManager.ProxyExceptionHandler mHandler;

    /**
     * Pairs a bridge method with the annotation flags that decide how invoke reaches the target.
     */
    static class DelegateMethod {
        private Method method;
        public boolean isHideAPI = false;
        public boolean isStatic = false;
        public boolean isInstance=false;
        public boolean isConstructor = false;

        public DelegateMethod(Method method) {
            this.method = method;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Compares against a Method by name, parameter types and exact return type, so
            // findDelegateMethod can search the list with a plain Method.
            if (o instanceof Method) {
                Method method = (Method) o;
                boolean isEquals = method.getName().equals(this.method.getName())
                        && Arrays.equals(method.getParameterTypes(), this.method.getParameterTypes())
                        && method.getReturnType().equals(this.method.getReturnType());
                return isEquals;
            } else {
                return super.equals(o);
            }
        }

        @Override
        public String toString() {
            return "DelegateMethod{" +
                    "method=" + method +
                    ", isHideAPI=" + isHideAPI +
                    ", isStatic=" + isStatic +
                    ", isInstance=" + isInstance +
                    ", isConstructor=" + isConstructor +
                    '}';
        }
    }


    ProxyDelegate(Class cls, ProxyManager.ProxyExceptionHandler handler) {
        this.mBridgeClass = cls;
        mHandler = handler;
        // Order matters: checkProxyStates reads what the two init steps set.
        initTargetClass();
        initDelegates();
        checkProxyStates();
    }

    void checkProxyStates() {
        if (mTargetClass == null) {
            return;
        }

        if (mMethodDelegates == null || mMethodDelegates.size() == 0) {
            return;
        }

        initSuccess = true;

    }

    void initDelegates() {
        mMethodDelegates = new ArrayList<DelegateMethod>();
        // getMethods gives public methods, including inherited ones; a called method that is not
        // listed here reaches fatalError.
        Method[] methods = mBridgeClass.getMethods();
        for (Method m : methods) {
            DelegateMethod dm = new DelegateMethod(m);
            Annotation annotation = m.getAnnotation(Proxy.Static.class);
            dm.isStatic = annotation != null;
            dm.isConstructor = m.getAnnotation(Proxy.Constructor.class) != null;
            dm.isHideAPI = m.getAnnotation(Proxy.Hide.class) != null;
            dm.isInstance= m.getAnnotation(Proxy.Instance.class) !=null;
            mMethodDelegates.add(dm);
        }


    }

    void initTargetClass() {
        // If the bridge has no Proxy annotation, reading proxyClass throws a NullPointerException.
        // The catch below logs it just like a missing class, leaving the target class null.
        Proxy annotation = (Proxy) mBridgeClass.getAnnotation(Proxy.class);
        try {
            mTargetClass = Class.forName(annotation.proxyClass());
        } catch (Throwable e) {
            Timber.e(e, "init target class failure!");
        }
    }

    public boolean checkSupport() {
        return initSuccess;
    }

    /**
     * 释放对象资源
     */
    public void release() {
        // After release, invoke takes the not-initialized path because initSuccess is false.
        mBridgeClass = null;
        mTargetClass = null;
        mInstanceHolder = null;
        mHandler = null;
        mMethodDelegates = null;
        initSuccess = false;
    }

    @Override
    public Object invoke(Object o, Method mBridgeMethod, Object[] args) throws Exception {
        if (!initSuccess) {
            return fatalError(new RemoteException.InitTargetClassException("load target class failure!!!"), o, mBridgeMethod, args);
        }

        DelegateMethod delegateMethod = findDelegateMethod(mBridgeMethod);
        if (delegateMethod == null) {
            return fatalError(new RemoteException.InvokingMethodException("can not found method " + mBridgeMethod.getName()), o, mBridgeMethod, args);
        }

        // Constructor path: looks up a target constructor with the bridge method's parameter
        // types. Hide allows a non-public one by using getDeclaredConstructor and setAccessible.
        // The new object becomes the stored instance.
        if (delegateMethod.isConstructor) {
            final Constructor targetConstructor;
            if (delegateMethod.isHideAPI) {
                targetConstructor = mTargetClass.getDeclaredConstructor(mBridgeMethod.getParameterTypes());
                if (targetConstructor != null) {
                    targetConstructor.setAccessible(true);
                }
            } else {
                targetConstructor = mTargetClass.getConstructor(mBridgeMethod.getParameterTypes());
            }

            if (targetConstructor == null) {
                return fatalError(new RemoteException.InvokingMethodException("found constructor failure! " + delegateMethod.toString()), o, mBridgeMethod, args);
            }
            mInstanceHolder = invokeRemoteMethod(targetConstructor, o, mBridgeMethod, args);
            return mInstanceHolder;
        } else {
            // Instance path: the matched target method is called with no receiver, so it has to be
            // static. Its return value, for example from a factory or a singleton getter, is kept
            // as the stored instance.
            if(delegateMethod.isInstance){
                // With Hide, only methods declared on the target class itself are searched,
                // private ones included; otherwise public ones are searched, inherited ones
                // included.
                Method targetMethod = findTargetMethod(delegateMethod.isHideAPI ? mTargetClass.getDeclaredMethods() : mTargetClass.getMethods(), mBridgeMethod);
                if (targetMethod == null) {
                    return fatalError(new RemoteException.InvokingMethodException("found target method error"), o, mBridgeMethod, args);
                }
                if (delegateMethod.isHideAPI) {
                    targetMethod.setAccessible(true);
                }
                mInstanceHolder=invokeRemoteMethod(null, targetMethod, args);
                return mInstanceHolder;

            }else {
                Method targetMethod = findTargetMethod(delegateMethod.isHideAPI ? mTargetClass.getDeclaredMethods() : mTargetClass.getMethods(), mBridgeMethod);
                if (targetMethod == null) {
                    return fatalError(new RemoteException.InvokingMethodException("found target method error"), o, mBridgeMethod, args);
                }
                if (delegateMethod.isHideAPI) {
                    targetMethod.setAccessible(true);
                }
                // Static calls pass no receiver; all other calls need a stored instance from an
                // earlier Constructor or Instance call.
                Object targetObject = delegateMethod.isStatic ? null : mInstanceHolder;
                if (targetObject == null && !delegateMethod.isStatic) {
                    //不是静态方法的时候，目标对象一定要存在，否则就是错误的
                    return fatalError(new RemoteException.InvokingMethodException("shoulde be create instance or object"), o, mBridgeMethod, args);
                }
                return invokeRemoteMethod(targetObject, targetMethod, args);
            }
        }
    }

    public void log(String msg) {
    }

    /**
     * Linear scan; the first entry with matching name, parameters and return type is returned.
     */
    DelegateMethod findDelegateMethod(Method method) {
        for (DelegateMethod dm : mMethodDelegates) {
            if (dm.equals(method)) {
                return dm;
            }
        }
        return null;
    }

    /**
     * The target's return type may be a subtype of the bridge's: a bridge returning Object matches
     * a target returning String, but not the reverse. Parameter types must match exactly, and the
     * first match in array order is returned.
     */
    Method findTargetMethod(Method[] methods, Method target) {
        if (methods == null || methods.length == 0) {
            return null;
        }
        Class<?> returnType = target.getReturnType();
        Class<?>[] parameterTypes = target.getParameterTypes();
        String mName = target.getName();

        for (Method m : methods) {
            if (mName.equals(m.getName()) //方法名称要相同
                    && returnType.isAssignableFrom(m.getReturnType()) //返回值需要兼容
                    && Arrays.equals(parameterTypes, m.getParameterTypes())) { //参数列表要相同
                return m;
            }
        }

        return null;
    }


    /**
     * The proxy and bridge method are passed only so a failure can be handed to fatalError. Any
     * constructor failure is logged and wrapped in a RuntimeException.
     */
    Object invokeRemoteMethod(Constructor c, Object o, Method mBridgeMethod, Object[] args) throws Exception {
        try { // TODO 这里直接抛出异常可能更好一些
            return c.newInstance(args);
        } catch (Throwable e) {
            Timber.e(e, "invokeRemoteMethod error");
            return fatalError(new RuntimeException(e), o, mBridgeMethod, args);
        }
    }

    /**
     * On failure the handler receives the target receiver and target method passed in here, not
     * the proxy and bridge method.
     */
    Object invokeRemoteMethod(Object o, Method mBridgeMethod, Object[] args) throws Exception {
        try { // TODO 这里直接抛出异常可能更好一些
            return mBridgeMethod.invoke(o, args);
        } catch (Throwable e) {
            Timber.e(e, "invokeRemoteMethod error");
            return fatalError(new RuntimeException(e), o, mBridgeMethod, args);
        }
    }

    /**
     * Without a handler the exception is thrown out of invoke; with one, the handler's return
     * value becomes the result of the proxied call.
     */
    Object fatalError(Exception e, Object o, Method mBridgeMethod, Object[] args) throws Exception {
        if (mHandler == null) {
            throw e;
        }
        return mHandler.onRemoteException(e, o, mBridgeMethod, args);
    }

}
