/*
 * Caches one ClassModel per business bean class in a static concurrent map and builds each model
 * on its first request through ClassModel.computeSetters. Lookups read the map without locking,
 * and only a miss takes a lock, so concurrent first requests for one class share a single build.
 */
package ctrip.business.handle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serialize缓存 <br>
 * 缓存每个直接继承CtripBusinessBean的类的ClassModel
 */
public class ClassModelCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int initialCapacity = 500;
    /**
     * Static and shared by all threads, with the table presized for 500 entries; the shown code
     * only ever adds entries, so a model stays cached once built.
     */
    private static Map<Class<?>, ClassModel> cache = new ConcurrentHashMap<Class<?>, ClassModel>(initialCapacity);

    public static ClassModel getClassModel(Class<?> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 38376, new Class[]{Class.class});
        if (result.isSupported) {
            return (ClassModel) result.result;
        }
        // Only direct subclasses are accepted: a class two levels below CtripBusinessBean, or any
        // unrelated class, gets a SerializeException before the cache is read.
        if (clazz.getSuperclass() != CtripBusinessBean.class)
            throw new SerializeException(clazz.getName() + " must extends CtripBusinessBean!");

        if (cache.containsKey(clazz))
            return cache.get(clazz);

        // Locking on the Class object makes threads that miss on the same class wait for one
        // build, while misses on different classes run in parallel; the check is repeated inside
        // because another thread may have stored the model meanwhile.
        synchronized (clazz) {
            if (!cache.containsKey(clazz)) {
                ClassModel classModel = ClassModel.computeSetters(clazz);
                cache.put(classModel.getClazz(), classModel);
                return classModel;
            } else {
                return cache.get(clazz);
            }
        }

    }
}
