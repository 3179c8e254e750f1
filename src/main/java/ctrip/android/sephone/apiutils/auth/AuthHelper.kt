/*
 * Answers yes-or-no questions about what the app may use on this device: runtime permissions,
 * notifications, location, fingerprint enrolment and Wi-Fi hardware. Each function first calls
 * PatchProxy.proxy with the context and its own number. When the result reports isSupported, the
 * function returns the patch's result cast to Boolean; otherwise it runs the check shown. Most
 * checks compare ContextCompat.checkSelfPermission with PERMISSION_GRANTED. Location is delegated
 * to PermissionManager, and the remaining checks query system services or features. The object
 * keeps no state besides the changeQuickRedirect hook, so the functions can be called in any
 * order.
 */
package ctrip.android.sephone.apiutils.auth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.sephone.apiutils.permission.PermissionManager

object AuthHelper {
    fun isCameraPermissionGranted(context: Context): Boolean {
        // Reports only whether the CAMERA permission is granted, not whether the device has a
        // camera.
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27758, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    fun isFingerPrintRegister(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27765, arrayOf(Context::class.java))
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        // getSystemService gives null when the device offers no fingerprint service, and that case
        // falls through to false below.
        val fingerprintManagerOrNull: FingerprintManager? = context.getSystemService(FingerprintManager::class.java)
        if (fingerprintManagerOrNull != null) {
            // True only when at least one fingerprint is enrolled; a sensor with no enrolled
            // prints gives false.
            return fingerprintManagerOrNull.hasEnrolledFingerprints()
        }
        return false
    }

    fun isLocationPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27763, arrayOf(Context::class.java))
        // Needs both the location permission and an enabled location provider. The && skips the
        // provider check when the permission is missing.
        return if (patch.isSupported) {
            patch.result as Boolean
        } else PermissionManager.isLocationPermissionGranted(context) && PermissionManager.isLocationProviderEnabled(context)
    }

    fun isNotificationPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27764, arrayOf(Context::class.java))
        // Reads whether notifications are enabled for the app as a whole, through
        // NotificationManagerCompat, rather than checking a named permission.
        return if (patch.isSupported) {
            patch.result as Boolean
        } else NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Calendar and contacts access are checked as separate read and write permissions, so a
     * granted read says nothing about write.
     */
    fun isReadCalendarPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27760, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    fun isReadContactsPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27755, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun isRecordAudioPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27757, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    fun isSensorsPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27759, arrayOf(Context::class.java))
        // Checks BODY_SENSORS, the runtime permission for body sensors such as heart-rate
        // monitors.
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED
    }

    fun isWifiSupported(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27766, arrayOf(Context::class.java))
        // Asks only whether the device has Wi-Fi hardware, via the feature string. It says nothing
        // about whether Wi-Fi is on or connected.
        return if (patch.isSupported) {
            patch.result as Boolean
        } else context.packageManager.hasSystemFeature("android.hardware.wifi")
    }

    fun isWriteCalendarPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27761, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    fun isWriteContactsPermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27756, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun isWriteExternalStoragePermissionGranted(context: Context): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 27762, arrayOf(Context::class.java))
        return if (patch.isSupported) {
            patch.result as Boolean
        } else ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    // Robust hot-patch redirect hook
    @kotlin.jvm.JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
