/*
 * Opens an H5 page or the set-trading-password page and, when the context is a PayBaseActivity,
 * runs a callback when the activity resumes afterwards. It also keeps fingerprint-pay guide state
 * in the "ctrip_payment_setting" storage domain. shouldGuideFingerPay reads a skip counter,
 * skipTimePlus increments it and skipTimeClear resets it. A guide timestamp is set by
 * showGuideFingerPay and zeroed by guideTimeClear.
 */
package ctrip.android.pay.verifycomponent.util

import android.app.Activity
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.listener.PayOnResumeListener
import ctrip.android.pay.foundation.util.PayKVStorageUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

object VerifyUtils {

    /**
     * A null or blank url does nothing, and the callback is never registered.
     */
    fun go2H5WithHolding(context: Activity?, url: String?, callback: CtripDialogHandleEvent?) {
        if (!url.isNullOrBlank()) {
            PayJumpUtil.openUrl(context, url, "")
            // With any other Activity the page still opens, but the callback is never invoked.
            if (context is PayBaseActivity) {
                val resumeCallback = object : PayOnResumeListener {
                    override fun onResumeHandle(): Boolean {
                        callback?.callBack()
                        return true
                    }
                }
                context.addOnResumeListener(resumeCallback)
            }
        }
    }

    /**
     * Unlike go2H5WithHolding, this jumps with no precondition and always registers the resume
     * callback for a PayBaseActivity.
     */
    fun jump2ForgetPassword(context: Activity?, callback: CtripDialogHandleEvent?) {
        PayJumpUtil.jumpToSetTradingPasswordPage(context)
        if (context is PayBaseActivity) {
            val resumeCallback = object : PayOnResumeListener {
                override fun onResumeHandle(): Boolean {
                    callback?.callBack()
                    return true
                }
            }
            context.addOnResumeListener(resumeCallback)
        }
    }

    fun shouldGuideFingerPay(): Boolean{
        //获取跳过次数
        val skipTime1 = PayKVStorageUtil.getInt("ctrip_payment_setting",  "CTRIP_PAY_FINGER_GUIDE_SKIP_TIME", 0)
        PayLogUtil.payLogDevTrace("c_pay_should_guide_finger", "skipTime = $skipTime1")
        // Skip counts 0 and 1 allow the guide; at 2 or more, e.g. after two skipTimePlus calls, it
        // returns false.
        if (skipTime1 <= 1) {
            return true
        }
        return false
    }

    fun showGuideFingerPay(){
        // Stores the current time in milliseconds; this file never reads it back.
        PayKVStorageUtil.setLong("ctrip_payment_setting", "CTRIP_PAY_FINGER_GUIDE_CURRENT_TIME", System.currentTimeMillis())
    }

    /**
     * Returns the count from before the increment, e.g. stored 1 becomes 2 and 1 is returned.
     */
    fun skipTimePlus(): Int{
        val skipTime = PayKVStorageUtil.getInt("ctrip_payment_setting", "CTRIP_PAY_FINGER_GUIDE_SKIP_TIME", 0)
        PayKVStorageUtil.setInt("ctrip_payment_setting", "CTRIP_PAY_FINGER_GUIDE_SKIP_TIME", skipTime + 1)
        return skipTime
    }

    fun skipTimeClear() {
        PayKVStorageUtil.setInt("ctrip_payment_setting", "CTRIP_PAY_FINGER_GUIDE_SKIP_TIME", 0)
    }

    fun guideTimeClear() {
        PayKVStorageUtil.setLong("ctrip_payment_setting", "CTRIP_PAY_FINGER_GUIDE_CURRENT_TIME", 0L)
    }
}
