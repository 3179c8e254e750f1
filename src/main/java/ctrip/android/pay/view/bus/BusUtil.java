/*
 * Routes bus calls by name to methods marked with BusMethod on a given class, using reflection.
 * For each class it builds a map from each annotation's uri to its declared method and keeps it in
 * methodCacheMap. initMethodCacheMap fills that map ahead of time; otherwise findMethod fills it
 * on the first lookup. callBusObject and asyncCallBusObject find the method by bizName and invoke
 * it. The instance is a lazily created singleton, and each method first lets PatchProxy answer the
 * call in its place, returning that result when the call is supported.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.BusObject;
import ctrip.android.pay.foundation.annotation.BusMethod;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BusUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Key is the scanned class, value maps uri to method. A class with no annotated methods still
     * gets an empty map, so it is not scanned again.
     */
    private HashMap<Class, HashMap<String, Method>> methodCacheMap = new HashMap<>();

    private static volatile BusUtil singleton; //声明成 volatile
    private BusUtil() { }
    /**
     * Returns the method whose BusMethod uri equals bizName, or null when cls has none. Because
     * the scan uses getDeclaredMethods, inherited methods are never found.
     */
    private Method findMethod(Class cls, String bizName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{cls, bizName}, this, changeQuickRedirect, false, 22377, new Class[]{Class.class, String.class});
        if (patchProxyResult.isSupported) {
            return (Method) patchProxyResult.result;
        }
        HashMap<String, Method> methodMap = null;
        if (methodCacheMap.get(cls) != null) {
            methodMap = methodCacheMap.get(cls);
        } else {
            synchronized (methodCacheMap) {
                methodMap = new HashMap<String, Method>();
                Method[] methodArr = cls.getDeclaredMethods();
                for (Method method : methodArr) {
                    Annotation annotation = method.getAnnotation(BusMethod.class);
                    if (annotation != null) {
                        String method_uri = ((BusMethod) annotation).uri();
                        if (method_uri != null) {
                            // If two methods share a uri, the one scanned later replaces the
                            // earlier one.
                            methodMap.put(method_uri, method);
                        }
                    }
                }
                methodCacheMap.put(cls, methodMap);
            }
        }
        Method method = null;
        if (methodMap != null) {
            method = methodMap.get(bizName);
        }
        return method;
    }

    public static BusUtil getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22376, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (BusUtil) patchProxyResult.result;
        }
        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the locked recheck stops two threads from each creating one.
        if (singleton == null) {
            synchronized (BusUtil.class) {
                if (singleton == null) {
                    singleton = new BusUtil();
                }
            }
        }
        return singleton;
    }

    public void asyncCallBusObject(Class cls, Context context,
                                  String bizName, BusObject.AsyncCallResultListener listener, Object... objectArr) throws BusMethodNotFoundException {
        if (PatchProxy.proxy(new Object[]{cls, context, bizName, listener, objectArr}, this, changeQuickRedirect, false, 22380, new Class[]{Class.class, Context.class, String.class, BusObject.AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        if (bizName == null) {
            throw new BusMethodNotFoundException("The bizName can't be null");
        }

        // A null result means cls has no method with this uri, which is reported as
        // BusMethodNotFoundException.
        Method method = findMethod(cls, bizName);

        if (method == null) {
            throw new BusMethodNotFoundException("Unable to find bus method '" + bizName + "' in the class " + cls.getSimpleName());
        }

        try {
            // invoke receives three arguments, context, listener and the whole objectArr as one
            // array, so the target must take exactly those three parameters. Any exception from
            // the call is printed and not rethrown.
            method.invoke(cls, context, listener, objectArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object callBusObject(Class cls, Context context,
                                String bizName, Object... objectArr) throws BusMethodNotFoundException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{cls, context, bizName, objectArr}, this, changeQuickRedirect, false, 22379, new Class[]{Class.class, Context.class, String.class, Object[].class});
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        if (bizName == null) {
            throw new BusMethodNotFoundException();
        }

        Method method = findMethod(cls, bizName);
        if (method != null) {
            try {
                // The target receives two arguments, context and objectArr as a single array, and
                // its return value is passed back as is.
                return method.invoke(cls, context, objectArr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached both when no method matches and when invoking it threw, so both cases surface as
        // BusMethodNotFoundException.
        throw new BusMethodNotFoundException();
    }

    public void initMethodCacheMap(Class cls) {
        if (PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 22378, new Class[]{Class.class}).isSupported) {
            return;
        }
        // Rechecks under the lock so that only one thread scans cls; a class already cached is
        // left unchanged.
        if (methodCacheMap != null && methodCacheMap.get(cls) == null) {
            synchronized (methodCacheMap) {
                if (methodCacheMap.get(cls) == null) {
                    HashMap<String, Method> methodMap = new HashMap<String, Method>();
                    Method[] methodArr = cls.getDeclaredMethods();
                    for (Method method : methodArr) {
                        Annotation annotation = method.getAnnotation(BusMethod.class);
                        if (annotation != null) {
                            String method_uri = ((BusMethod) annotation).uri();
                            if (method_uri != null) {
                                methodMap.put(method_uri, method);
                            }
                        }
                    }
                    methodCacheMap.put(cls, methodMap);
                }
            }
        }
    }
}
