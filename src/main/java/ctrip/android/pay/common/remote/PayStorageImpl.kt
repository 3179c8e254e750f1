/*
 * Backs the payment module's key-value storage interface with CTKVStorage, where each value lives
 * under a domain and a key. Getters pass the caller's default through to CTKVStorage, setters
 * write only non-null values, and clear removes a whole domain at once. Every method first gives a
 * Robust patch registered on the companion's changeQuickRedirect the chance to answer or to
 * perform the call.
 */
package ctrip.android.pay.common.remote

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.paybase.utils.interfaces.IPayStorage
import ctrip.foundation.storage.CTKVStorage

class PayStorageImpl : IPayStorage {
    override fun getBoolean(domain: String, key: String?, defaultValue: Boolean): Boolean {
        // The Boolean default is handed to PatchProxy as a Byte (1 for true, 0 for false), while
        // the declared parameter type stays primitive boolean.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(domain, key, (if (defaultValue) 1 else 0).toByte()),
            this,
            changeQuickRedirect,
            false,
            16426,
            arrayOf(
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType!!
            )
        )
        if (result.isSupported) {
            // A supporting patch must return a non-null Boolean, or this cast fails at runtime.
            return result.result as Boolean
        }
        // Without a patch, domain, key and default go straight to CTKVStorage, and a null key is
        // passed on unchanged.
        return CTKVStorage.getInstance().getBoolean(domain, key, defaultValue)
    }

    override fun getInt(domain: String, key: String?, defaultValue: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(domain, key, defaultValue),
            this,
            changeQuickRedirect,
            false,
            16422,
            arrayOf(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!
            )
        )
        if (result.isSupported) {
            // The patch result is unboxed to Int here, so a null or non-Int result fails the cast.
            return result.result as Int
        }
        return CTKVStorage.getInstance().getInt(domain, key, defaultValue)
    }

    override fun getLong(domain: String, key: String?, defaultValue: Long): Long {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(domain, key, defaultValue),
            this,
            changeQuickRedirect,
            false,
            16424,
            arrayOf(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType!!
            )
        )
        if (result.isSupported) {
            // Same rule as getInt, with the patch expected to return a boxed Long.
            return result.result as Long
        }
        return CTKVStorage.getInstance().getLong(domain, key, defaultValue)
    }

    override fun getString(domain: String, key: String?, defaultValue: String?): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(domain, key, defaultValue),
            this,
            changeQuickRedirect,
            false,
            16420,
            arrayOf(
                String::class.java,
                String::class.java,
                String::class.java
            )
        )
        // A supporting patch must return a non-null String for this cast to succeed.
        if (result.isSupported) {
            return result.result as String
        }
        return CTKVStorage.getInstance().getString(domain, key, defaultValue)
    }

    /**
     * value is nullable, matching Boolean::class.javaObjectType in the patch signature, so callers
     * may pass null.
     */
    override fun setBoolean(domain: String, key: String?, value: Boolean?) {
        if (PatchProxy.proxy(
                arrayOf(domain, key, value),
                this,
                changeQuickRedirect,
                false,
                16425,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType
                )
            ).isSupported
        ) {
            return
        }
        // A null value returns without touching storage, so an earlier value is kept, not cleared:
        // after setBoolean(d, k, true), calling setBoolean(d, k, null) leaves true stored.
        if (value == null) return
        CTKVStorage.getInstance().setBoolean(domain, key, value)
    }

    override fun setInt(domain: String, key: String?, value: Int?) {
        if (PatchProxy.proxy(
                arrayOf(domain, key, value),
                this,
                changeQuickRedirect,
                false,
                16421,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType
                )

            ).isSupported
        ) {
            return
        }
        // As in setBoolean, null means write nothing and the stored Int stays as it was.
        if (value == null) return
        CTKVStorage.getInstance().setInt(domain, key, value)
    }

    override fun setLong(domain: String, key: String?, value: Long?) {
        if (PatchProxy.proxy(
                arrayOf(domain, key, value),
                this,
                changeQuickRedirect,
                false,
                16423,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType
                )
            ).isSupported
        ) {
            return
        }
        // As in setBoolean, null means write nothing and the stored Long stays as it was.
        if (value == null) return
        CTKVStorage.getInstance().setLong(domain, key, value)
    }

    // 空值或空白字符串不写入
    override fun setString(domain: String, key: String?, value: String?) {
        if (PatchProxy.proxy(
                arrayOf(domain, key, value),
                this,
                changeQuickRedirect,
                false,
                16419,
                arrayOf(
                    String::class.java,
                    String::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // isNullOrBlank also rejects whitespace-only text such as " \t", while " a " is stored
        // with its spaces intact.
        if (value.isNullOrBlank()) {
            return
        }
        CTKVStorage.getInstance().setString(domain, key, value)
    }

    override fun clear(domain: String) {
        if (PatchProxy.proxy(
                arrayOf(domain),
                this,
                changeQuickRedirect,
                false,
                16427,
                arrayOf(String::class.java)
            ).isSupported
        ) {
            return
        }
        // Removes every key under the domain in one call rather than key by key; the domain then
        // has no entries from this store.
        CTKVStorage.getInstance().removeAllKeysByDomain(domain)
    }

    /**
     * Shared patch hook consulted at the start of every method above.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
