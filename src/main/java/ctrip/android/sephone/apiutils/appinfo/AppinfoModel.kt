/*
 * Holds ten string facts about an installed app as a mutable record, such as install and update
 * times, version, signature, process name and directories. Every setter first calls
 * PatchProxy.proxy with the new value, the companion's changeQuickRedirect and its own number. If
 * the result reports isSupported, the assignment is skipped and the old value stays. Getters are
 * plain and unpatched, and every property starts as an empty string until it is set.
 */
package ctrip.android.sephone.apiutils.appinfo

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AppinfoModel {
    /**
     * Each setter passes a different number to PatchProxy, rising from 27745 here to 27754 for
     * nativeLibraryDir in declaration order.
     */
    var firstInstallTime: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27745, arrayOf(String::class.java)).isSupported) {
                return
            }
            // This line runs only when no patch handled the call, and it is the only place this
            // property's backing field changes.
            field = value
        }

    var lastUpdateTime: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27746, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var versionName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27747, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * versionCode is typed as a String like every other property here, not as a number.
     */
    var versionCode: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27748, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var appSignature: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27749, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var sourceDir: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27750, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var processName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27751, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var dataDir: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27752, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var bundleName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27753, arrayOf(String::class.java)).isSupported) return
            field = value
        }

    var nativeLibraryDir: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27754, arrayOf(String::class.java)).isSupported) return
            field = value
        }

    companion object {
        // Robust hot-patch redirect hook
        @kotlin.jvm.JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
