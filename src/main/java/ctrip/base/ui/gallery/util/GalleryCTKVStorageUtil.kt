/*
 * Reads and writes boolean flags in the CTKVStorage domain named by DOMAIN_COMMON_SP, so callers
 * pass only a key. Each method first offers its arguments to PatchProxy.proxy; when the returned
 * result isSupported, getBoolean returns that result, setBoolean returns without writing, and
 * storage is not touched.
 */
package ctrip.base.ui.gallery.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.foundation.storage.CTKVStorage

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object GalleryCTKVStorageUtil {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * Both methods use this one domain, so a flag written by setBoolean is read back by getBoolean
     * only under the same key.
     */
    const val DOMAIN_COMMON_SP = "CommonSp"

    @JvmOverloads
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(key, (if (defaultValue) 1 else 0).toByte()),
            null,
            changeQuickRedirect,
            true,
            32867,
            arrayOf(String::class.java, Boolean::class.javaPrimitiveType)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        return CTKVStorage.getInstance().getBoolean(DOMAIN_COMMON_SP, key, defaultValue)
    }

    @JvmOverloads
    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(key, (if (value) 1 else 0).toByte()),
                null,
                changeQuickRedirect,
                true,
                32866,
                arrayOf(String::class.java, Boolean::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        CTKVStorage.getInstance().setBoolean(DOMAIN_COMMON_SP, key, value)
    }
}
