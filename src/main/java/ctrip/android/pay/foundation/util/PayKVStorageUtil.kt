package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.foundation.data.CQKVStorage

/**
 * <p>
 * KV存储工具类
 * </p>
 *
 */
object PayKVStorageUtil {
    /**
     * When changeQuickRedirect is set and PatchProxy reports isSupported, every method here
     * returns early or returns the redirect's result, and CQKVStorage is never touched.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 存储int数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 值
     */
    fun setInt(domain: String, key: String?, value: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18833, arrayOf<Class<*>>(String::class.java, String::class.java, Int::class.javaObjectType)).isSupported) {
            return
        }
        // A null key or null value writes nothing, so any value already stored under that key
        // stays in place.
        if (value != null && key != null) {
            CQKVStorage.getInstance().setInt(domain, key, value)
        }
    }

    /**
     * 读取int数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 默认值
     * @return 读取成功则返回key值，否则返回默认值
     */
    fun getInt(domain: String, key: String?, value: Int = 0): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18834, arrayOf<Class<*>>(String::class.java, String::class.java, Int::class.java))
        // A null key is passed on as "" instead of being skipped as setInt does; the given default
        // comes back when nothing is stored.
        return if (result.isSupported) result.result as Int else CQKVStorage.getInstance().getInt(domain, key ?: "", value)
    }

    /**
     * 存储long数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 值
     */
    fun setLong(domain: String, key: String?, value: Long?) {
        if (PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18836, arrayOf<Class<*>>(String::class.java, String::class.java, Long::class.javaObjectType)).isSupported) {
            return
        }
        // As with setInt, null input is dropped silently and the earlier value is kept.
        if (value != null && key != null) {
            CQKVStorage.getInstance().setLong(domain, key, value)
        }
    }

    /**
     * 读取long数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 默认值
     * @return 读取成功则返回key值，否则返回默认值
     */
    fun getLong(domain: String, key: String?, value: Long = 0): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18837, arrayOf<Class<*>>(String::class.java, String::class.java, Long::class.java))
        return if (result.isSupported) result.result as Long else CQKVStorage.getInstance().getLong(domain, key ?: "", value)
    }

    /**
     * 存储boolean数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 值
     */
    fun setBoolean(domain: String, key: String?, value: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18839, arrayOf<Class<*>>(String::class.java, String::class.java, Boolean::class.javaObjectType)).isSupported) {
            return
        }
        if (value != null && key != null) {
            CQKVStorage.getInstance().setBoolean(domain, key, value)
        }
    }

    /**
     * 读取Boolean 数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 默认值
     * @return 读取成功则返回key值，否则返回默认值
     */
    fun getBoolean(domain: String, key: String?, value: Boolean = false): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect, false, 18840, arrayOf<Class<*>>(String::class.java, String::class.java, Boolean::class.java))
        return if (result.isSupported) result.result as Boolean else CQKVStorage.getInstance().getBoolean(domain, key ?: "", value)
    }

    /**
     * 存储String数据，key或value为空白时不存储
     * @param domain key所属的domain
     * @param key key名
     * @param value 值
     */
    fun setString(domain: String, key: String?, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18830, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java)).isSupported) {
            return
        }
        // Blank strings such as "  " are rejected for both key and value, so setString(d, k, "")
        // cannot erase an entry; clear is the only removal here.
        if (value != null && !value.isBlank() && key != null && !key.isBlank()) {
            CQKVStorage.getInstance().setString(domain, key, value)
        }
    }

    /**
     * 读取String数据
     * @param domain key所属的domain
     * @param key key名
     * @param value 默认值
     * @return 读取成功则返回key值，否则返回默认值
     */
    fun getString(domain: String, key: String?, value: String? = ""): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 18831, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java))
        return if (result.isSupported) result.result as String else CQKVStorage.getInstance().getString(domain, key ?: "", value)
    }

    /**
     * 清空某一domain下的所有数据
     * @param domain 要清空的domain
     */
    fun clear(domain: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(domain), this, changeQuickRedirect, false, 18842, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Removes every key under the domain, not a single entry.
        CQKVStorage.getInstance().clear(domain)
    }
}
