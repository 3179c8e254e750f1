/*
 * Delivers every message on the main looper to the interpolator's handleResponse, printing and
 * swallowing any Exception it throws so dispatch continues.
 */
package ctrip.android.pay.business.interpolator

import android.os.Handler
import android.os.Looper
import android.os.Message

class ThirdPayHandler(val interpolator: ThirdPayInterpolator) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        try {
            interpolator.handleResponse(msg)
            super.handleMessage(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
