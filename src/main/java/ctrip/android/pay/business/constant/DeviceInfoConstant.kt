/*
 * Holds the status codes and map key names for device-identity results. Each value comes through a
 * getter that first asks the Robust PatchProxy for a replacement value. When none is supplied, the
 * getter returns the value stored in its backing field. All five getters share the single
 * changeQuickRedirect field, so assigning it affects every one of them at once.
 */
package ctrip.android.pay.business.constant

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DeviceInfoConstant {

    companion object {
        /**
         * This field is passed into each PatchProxy.proxy call below and starts as null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        val SUCCESS: Int = 0
            get() {
                val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14283, arrayOfNulls<Class<*>>(0))
                if (result.isSupported) {
                    // A supported result must be an Int or the cast throws; when it is supported,
                    // the stored 0 is not returned.
                    return result.result as Int
                }
                return field
            }

        val FAIL: Int = 1
            get() {
                val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14284, arrayOfNulls<Class<*>>(0))
                if (result.isSupported) {
                    return result.result as Int
                }
                return field
            }

        val RESULT_CODE_KEY: String = "resultCode"
            get() {
                val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14285, arrayOfNulls<Class<*>>(0))
                if (result.isSupported) {
                    return result.result as String
                }
                return field
            }

        val SECRETKEY_GUID_KEY: String = "secretKeyGUID"
            get() {
                val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14286, arrayOfNulls<Class<*>>(0))
                if (result.isSupported) {
                    return result.result as String
                }
                return field
            }

        val DEVICE_GUID_KEY: String = "deviceGUID"
            get() {
                val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14287, arrayOfNulls<Class<*>>(0))
                if (result.isSupported) {
                    return result.result as String
                }
                return field
            }
    }
}
