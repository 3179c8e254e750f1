/*
 * Implements IPayStorage on Android SharedPreferences. The domain is used as the preferences file
 * name, opened in MODE_PRIVATE, and key is the entry name inside it. Each call fetches the
 * application context from CtripPayInit.getApplication(); if that is null, getters return their
 * default and setters and clear do nothing. Setters ignore null values, and setString also ignores
 * blank strings, so these calls never overwrite or remove an existing entry. Writes use apply(),
 * so reads in this process see the new value at once and the disk write happens in the background.
 * Every method first offers the call to the patch redirect in changeQuickRedirect.
 */
package ctrip.android.pay.foundation.data

import android.content.Context
import android.content.SharedPreferences

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.paybase.utils.interfaces.IPayStorage

class SPStorage : IPayStorage {

    /**
     * Returns defaultValue when there is no context or no such key; a stored value of another type
     * makes SharedPreferences throw ClassCastException.
     */
    override fun getLong(domain: String, key: String?, defaultValue: Long): Long {
        // defaultValue is boxed for the proxy's argument array, while the class array names the
        // primitive long type.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(domain, key, defaultValue as Any), this, changeQuickRedirect, false, 17812, arrayOf(String::class.java, String::class.java, java.lang.Long.TYPE))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            // ctx was just checked, so the !! cannot throw; every method in this class repeats
            // this pattern.
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        // SharedPreferences.getLong never returns null, so the elvis branch applies only when
        // there is no context.
        return sharedPreferences?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun setLong(domain: String, key: String?, value: Long?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                domain, key, value
        ), this, changeQuickRedirect, false, 17811, arrayOf(
                String::class.java, String::class.java, java.lang.Long::class.java
        ))
        if (patchProxyResult.isSupported) {
            return
        }
        // Null is ignored rather than treated as a removal, so an existing value for the key
        // stays.
        if (value == null) {
            return
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        // apply() returns at once: the in-memory preferences are updated immediately and saved to
        // disk later.
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    override fun getBoolean(domain: String, key: String?, defaultValue: Boolean): Boolean {
        // the patch proxy receives the boolean argument boxed as a byte
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, (if (defaultValue) 1 else 0).toByte()), this, changeQuickRedirect, false, 17814, arrayOf<Class<*>>(String::class.java, String::class.java, java.lang.Boolean.TYPE))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        // Same fallback as getLong: defaultValue when the context is missing or the key is absent.
        return sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun setBoolean(domain: String, key: String?, value: Boolean?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                domain, key, value
        ), this, changeQuickRedirect, false, 17813, arrayOf(
                String::class.java, String::class.java, java.lang.Boolean::class.java
        ))
        if (patchProxyResult.isSupported) {
            return
        }
        // As in setLong, a null value leaves the stored entry untouched.
        if (value == null) {
            return
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    override fun getInt(domain: String, key: String?, defaultValue: Int): Int {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                domain, key, defaultValue as Any
        ), this, changeQuickRedirect, false, 17810, arrayOf(
                String::class.java, String::class.java, Integer.TYPE
        ))
        if (patchProxyResult.isSupported) {
            // The patch result is cast to a non-null Int, so a patch must return an Integer here.
            return patchProxyResult.result as Int
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        return sharedPreferences?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun setInt(domain: String, key: String?, value: Int?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                domain, key, value
        ), this, changeQuickRedirect, false, 17809, arrayOf(
                String::class.java, String::class.java, Integer::class.java
        ))
        if (patchProxyResult.isSupported) {
            return
        }
        // As in setLong, a null value leaves the stored entry untouched.
        if (value == null) {
            return
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    override fun getString(domain: String, key: String?, defaultValue: String?): String {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, defaultValue), this, changeQuickRedirect, false, 17808, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        // The result is never null: the stored string, else defaultValue, else "". For example,
        // with no context and a null defaultValue the result is "", and with "abc" stored the
        // result is "abc" whatever the default.
        return sharedPreferences?.getString(key, defaultValue) ?: defaultValue ?: ""
    }

    override fun setString(domain: String, key: String?, value: String?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain, key, value), this, changeQuickRedirect, false, 17807, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java))
        if (patchProxyResult.isSupported) {
            return
        }
        // Blank strings are treated like null, so nothing is written and a stored value cannot be
        // cleared through setString.
        if (value != null && !value.isBlank()) {
            val ctx: Context? = CtripPayInit.getApplication()
            var sharedPreferences: SharedPreferences? = null
            if (ctx != null) {
                sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
            }
            sharedPreferences?.edit()?.putString(key, value)?.apply()
        }
    }

    override fun clear(domain: String) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(domain), this, changeQuickRedirect, false, 17815, arrayOf<Class<*>>(String::class.java))
        if (patchProxyResult.isSupported) {
            return
        }
        val ctx: Context? = CtripPayInit.getApplication()
        var sharedPreferences: SharedPreferences? = null
        if (ctx != null) {
            sharedPreferences = ctx!!.getSharedPreferences(domain, Context.MODE_PRIVATE)
        }
        // Removes every entry in the domain's preferences file, including ones written by code
        // other than this class.
        sharedPreferences?.edit()?.clear()?.apply()
    }

    companion object {
        /**
         * Patch hook shared by all SPStorage instances; the class keeps no other state, so
         * separate instances behave the same.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
