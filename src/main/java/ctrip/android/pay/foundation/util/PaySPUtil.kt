/*
 * Writes and reads pay settings as strings or booleans in PayKVStorageUtil under the
 * ctrip_payment_setting name, and ignores any call whose key is null or blank. Setters return
 * quietly on such a key, and getters return null for it rather than the default.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 支付配置的KV存储读写
 */
object PaySPUtil {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun setInfoToPaySP(key: String?, value: String?) {
        val patchResult = PatchProxy.proxy(arrayOf(key, value),this, changeQuickRedirect, false, 18898, arrayOf(String::class.java, String::class.java))
        if (patchResult.isSupported) {
            return
        }

        if (key.isNullOrBlank()) {
            return
        }
        // A null value is passed on to PayKVStorageUtil, which decides what is stored for it.
        PayKVStorageUtil.setString("ctrip_payment_setting",key, value)
    }

    fun getInfoInPaySP(key: String?, defaultValue: String?) : String? {
        val patchResult = PatchProxy.proxy(arrayOf(key, defaultValue),this, changeQuickRedirect, false, 18899, arrayOf(String::class.java, String::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as String?
        } else {
            if (key.isNullOrBlank()) {
                return null
            }
            // Falls back to defaultValue when storage returns null, so for a valid key the result
            // is null only if the default is null.
            PayKVStorageUtil.getString("ctrip_payment_setting",key, defaultValue) ?: defaultValue
        }
    }

    fun setInfoToPaySP(key: String?, value: Boolean?) {
        val patchResult = PatchProxy.proxy(arrayOf(key, value),this, changeQuickRedirect, false, 18900, arrayOf(String::class.java, Boolean::class.javaObjectType))
        if (patchResult.isSupported) {
            return
        }

        // Unlike the string setter, a null value is dropped here, so nothing is written.
        if (key.isNullOrBlank() || value == null) {
            return
        }
        PayKVStorageUtil.setBoolean("ctrip_payment_setting",key, value)
    }

    fun getInfoInPaySP(key: String?, defaultValue: Boolean?) : Boolean? {
        val patchResult = PatchProxy.proxy(arrayOf(key, defaultValue),this, changeQuickRedirect, false, 18901, arrayOf(String::class.java, Boolean::class.javaObjectType))
        return if (patchResult.isSupported) {
            patchResult.result as Boolean?
        } else {
            if (key.isNullOrBlank()) {
                return null
            }

            // A null default is passed on as false.
            PayKVStorageUtil.getBoolean("ctrip_payment_setting",key, defaultValue ?: false)
        }
    }

}
