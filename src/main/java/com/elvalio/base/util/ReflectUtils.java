/*
 * Reads, writes and invokes fields, methods and constructors through Java reflection, by name,
 * field type or argument list. Lookups search the given class first and then each superclass in
 * turn. The getField and getMethod lookups feed the value, set and invoke helpers. Those helpers
 * make the member accessible first, catch failures, print the stack trace and return null or
 * false. Every method first passes its arguments and its own id to PatchProxy.proxy with the
 * shared changeQuickRedirect field, and returns that result instead of running its body whenever
 * isSupported is set. That static field is the class's only state.
 */
package com.elvalio.base.util;

import com.google.common.primitives.Primitives;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class ReflectUtils {
    /**
     * Read by every PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据字段名获取当前类以及父类的Field
     *
     * @param clazz     加载的类
     * @param fieldName 字段名称
     */
    public static Field getField(Class<?> clazz, String fieldName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, fieldName}, null, changeQuickRedirect, true, 4760, new Class[]{Class.class, String.class});
        if (result.isSupported) {
            return (Field) result.result;
        }
        try {
            // getDeclaredField sees fields of any access level, but only those this class declares
            // itself, and clazz must not be null. When a subclass and its superclass both declare
            // the name, the subclass field is returned because it is checked first.
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            // Recursion stops after Object, whose superclass is null, so a name found nowhere
            // yields null rather than an exception. Interfaces are never part of this walk.
            return superClass == null ? null : getField(superClass, fieldName);
        }
    }

    /**
     * 获取字段的值
     *
     * @param obj       包含这个字段的对象
     * @param fieldName 字段名称
     */
    public static <T> T getFieldValue(Object obj, String fieldName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, fieldName}, null, changeQuickRedirect, true, 4751, new Class[]{Object.class, String.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        // Null is returned for a null object or name, a missing field or any caught failure, so a
        // null result cannot be told apart from a field that holds null.
        if (obj != null && fieldName != null) {
            try {
                Field field = getField(obj.getClass(), fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    // Primitive field values come back boxed. The cast to T is unchecked and
                    // erased, so a wrong T surfaces as a ClassCastException at the caller's
                    // assignment rather than here.
                    return (T) field.get(obj);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 反射调用无形参的方法
     *
     * @param obj        包含这个方法的对象
     * @param methodName 方法名称
     */
    public static <T> T invokeMethod(Object obj, String methodName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, methodName}, null, changeQuickRedirect, true, 4758, new Class[]{Object.class, String.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        // Empty type and value arrays make the lookup match only a method declared with no
        // parameters.
        return invokeMethod(obj, methodName, new Class[]{}, new Object[]{});
    }

    /**
     * 反射调用无形参的静态方法
     *
     * @param clazz      包含这个方法的类
     * @param methodName 方法名称
     */
    public static <T> T invokeStaticMethod(Class<?> clazz, String methodName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, methodName}, null, changeQuickRedirect, true, 4756, new Class[]{Class.class, String.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        // As in the instance form, empty arrays mean only a parameterless method can be found.
        return invokeStaticMethod(clazz, methodName, new Class[]{}, new Object[]{});
    }

    /**
     * 反射调用构造方法
     *
     * @param className 包含这个构造方法的类名称
     * @param args      形参
     * @param <T>       返回值
     */
    public static <T> T newInstance(String className, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{className, args}, null, changeQuickRedirect, true, 4754, new Class[]{String.class, Object[].class});
        if (result.isSupported) {
            return (T) result.result;
        }
        try {
            // Class.forName loads and initializes the class through the class loader of
            // ReflectUtils. A missing class is printed and gives null; every other failure is left
            // to the Class overload.
            Class<?> cls = Class.forName(className);
            return (T) newInstance(cls, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射调用方法
     *
     * @param obj         包含这个方法的对象
     * @param methodName  方法名称
     * @param parmTypes   形参类型
     * @param parmTypeObj 形参值
     */
    public static <T> T invokeMethod(Object obj, String methodName, Class[] parmTypes, Object[] parmTypeObj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, methodName, parmTypes, parmTypeObj}, null, changeQuickRedirect, true, 4759, new Class[]{Object.class, String.class, Class[].class, Object[].class});
        if (result.isSupported) {
            return (T) result.result;
        }
        // Arrays of different lengths are rejected here before any lookup, so the call returns
        // null without reaching getMethod.
        if (obj != null
                && methodName != null
                && parmTypes != null
                && parmTypeObj != null
                && parmTypes.length == parmTypeObj.length) {
            try {
                // Lookup starts at the runtime class of obj and needs exact parameter types: for a
                // method taking int, parmTypes must hold int.class, not Integer.class.
                Method method = getMethod(obj.getClass(), methodName, parmTypes);
                if (method != null) {
                    method.setAccessible(true);
                    // An exception thrown by the target method arrives wrapped in
                    // InvocationTargetException and is caught below. A void method also returns
                    // null, so null alone does not mean failure.
                    return (T) method.invoke(obj, parmTypeObj);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 反射调用静态方法
     *
     * @param cls         包含这个方法的类
     * @param methodName  方法名称
     * @param parmTypes   形参类型
     * @param parmTypeObj 形参值
     */
    public static <T> T invokeStaticMethod(Class<?> cls, String methodName, Class[] parmTypes, Object[] parmTypeObj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cls, methodName, parmTypes, parmTypeObj}, null, changeQuickRedirect, true, 4757, new Class[]{Class.class, String.class, Class[].class, Object[].class});
        if (result.isSupported) {
            return (T) result.result;
        }
        if (cls != null
                && methodName != null
                && parmTypes != null
                && parmTypeObj != null
                && parmTypes.length == parmTypeObj.length) {
            try {
                // The search begins at cls itself and climbs its superclasses, matching exact
                // parameter types.
                Method method = getMethod(cls, methodName, parmTypes);
                if (method != null) {
                    method.setAccessible(true);
                    // Method.invoke ignores the receiver for a static method, so cls only fills
                    // that slot. A non-static method found under this name fails with
                    // IllegalArgumentException, which is caught and gives null.
                    return (T) method.invoke(cls, parmTypeObj);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 反射调用构造方法
     *
     * @param cls  包含这个构造方法的类
     * @param args 形参对象集合
     * @param <T>  返回值
     */
    public static <T> T newInstance(Class<?> cls, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cls, args}, null, changeQuickRedirect, true, 4755, new Class[]{Class.class, Object[].class});
        if (result.isSupported) {
            return (T) result.result;
        }
        // cls and args must not be null. getDeclaredConstructors includes private constructors and
        // has no guaranteed order, so when several constructors fit the arguments, whichever comes
        // first wins.
        Constructor<?>[] constructors = cls.getDeclaredConstructors();
        for (Constructor<?> constructor : constructors) {
            final Class<?>[] types = constructor.getParameterTypes();
            // Arity must match exactly before any type is checked.
            if (types.length != args.length) {
                continue;
            }
            // For args (5, "a"), an Integer and a String, a constructor (int, String) matches
            // through the wrapper. A constructor (long, String) does not, since Long is not
            // assignable from Integer.
            boolean matching = true;
            for ( int i = 0; i < types.length; i++ ) {
                final Object a = args[i];
                if ( a == null          ) continue;
                // isAssignableFrom does not unbox, so a primitive parameter is compared by its
                // wrapper: an Integer argument matches an int parameter. A null argument for a
                // primitive parameter still passes here and then fails inside newInstance.
                final Class<?> type = Primitives.wrap(types[i]);
                if ( !type.isAssignableFrom(a.getClass()) ) {
                    matching = false;
                    break;
                }
            }
            if (matching) {
                try {
                    constructor.setAccessible(true);
                    // If the chosen constructor throws, null is returned at once and no later
                    // constructor is tried.
                    return (T) constructor.newInstance(args);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            }
        }
        // Reached when no constructor has both the same parameter count and compatible types.
        return null;
    }

    /**
     * Returns the first declared field whose type is exactly fieldType; subtypes and supertypes do
     * not match. When this class declares no field of the type, its superclasses are searched in
     * turn.
     */
    public static Field getField(Class<?> clz, Class<?> fieldType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clz, fieldType}, null, changeQuickRedirect, true, 4761, new Class[]{Class.class, Class.class});
        if (result.isSupported) {
            return (Field) result.result;
        }
        Field[] fields = clz.getDeclaredFields();
        // A class with no declared fields skips the loop and goes straight to its superclass,
        // ending with null once the superclass is null.
        if (fields.length <= 0) {
            Class<?> superClz = clz.getSuperclass();
            if (superClz == null) {//直到父类为空的时候，这里的防护防越界
                return null;
            }
            return getField(superClz, fieldType);//递归
        }
        // Fields are checked in getDeclaredFields order, which is not guaranteed to be declaration
        // order, so when several fields share the type, any of them may be returned.
        for (Field f : fields) {
            // Class objects are compared by identity, so fieldType int.class and Integer.class
            // select different fields.
            if (f.getType() == fieldType) {
                return f;
            }
        }

        // The search moves up only when no field here matches, so a subclass field of the type
        // hides one in a superclass.
        return clz.getSuperclass() == null ? null : getField(clz.getSuperclass(), fieldType);
    }
    /**
     * 根据字段类型获取字段的值
     *
     * @param obj       包含这个字段的对象
     * @param fieldType 字段类型
     */
    public static <T> T getFieldValue(Object obj, Class<?> fieldType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, fieldType}, null, changeQuickRedirect, true, 4752, new Class[]{Object.class, Class.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        // Static fields can match too, since getDeclaredFields includes them and Field.get ignores
        // obj for a static field.
        if (obj != null && fieldType != null) {
            try {
                Field field = getField(obj.getClass(), fieldType);
                if (field != null) {
                    field.setAccessible(true);
                    return (T) field.get(obj);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 根据方法名,所有参数获取Method
     */
    private static Method getMethod(Class<?> clz, String methodName, Class<?>[] parameterTypes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clz, methodName, parameterTypes}, null, changeQuickRedirect, true, 4762, new Class[]{Class.class, String.class, Class[].class});
        if (result.isSupported) {
            return (Method) result.result;
        }
        try {
            // getDeclaredMethod finds methods of any access level declared in this class alone,
            // with exact parameter types. Interface methods are not reached by the superclass
            // walk.
            return clz.getDeclaredMethod(methodName,parameterTypes);
        } catch (NoSuchMethodException e) {
            //如果当前类中不存在这个方法,再从父类中找
            Class<?> superClass = clz.getSuperclass();
            // The walk ends with null after Object, whose superclass is null.
            return superClass == null ? null : getMethod(superClass, methodName, parameterTypes);
        }
    }

    /**
     * 获取静态字段的值
     *
     * @param cls       包含这个静态字段的类
     * @param fieldName 字段名称
     */
    public static <T> T getStaticFieldValue(Class<?> cls, String fieldName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cls, fieldName}, null, changeQuickRedirect, true, 4749, new Class[]{Class.class, String.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        if (cls != null && fieldName != null) {
            try {
                // The lookup may also return an instance field with this name.
                Field field = getField(cls, fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    // Field.get ignores its argument for a static field. For an instance field,
                    // passing the Class object throws IllegalArgumentException, which is caught
                    // and gives null.
                    return (T) field.get(cls);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 为字段设置值
     *
     * @param obj       包含这个字段的对象
     * @param fieldName 指定字段的名称
     * @param val       指定字段的值
     */
    public static boolean setFieldValue(Object obj, String fieldName, Object val) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, fieldName, val}, null, changeQuickRedirect, true, 4753, new Class[]{Object.class, String.class, Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true only when the assignment ran; a null object or name, a missing field or a
        // caught failure gives false.
        if (obj != null && fieldName != null) {
            try {
                Field field = getField(obj.getClass(), fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    // A value that does not fit the field type throws IllegalArgumentException and
                    // ends in false, for example a String for an int field or null for any
                    // primitive. A boxed Integer is unboxed into an int field.
                    field.set(obj, val);
                    return true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 为静态字段设置值
     *
     * @param cls       包含这个静态字段的类
     * @param fieldName 指定静态字段的名称
     * @param val       指定静态字段的值
     */
    public static boolean setStaticFieldValue(Class<?> cls, String fieldName, Object val) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cls, fieldName, val}, null, changeQuickRedirect, true, 4750, new Class[]{Class.class, String.class, Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (cls != null && fieldName != null) {
            try {
                Field field = getField(cls, fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    // As with reading, the Class is ignored as receiver for a static field. A
                    // non-static field with this name makes set throw, which is caught and gives
                    // false.
                    field.set(cls, val);
                    return true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

}
