/*
 * Looks up methods and fields by name through reflection, searching from the given class up its
 * superclass chain, and then invokes them or reads and writes them. The two private finders return
 * the first match, already made accessible, or null. The public helpers build on them and never
 * throw: they catch every failure and return null or false.
 */
package com.lantalio.cock.utils;

import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具
 *
 */
public class ReflectUtils {

    /**
     * Tries getDeclaredMethod on each class from cls upward. On a class that lacks the method, the
     * lookup exception is logged and the search moves to the superclass. The first hit wins, so a
     * subclass declaration shadows an inherited one. Returns null once the chain above Object is
     * exhausted.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        Method method = null;
        while (cls != null) {
            try {
                method = cls.getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
                QLog.d("Cock", e);
            }
            if (method != null) {
                method.setAccessible(true);
                break;
            }
            cls = cls.getSuperclass();
        }

        return method;
    }

    /**
     * Same upward search as findMethod, but for declared fields, so private fields of superclasses
     * are reachable too.
     */
    private static Field findField(Class<?> cls, String name) {
        Field field = null;

        while (cls != null) {
            try {
                field = cls.getDeclaredField(name);
            } catch (Exception e) {
                QLog.d("Cock", e);
            }
            if (field != null) {
                field.setAccessible(true);
                break;
            }

            cls = cls.getSuperclass();
        }
        return field;
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes,
                                            Object[] args) {
        try {
            // If the class or method is not found, findMethod's null causes a NullPointerException
            // here, and the catch turns it into a null result. The null receiver only works for
            // static methods.
            return findMethod(Class.forName(className), methodName, parameterTypes).invoke(null, args);
        } catch (Exception e) {
            QLog.d("Cock", e);
        }
        return null;
    }

    public static Object invokeMethod(String methodName, Object invokeTarget, Class<?>[] parameterTypes, Object[] args) {
        try {
            // Lookup starts at the runtime class of the target, not a declared type. A null
            // invokeTarget throws here and yields null.
            Class<?> targetClass = invokeTarget.getClass();
            Method method = findMethod(targetClass, methodName, parameterTypes);
            return method.invoke(invokeTarget, args);
        } catch (Exception e) {
            QLog.d("Cock", e);
            return null;
        }
    }

    /**
     * Returns null both on failure and when the field really holds null, so callers cannot tell
     * the two apart.
     */
    public static Object getField(Object target, String fieldName) {
        try {
            Class<?> cls = target.getClass();
            Field field = findField(cls, fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            QLog.d("Cock", e);
            return null;
        }
    }

    public static boolean setField(String fieldName, Object target, Object fieldValueObj) {
        try {
            // Uses the target's runtime class as the search start. A null target ends in false.
            return setField(target.getClass(), fieldName, target, fieldValueObj);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false when the field is missing (a null field) or the value cannot be assigned to
     * it. Unlike the other helpers, failures here are not logged.
     */
    public static boolean setField(Class<?> cls, String fieldName, Object target, Object fieldValueObj) {
        try {
            Field field = findField(cls, fieldName);
            field.setAccessible(true);
            field.set(target, fieldValueObj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
