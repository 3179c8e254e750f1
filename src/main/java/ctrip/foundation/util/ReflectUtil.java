package ctrip.foundation.util;

import java.lang.reflect.Method;

/**
 * Calls hidden framework methods by reflection.
 */
public class ReflectUtil {

    /**
     * Calls className.methodName(paramTypes) on target (null for a static method); gives the
     * result, or null when the class or method is missing or the call throws.
     */
    public static Object invokeMethod(Object target, String className, String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable e) {
            LogUtil.e("ReflectUtil", "invokeMethod " + className + "." + methodName + " failed", e);
            return null;
        }
    }
}
