/*
 * Holds thirteen string-valued settings, each starting as "TBD", and does nothing beyond storing
 * them. Every property setter first hands the new value to PatchProxy.proxy together with the
 * class-wide changeQuickRedirect. When the returned result reports isSupported, the setter returns
 * early and the stored value stays as it was; otherwise the value is written to the backing field.
 * Getters are the default ones and never go through the proxy, and no order of calls is required.
 */
package ctrip.android.sephone.apiutils.auth

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * All thirteen properties follow the same pattern, so a new property must copy the full setter,
 * including its own integer and the one-element String type array, to behave like the rest.
 */
class AuthModel {
    /**
     * "TBD" is only the starting value, and nothing here tells a field that was never set apart
     * from one a caller set to "TBD" on purpose.
     */
    var address: String = "TBD"
        set(value) {
            // The proxy receives the argument array, this instance, the shared redirect slot,
            // false, an integer that differs for each setter in this class, and a parameter-type
            // array that matches the single String argument.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27767, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            // This line runs only when the proxy result is not supported, and the setter then
            // keeps any string, including an empty one.
            field = value
        }
    var push: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27768, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var camera: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27769, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var location: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27770, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var remind: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27771, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var gyro: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27772, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var calendar: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27773, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var photo: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27774, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var accelerometer: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27775, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var stepCounting: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27776, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var audio: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27777, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * The setter works like every other one in this class, so a write can be dropped without
     * notice when the proxy reports the call as supported.
     */
    var fpr: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27778, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var wifi: String = "TBD"
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27779, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
