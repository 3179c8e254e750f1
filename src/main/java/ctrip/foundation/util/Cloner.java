/*
 * Makes deep copies of object graphs by reflection, choosing a strategy from the runtime class in
 * doClone. Lists are rebuilt element by element, while strings, numbers, booleans and enums are
 * shared. Classes whose name starts with "ctrip" are instantiated and filled field by field with
 * recursively copied values, and Cloneable objects go through their clone method. Anything else,
 * and any caught reflection failure, yields null. The public clone method only wraps doClone with
 * a timing measurement, and every method first asks PatchProxy.proxy and returns its result
 * instead when it reports isSupported.
 */
package ctrip.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用深拷贝类
 * <p>
 * 使用方式: new Cloner().clone(object) 如：
 * <pre>
     List<Object> list = new ArrayList<Object>(){{
         add("abc");

         Map map = new HashMap(){{
             put("key1", 11);
             put("key2", 22L);
         }};
         add(map);

         add(1234);
         add(54321f);
         add(666d);
         add(true);
     }};
 *
     List list2 = new Cloner().clone(list);
     Map map2 = (Map) list2.get(1);
     map2.put("43215", 3578934l);
     Map map3 = (Map) list2.get(1);
 * </pre>
 * 当list2的值发生变化时，对list的list2.get(1)(即map2，map)中的值没有影响，反之亦然
 */
public class Cloner {

    /**
     * 深拷贝一个对象(类型为T)，并返回拷贝后的对象
     *
     * @param clazz 源对象
     * @param <T>   对象类型泛型
     * @return (T) T类型的对象
     */
    @SuppressWarnings("unchecked")
    private <T> T doClone(Object clazz) {
        // When PatchProxy reports isSupported, its result stands in for the whole method body; the
        // same guard opens every method in this class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 43013, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // A null source, including a null field value met during recursion, copies to null.
        if (null == clazz)
            return null;
        try {
            Class<?> aClass = clazz.getClass();
            // List is tested before the other branches, so a List whose class name starts with
            // "ctrip" is still rebuilt as a list rather than field by field.
            if (isList(aClass)) {
                List<?> origin = (List<?>) clazz;
                @SuppressWarnings("rawtypes")
                List list = (List) aClass.newInstance();
                for (Object obj : origin) {
                    // Each element is copied recursively, so an element whose type no branch
                    // handles is added as null.
                    list.add(doClone(obj));
                }
                return (T) list;
            }
            // Strings, every Number subclass and Boolean are returned by reference, as are enums
            // below, so the copy shares these values with the source.
            if (isPrimitiveClass(aClass)) {
                return (T) clazz;
            }
            if (isEnum(aClass)) {
                return (T) clazz;
            }
            if (isCtripClass(aClass)) {

                // Needs an accessible no-argument constructor; otherwise the handlers at the end
                // return null for this object.
                Object target = aClass.newInstance();
                Field[] declaredFields = aClass.getDeclaredFields();
                // getFields gives public fields including inherited ones, getDeclaredFields only
                // this class's own; non-public superclass fields are in neither and keep the
                // values the constructor set.
                Field[] fields = aClass.getFields();
                ArrayList<Field> flist = new ArrayList<>();
                for (Field field : fields) flist.add(field);
                for (Field field : declaredFields) {
                    // Adds own fields whose modifier set is not exactly PUBLIC, so private and
                    // protected fields are copied too.
                    if (java.lang.reflect.Modifier.PUBLIC != field.getModifiers()) {
                        flist.add(field);
                    }
                }
                for (Field field : flist) {
                    int modifiers = field.getModifiers();
                    if ((Modifier.STATIC & modifiers) != 0) {
                        //静态变量，直接跳过
                        continue;
                    }
                    // Lets private and protected fields be read and written through reflection.
                    field.setAccessible(true);
                    Object tmp = field.get(clazz);//源对象中当前遍历到的值
                    // Character values are set as they are because doClone has no branch for them
                    // and would return null; char fields arrive here boxed as Character.
                    field.set(target, tmp instanceof Character ? tmp : doClone(tmp));//将剥离引用关系的目标对象赋值到新创建的对象

                }
                return (T) target;
            }
            //支持Cloneable接口的类，通过反射调用Object中的clone方法
            if (isCloneable(aClass)) {
                Cloneable cloneable = (Cloneable) clazz;
                Method cloneM;
                try {
                    // The method is looked up on Object but invoked with dynamic lookup, so an
                    // override such as HashMap's clone runs; for HashMap the entry table is new
                    // but keys and values are shared.
                    cloneM = Object.class.getDeclaredMethod("clone");
                    cloneM.setAccessible(true);
                    return (T) (cloneM.invoke(clazz));
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached for types no branch handles, such as Character or a non-Cloneable class outside
        // the "ctrip" prefix, and after any caught exception.
        return null;
    }

    /**
     * 判断传入的object是否支持Cloneable接口
     *
     * @param aClass aClass
     * @return true/false
     */
    private boolean isCloneable(Class<?> aClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aClass}, this, changeQuickRedirect, false, 43016, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // True for any class implementing Cloneable directly or through a superclass or interface.
        if (Cloneable.class.isAssignableFrom(aClass)) {
            return true;
        }
        return false;
    }

    /**
     * 判断传入的object类型，是否为Ctrip的类，Ctrip包下的类，递归拷贝
     *
     * @param aClass 传入的类型
     * @return true/false
     */
    private boolean isCtripClass(Class<?> aClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aClass}, this, changeQuickRedirect, false, 43015, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        String className = aClass.getName();
        // Compares the fully qualified name, so nested and anonymous classes in such packages
        // match; the test is case-sensitive and has no trailing dot.
        if (className.startsWith("ctrip"))
            return true;
        return false;
    }

    private boolean isEnum(Class<?> aClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aClass}, this, changeQuickRedirect, false, 43018, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Also covers enum constants with their own bodies, which are subclasses of their enum and
        // still extend Enum.
        return Enum.class.isAssignableFrom(aClass);
    }

