/*
 * Points the class loader of an Intent's extras and of a Bundle at the loader that defined a given
 * class, so that later unparcelling of that class's values can resolve it. Both methods accept
 * null targets and only set loaders, reading nothing.
 */
package ctrip.android.pay.business.utils

import android.content.Intent
import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object ClassLoaderUtil {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 为Intent及bundle初始化classloader，
     * 使后续反序列化时使用clazz所在的classloader
     */
    fun <T> initIntentClassLoader(intent: Intent?, bundle: Bundle?, clazz: Class<T>) {
        // When the Robust patch proxy reports the call as supported, the patched code has handled
        // it and the body below is skipped.
        if (PatchProxy.proxy(arrayOf(intent, bundle, clazz), this, changeQuickRedirect, false, 15348, arrayOf<Class<*>?>(Intent::class.java, Bundle::class.java, Class::class.java)).isSupported) {
            return
        }
        if (bundle != null) {
            bundle.classLoader = clazz.classLoader
        }
        if (intent != null) {
            intent.setExtrasClassLoader(clazz.classLoader)
        }
    }

    /**
     * 为bundle初始化classloader
     *
     * @param bundle
     * @param clazz  需要后续通过bundle.getParcel获取的类型
     */
    fun <T> initBundleClassLoader(bundle: Bundle?, clazz: Class<T>) {
        if (PatchProxy.proxy(arrayOf(bundle, clazz), this, changeQuickRedirect, false, 15349, arrayOf<Class<*>?>(Bundle::class.java, Class::class.java)).isSupported) {
            return
        }
        if (bundle != null) {
            bundle.classLoader = clazz.classLoader
        }
    }
}
