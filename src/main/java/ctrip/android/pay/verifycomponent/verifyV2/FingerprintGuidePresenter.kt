package ctrip.android.pay.verifycomponent.verifyV2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.verifycomponent.guide.PayForChoiceFragment
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil

/**
 * The stand-alone fingerprint guide: when the caller passes leadInfo, CTPVerifyManager skips
 * verification and shows the open-fingerprint guide with the lead texts. Opening reports
 * resultCode 1, a skip or a device without fingerprint support reports a failure (3 = cancelled).
 */
class FingerprintGuidePresenter(
    private val context: FragmentActivity?,
    private val verifyCallback: VerifyMethod.VerifyCallBack?,
    private val pageModel: PayVerifyPageViewModel?
) {

    fun go2Guide() {
        val activity = context
        if (activity == null || !FingerPassUtil.isDeviceSupportFinger(activity)) {
            PayLogUtil.payLogDevTrace("o_pay_finger_guide_not_support")
            verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, "device not support fingerprint"))
            return
        }
        PayPasswordUtil.go2FingerprintGuidePage(activity, 0, "", pageModel, pageModel?.leadInfo?.pwdVerifyToken ?: "",
            object : PayForChoiceFragment.OperationCallback {
                override fun onSuccess(context: Context?) {
                    verifyCallback?.onVerifyResult(buildSucceedResult(pageModel?.requestID, ""))
                }

                override fun onCancel(context: Context?) {
                    verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, resultCode = 3))
                }
            })
    }
}