    /**
     * 判断传入的类型是否为List
     *
     * @param aClass 传入的类型
     * @return true/false
     */
    private boolean isList(Class<?> aClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aClass}, this, changeQuickRedirect, false, 43017, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Any List implementation qualifies, including subclasses of ArrayList or LinkedList.
        return List.class.isAssignableFrom(aClass);
    }

    /**
     * 判断传入的类型是否是基本数据类型
     *
     * @param aClass 传入的类型
     * @return true/false
     */
    @SuppressWarnings("rawtypes")
    private boolean isPrimitiveClass(Class<?> aClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aClass}, this, changeQuickRedirect, false, 43014, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // These TYPE checks match only the primitive Class objects themselves; boxed values from
        // getClass reach the Number and Boolean checks below.
        if (Integer.TYPE == aClass) {
            return true;
        }
        if (Byte.TYPE == aClass) {
            return true;
        }
        if (Short.TYPE == aClass) {
            return true;
        }
        if (Long.TYPE == aClass) {
            return true;
        }
        if (Float.TYPE == aClass) {
            return true;
        }
        if (Double.TYPE == aClass) {
            return true;
        }
        if (Boolean.TYPE == aClass) {
            return true;
        }

        // BigDecimal, BigInteger and atomic counters are Numbers as well, so they are shared
        // rather than copied.
        if (Number.class.isAssignableFrom(aClass))
            return true;//包含Integer,Short,Long,Float,Double,Byte
        if (String.class.isAssignableFrom(aClass))
            return true;//字符串
        if (Boolean.class.isAssignableFrom(aClass)) return true;
        return false;
    }


    /**
     * 常用方法，深拷贝对象
     *
     * @param clazz 拷贝目标对象
     * @param <T>   对象类型泛型
     * @return T类型的已拷贝对象
     */
    @SuppressWarnings("unchecked")
    public <T> T clone(Object clazz) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 43012, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        long current = System.currentTimeMillis();
        T clone = this.doClone(clazz);
        long finished = System.currentTimeMillis();
        new StringBuilder().append("clone use:").append(finished - current);
        return clone;
    }

    /**
     * Static redirect handle passed to every PatchProxy.proxy call in this class, so one value
     * applies to all Cloner instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
