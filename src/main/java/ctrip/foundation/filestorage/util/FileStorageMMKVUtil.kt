/*
 * Reads and writes boolean and int settings in CTKVStorage, always under the fixed "CTFileStorage"
 * domain so that these keys stay apart from other domains. Each accessor first lets a patch
 * redirect answer. Otherwise it goes straight to the shared CTKVStorage instance, so the object
 * keeps no state of its own.
 */
package ctrip.foundation.filestorage.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.foundation.storage.CTKVStorage

import kotlin.jvm.JvmStatic

object FileStorageMMKVUtil {
    private const val FILE_STORAGE_DOMAIN = "CTFileStorage"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(key), null, changeQuickRedirect, true, 42715, arrayOf(String::class.java))
        // A key that was never written reads as false, because getBoolean takes no default from
        // its caller, unlike getInt.
        return if (proxy.isSupported) {
            // The value supplied by a redirect that handles the call must be a Boolean, or this
            // cast throws.
            proxy.result as Boolean
        } else CTKVStorage.getInstance()
            .getBoolean(FILE_STORAGE_DOMAIN, key, false)
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(key, defaultValue), null, changeQuickRedirect, true, 42713, arrayOf(String::class.java, Int::class.javaPrimitiveType!!))
        return if (proxy.isSupported) {
            // The redirect's result must be an Int here, just as getBoolean needs a Boolean.
            proxy.result as Int
        } else CTKVStorage.getInstance().getInt(FILE_STORAGE_DOMAIN, key, defaultValue)
    }

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(key, (if (value) 1 else 0).toByte()), null, changeQuickRedirect, true, 42714, arrayOf(String::class.java, java.lang.Boolean.TYPE)).isSupported) {
            return
        }
        CTKVStorage.getInstance().setBoolean(FILE_STORAGE_DOMAIN, key, value)
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(key, value), null, changeQuickRedirect, true, 42712, arrayOf(String::class.java, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        CTKVStorage.getInstance().setInt(FILE_STORAGE_DOMAIN, key, value)
    }
}
