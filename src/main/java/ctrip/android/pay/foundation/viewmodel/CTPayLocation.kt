/*
 * Holds a longitude and latitude pair, both 0.0 by default, with toString, hashCode and equals
 * written out by hand. Each of these first asks PatchProxy and returns the patched result when it
 * reports support.
 */
package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

data class CTPayLocation(var longitude: Double = 0.toDouble(),
                         var latitude: Double = 0.toDouble()) {

    override fun toString(): String {
        val hasPatch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 19151, arrayOf<Class<*>>())
        if (hasPatch.isSupported) {
            return hasPatch.result as String
        }
        return "CTPayLocation(longitude=" + this.longitude + ", latitude=" + this.latitude + ")"
    }

    override fun hashCode(): Int {
        val hasPatch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 19154, arrayOf<Class<*>>())
        val patchRedirect = hasPatch.isSupported
        // The result is 31 times longitude's hash plus latitude's hash, so swapped coordinates
        // usually hash differently.
        return if (patchRedirect) hasPatch.result as Int else 31 * java.lang.Double.valueOf(this.longitude).hashCode() + java.lang.Double.valueOf(this.latitude).hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val hasPatch = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 19155, arrayOf<Class<*>>(Any::class.java))
        if (hasPatch.isSupported) {
            return hasPatch.result as Boolean
        }

        // Double.compare is used, so two NaN values count as equal while 0.0 and -0.0 do not,
        // which agrees with the boxed Double hashes used in hashCode.
        if (this !== other) {
            if (other is CTPayLocation) {
                if (java.lang.Double.compare(this.longitude, other.longitude) != 0) {
                    return false
                }
                if (java.lang.Double.compare(this.latitude, other.latitude) == 0) {
                    return true
                }
            }
            return false
        }

        return true
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
