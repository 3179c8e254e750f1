/*
 * Collects gyroscope, acceleration and step samples in three StringBuilders, each with its own
 * counter, and reset() starts a fresh collection. The builders stay null until a reset() that
 * PatchProxy does not take over has run, so that call must come before anything appends.
 */
package ctrip.android.sephone.apiutils.motion

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class MotionModel {
    var gyroData: StringBuilder? = null
    var accelerationData: StringBuilder? = null
    var steps: StringBuilder? = null
    var gyroDataCount = 0
    var accelerationDataCount = 0
    var stepsCount = 0

    fun reset() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28013, arrayOfNulls<Class<*>>(0))
                .isSupported
        ) {
            return
        }
        // Assigns new builders rather than clearing the old ones, so references obtained earlier
        // keep their old content.
        gyroData = StringBuilder()
        accelerationData = StringBuilder()
        steps = StringBuilder()
        gyroDataCount = 0
        accelerationDataCount = 0
        stepsCount = 0
    }

    companion object {
        // Robust hot-patch hook; a loaded patch may take over reset()
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
