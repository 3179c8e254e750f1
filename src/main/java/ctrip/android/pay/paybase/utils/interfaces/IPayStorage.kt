/*
 * Declares typed key-value storage split by a domain string, with nullable keys. Getters take a
 * fallback value that defaults to an empty string, 0L, 0 or false. Setters accept null values, and
 * clear takes only a domain.
 */
package ctrip.android.pay.paybase.utils.interfaces

interface IPayStorage {

    fun getString(domain: String, key: String?, value: String? = ""): String

    fun getLong(domain: String, key: String?, value: Long = 0L): Long

    fun getInt(domain: String, key: String?, value: Int = 0): Int

    fun getBoolean(domain: String, key: String?, value: Boolean = false): Boolean

    fun setBoolean(domain: String, key: String?, value: Boolean?)

    fun setString(domain: String, key: String?, value: String?)

    fun setLong(domain: String, key: String?, value: Long?)

    fun setInt(domain: String, key: String?, value: Int?)

    fun clear(domain: String)

}
