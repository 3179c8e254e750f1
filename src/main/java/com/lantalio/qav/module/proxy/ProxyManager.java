/*
 * Builds dynamic proxies for bridge interfaces annotated with Proxy, each backed by a
 * ProxyDelegate, and chooses what happens when a call can't reach the target. The exception
 * handler passed in decides the fallback: the default returns zero-like values, and the mock
 * variant replays the call on a supplied object. A proxy is returned even when the target class is
 * missing, and all of its calls then go to the handler.
 */
package com.lantalio.qav.module.proxy;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class ProxyManager {

    public interface ProxyExceptionHandler {
        Object onRemoteException(Throwable throwable, Object o, Method mBridgeMethod, Object[] args);
    }

    private static ProxyManager instance;
    private static SilenceExceptionHandler DEFAULT_HANDLER = new SilenceExceptionHandler();

    /**
     * Lazily creates one shared manager, checking again inside the lock so concurrent first calls
     * build only one.
     */
    public static ProxyManager getInstance() {
        if (instance == null) {
            synchronized (ProxyManager.class) {
                if (instance == null) {
                    instance = new ProxyManager();
                }
            }
        }

        return instance;
    }

    public boolean checkSupport(Class cls) {
        // A throwaway delegate with no handler only reports whether the target class loads and the
        // class has methods; a class without the annotation yields false.
        ProxyDelegate delegate = new ProxyDelegate(cls, null);
        boolean support = delegate.checkSupport();
        delegate.release();
        return support;
    }

    public <T> T getProxyService(Class<T> cls) {
        return getProxyService(cls, DEFAULT_HANDLER);
    }


    /**
     * Failed calls are replayed on mock by invoking the same bridge method on it; an error from
     * that call is wrapped in a RuntimeException.
     */
    public <T> T getProxyService(Class<T> cls, final T mock) {
        T ret = getProxyService(cls, new ProxyExceptionHandler() {
            @Override
            public Object onRemoteException(Throwable throwable, Object o, Method mBridgeMethod, Object[] args) {
                try {
                    return mBridgeMethod.invoke(mock, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        if (ret == null) {
            ret = mock;
        }

        return ret;
    }

    public static <T> T getProxyService(Class<T> cls, ProxyExceptionHandler handler) {

        Object instance;
        // The annotation must exist and name a non-empty class, otherwise ProxyCreateException is
        // thrown; TextUtils.isEmpty treats null like an empty string.
        Proxy anno = cls.getAnnotation(Proxy.class);
        if (anno == null) {
            throw new ProxyCreateException("proxyInterface must be use proxy!");
        }

        if (TextUtils.isEmpty(anno.proxyClass())) {
            throw new ProxyCreateException("proxy class must be not empty!");
        }
        ProxyDelegate delegate = new ProxyDelegate(cls, handler);
        try {
            instance = java.lang.reflect.Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, delegate);
        } catch (IllegalArgumentException e) {
            // newProxyInstance throws IllegalArgumentException, for example when cls isn't visible
            // from its own loader; the retry uses the current thread's context class loader.
            instance = java.lang.reflect.Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{cls}, delegate);
        }

        return (T) instance;
    }


    public static class ProxyCreateException extends RuntimeException {
        public ProxyCreateException(String msg) {
            super(msg);
        }
    }

    public static class SilenceExceptionHandler implements ProxyExceptionHandler {

        @Override
        public Object onRemoteException(final Throwable e, Object o, Method mBridgeMethod, Object[] args) {
            // Returns the default for the bridge method's primitive return type so that unboxing
            // in the proxy succeeds, e.g. 0 for int and false for boolean, while char yields a
            // space. void and reference types fall through to null.
            final Class<?> returnType = mBridgeMethod.getReturnType();

            if (returnType.isPrimitive()) {
                if (int.class.equals(returnType)) {
                    return 0;
                } else if (double.class.equals(returnType)) {
                    return 0d;
                } else if (float.class.equals(returnType)) {
                    return 0f;
                } else if (short.class.equals(returnType)) {
                    return (short) 0;
                } else if (byte.class.equals(returnType)) {
                    return (byte) 0;
                } else if (long.class.equals(returnType)) {
                    return 0L;
                } else if (char.class.equals(returnType)) {
                    return ' ';
                } else if (boolean.class.equals(returnType)) {
                    return false;
                }
            }

            return null;
        }
    }


}
