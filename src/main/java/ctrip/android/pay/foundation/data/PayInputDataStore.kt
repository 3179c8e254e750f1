/*
 * A process-wide, in-memory key-value store backed by a ConcurrentHashMap that any code in the
 * process can read and write. Values are kept as references, so every reader gets the same
 * instance that was put in. Nothing is persisted, and cleanAll empties the store. Each method
 * first offers the call to the patch redirect. The map is null-checked on every path: putValue
 * re-creates it if needed, and the read paths answer null.
 */
package ctrip.android.pay.foundation.data

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.util.concurrent.ConcurrentHashMap

object PayInputDataStore {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Nullable and reassignable; putValue puts a fresh map back if it is ever null, and the
     * getters and removeValue return null in that case.
     */
    private var mMap: MutableMap<String, Any>? = ConcurrentHashMap()

    /**
     * Retrieve an object from the store.
     * @return if key not exist in the store, return null
     */
    fun getValue(key: String): Any? {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 17798, arrayOf<Class<*>>(String::class.java))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result
        }
        return if (mMap != null) {
            // A missing key gives null; if a concurrent removal happens between containsKey and
            // get, the result is also null.
            if (mMap!!.containsKey(key)) mMap!![key] else null
        } else {
            null
        }
    }

    /**
     * Input an object to the store; null values are ignored.
     */
    fun putValue(key: String, value: Any?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                key, value
        ), this, changeQuickRedirect, false, 17799, arrayOf(
                String::class.java, Any::class.java
        ))
        if (patchProxyResult.isSupported) {
            return
        }
        // ConcurrentHashMap rejects null values, so a null value is dropped and any existing entry
        // stays. For example, putValue("k", 1) followed by putValue("k", null) still leaves 1
        // under "k".
        if (value != null) {
            val holder: MutableMap<String, Any> = mMap ?: ConcurrentHashMap<String, Any>().also { mMap = it }
            holder[key] = value
        }
    }

    /**
     * Remove an object from the store.
     * @return if key not exist in the store, return null
     */
    fun removeValue(key: String): Any? {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 17800, arrayOf<Class<*>>(String::class.java))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result
        }
        return if (mMap != null) {
            // Returns the removed value, or null when the key was absent.
            if (mMap!!.containsKey(key)) mMap!!.remove(key) else null
        } else {
            null
        }
    }

    /**
     * 清掉map里所有缓存
     */
    fun cleanAll() {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17801, arrayOf<Class<*>>())
        if (patchProxyResult.isSupported) {
            return
        }
        // Clears the entries but keeps the map, so later puts reuse it.
        mMap?.clear()
    }
}
