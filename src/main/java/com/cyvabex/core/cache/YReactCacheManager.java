/*
 * Process-wide facade over a pluggable CacheManagerInterface, which stores, finds, walks and
 * garbage-collects cached ReactInstanceManager objects. Every cache method delegates straight to
 * that interface, so setCacheManagerInterface must run before any of them. Otherwise they
 * dereference a null field and throw NullPointerException. Separately, it keeps a string-keyed map
 * of DestroyCallBack objects whose canDestroy answer says whether a cached instance may be
 * destroyed. Add, remove and get reject a null or empty key with IllegalArgumentException.
 */
package com.cyvabex.core.cache;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

public class YReactCacheManager {

    private static YReactCacheManager sInstances;

    private CacheManagerInterface cacheManagerInterface;

    private Map<String,DestroyCallBack> destroyCallBackMap = new HashMap<>();

    private YReactCacheManager(){

    }

    /**
     * The unsynchronized first check returns the existing instance quickly; the locked second
     * check makes sure only one instance is created.
     */
    public static YReactCacheManager getInstance(){
        if(sInstances != null){
            return sInstances;
        }

        synchronized (YReactCacheManager.class){
            if(sInstances == null){
                sInstances = new YReactCacheManager();
            }
            return sInstances;
        }
    }

    /**
     * ReactInstace 实例缓存管理
     * @param cacheManagerInterface CacheManagerInterface
     */
    public void setCacheManagerInterface(CacheManagerInterface cacheManagerInterface){
        this.cacheManagerInterface = cacheManagerInterface;
    }

    /**
     * 缓存 ReactInstace 对象
     * @param reactInstanceManager ReactInstanceManager Js框架实例
     */
    public void cacheReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        // Throws NullPointerException if no CacheManagerInterface has been set yet.
        cacheManagerInterface.cacheReactInstanceManager(reactInstanceManager);
    }

    /**
     * 去查找实例，复用
     * @param cacheFilter CacheFilter
     * @return ReactInstanceManager
     */
    public ReactInstanceManager findReactInstanceManager(CacheManagerInterface.CacheFilter cacheFilter) {
        return cacheManagerInterface.findReactInstanceManager(cacheFilter);
    }

    /**
     * 获取预加载且已加载通用框架Js的实例
     * @return ReactInstanceManager 复用的实例
     */
    public ReactInstanceManager getPreLoadPltManager(){
        return cacheManagerInterface.getPreLoadPltManager();
    }

    /**
     * 判断是否存在预加载且框架Js已加载完成的实例
     * @return boolean 是否存在
     */
    public boolean hasPltManager(){
        return cacheManagerInterface.hasPltManager();
    }

    /**
     * 遍历内部缓存池的实例
     * @param cacheFilter 过滤条件
     * @param callback 遍历查找的监听
     */
    public boolean walk(@Nullable CacheManagerInterface.CacheFilter cacheFilter, CacheManagerInterface.Callback callback) {
        return cacheManagerInterface.walk(cacheFilter, callback);
    }

    /**
     * 垃圾回收
     */
    public void garbageCollectionIfNeed() {
        cacheManagerInterface.garbageCollectionIfNeed();
    }


    // 添加 销毁前回调类 DestroyCallBack。
    public DestroyCallBack addDestoryCallBack(String key, DestroyCallBack destroyCallBack) {
        if (TextUtils.isEmpty(key) || destroyCallBack == null) {
            throw new IllegalArgumentException("缓存 CallBack 参数异常, 值不能为空");
        }
        // Same as HashMap.put: a second add with an existing key replaces the callback and returns
        // the one it displaced, or null if the key was new.
        return destroyCallBackMap.put(key, destroyCallBack);
    }

    // 删除缓存销毁回调类
    public DestroyCallBack removeCallBack(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("缓存 CallBack 参数异常, 值不能为空");
        }
        // Returns null when no callback is registered under the key.
        return destroyCallBackMap.remove(key);
    }

    // 查询缓存销毁回调类
    public DestroyCallBack getCallBack(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("缓存 CallBack 参数异常, 值不能为空");
        }
        return destroyCallBackMap.get(key);
    }

    public interface DestroyCallBack
    {
        // 销毁前判断是否可以销毁。
        boolean canDestroy();
    }
}
