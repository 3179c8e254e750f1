/*
 * Small helpers that run a block on the main thread, tell whether an activity is gone, and compare
 * the in-use payment package build with a minimum.
 */
package ctrip.android.pay.business.core.middlepay

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pkg.util.PackageUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Runs the block inline on the main thread, otherwise posts it there.
 */
fun runOnUiThread(block: () -> Unit) {
    if (ThreadUtils.isMainThread()) {
        block()
    } else {
        ThreadUtils.runOnUiThread { block() }
    }
}

fun isActivityFinish(activity: FragmentActivity?): Boolean {
    val activityTmp = activity
    // A null, finishing or destroyed activity all count as finished.
    if (activityTmp == null) return true
    if (!activityTmp.isFinishing && !activityTmp.isDestroyed) return false
    return true
}

fun getPaymentCrnBuildID(buildID: Int): Boolean {
    val inUseBuildID = PackageUtil.inUsePkgIdForProduct("rn_payment_middle_plat")
    PayLogUtil.payLogDevTrace("o_pay_payment_buildId", "buildID=$inUseBuildID")
    if (TextUtils.isEmpty(inUseBuildID)) {
        return false
    }
    if (buildID <= 0) {
        return false
    }
    // A non-numeric id gives false; in-use "120" with buildID 100 gives true, with 130 false.
    return inUseBuildID.toIntOrNull()?.takeIf {
        it >= buildID
    } != null
}
