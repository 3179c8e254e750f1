/*
 * Gives one short vibration of 300 milliseconds through the application's Vibrator system service.
 */
package ctrip.android.pay.foundation.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.init.CtripPayInit

object VibratorHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @SuppressLint("MissingPermission")
    fun startVibrate() {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18985, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return
        }
        try {
            (CtripPayInit.application?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(300)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
