package ctrip.android.dynamic.bean

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Dy sdk ABI type and its mapped name
 */
enum class DyAbiTypeMapping(val value: String, val mapping: String) {
    /**
     * Both columns must stay unique, since each lookup returns the first match.
     */
    ARM64_V8A("arm64-v8a", "TripResA"),
    ARMEABI("armeabi", "TripResB"),
    ARMEABI_V7A("armeabi-v7a", "TripResC");

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Get abi mapping string, or an empty string if the abi is unknown
         */
        fun getAbiTypeMappingStr(value: String?): String {
            // When an installed Robust patch handles this method, its result is returned and the
            // table lookup below is skipped.
            val result = PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9673, arrayOf(String::class.java))
            if (result.isSupported) return result.result as String
            // Exact, case-sensitive match. For example, "armeabi-v7a" gives "TripResC"; null or an
            // unknown ABI gives "".
            return values().find { it.value == value }?.mapping ?: ""
        }

        /**
         * Get origin abi type, or an empty string if the mapping is unknown
         */
        fun getOriginAbiTypeStr(mapping: String?): String {
            val result = PatchProxy.proxy(arrayOf(mapping), this, changeQuickRedirect, false, 9674, arrayOf(String::class.java))
            if (result.isSupported) return result.result as String
            return values().find { it.mapping == mapping }?.value ?: ""
        }

    }
}
