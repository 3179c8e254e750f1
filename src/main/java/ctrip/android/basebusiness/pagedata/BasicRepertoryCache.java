/*
 * A generic key-value store on top of CacheBean that holds any Object under a key of type K. Every
 * read and write locks on the backing HashMap, so calls from different threads never interleave
 * inside one map operation. Each method first gives the Robust PatchProxy a chance to supply the
 * result.
 */
package ctrip.android.basebusiness.pagedata;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

/**
 * 基础缓存类
 */
public class BasicRepertoryCache<K> extends CacheBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Serves both as storage and as the lock for every method. It is a HashMap with initial
     * capacity 16, so null keys and null values are accepted.
     */
    private HashMap<K, Object> attributeMap = new HashMap<K, Object>(16);

    /**
     * 清除缓存
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6854, new Class[0]).isSupported) {
            return;
        }
        synchronized (attributeMap) {
            attributeMap.clear();
        }
    }

    public boolean contains(K key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6855,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (attributeMap) {
            return attributeMap.containsKey(key);
        }
    }

    /**
     * 取值，有就取，没有就返回空
     */
    public Object get(K key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6853,
                new Class[]{Object.class});
        if (result.isSupported) {
            return result.result;
        }
        // Returns null both for a missing key and for a key stored with null; contains tells the
        // two apart.
        synchronized (attributeMap) {
            if (attributeMap.containsKey(key)) {
                return attributeMap.get(key);
            } else
                return null;
        }
    }

    /**
     * 存值
     */
    public void put(K key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 6852,
                new Class[]{Object.class, Object.class}).isSupported) {
            return;
        }
        synchronized (attributeMap) {
            // Replaces any value already stored under the key.
            attributeMap.put(key, value);
        }
    }

    public void remove(K key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6856, new Class[]{Object.class}).isSupported) {
            return;
        }
        synchronized (attributeMap) {
            // Removing a key that is absent does nothing.
            if (attributeMap.containsKey(key))
                attributeMap.remove(key);
        }
    }
}
