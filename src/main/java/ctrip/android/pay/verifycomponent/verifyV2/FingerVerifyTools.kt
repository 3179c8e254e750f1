/*
 * Runs one fingerprint verification and sends every outcome to either onSuccess or onFaild with a
 * message and a numeric code. startFinger first asks FingerprintFacade whether the enrolled
 * fingerprints changed. If they did not, startFingerPay checks device support, records the start
 * through FingerVerifyMonitor, and calls FingerPass.identifyFinger with a listener. Each listener
 * path reports its result to the monitor before calling back, which keeps the monitor's saved
 * marker paired with every start.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.content.Context

import ctrip.android.pay.business.verify.fingeridentify.FingerPass
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel

typealias FingerSuccess = () -> Unit
typealias FingerFaild = (msg: String, code: Int) -> Unit

/**
 * 指纹拉起工具
 */

class FingerVerifyTools(
    private val mContext: Context?,
    private val pageModel: PayVerifyPageViewModel?,
    private val onSuccess: FingerSuccess,
    private val onFaild: FingerFaild
) {

    /**
     * 1、判断是否修改指纹-系统判断
     * 2、判断系统机型是否支持
     * 3、调用指纹验证透出
     */
    fun startFinger() {
        FingerprintFacade.fingerprintModified(object : FingerprintFacade.CallResult {
            override fun onResult(modified: Boolean) {
                if (modified) {
                    // Changed fingerprints fail with code 7 before the device check, so no monitor
                    // start is recorded.
                    onFaild(PayResourcesUtil.getString(R.string.pay_finger_modified), 7)
                } else startFingerPay()
            }
        })
    }

    private fun startFingerPay() {
        val isSupportFinger = FingerPassUtil.isDeviceSupportFinger(mContext)
        if (!isSupportFinger) {
            // An unsupported device also fails with code 7 before the monitor start, so no marker
            // is saved.
            onFaild(PayResourcesUtil.getString(R.string.pay_finger_identify_fail_and_call_password_hint), 7)
            return
        }

        val fingerVerifyText = PayResourcesUtil.getString(R.string.pay_finger_verify_text)

        /**
         * 指纹验证打点
         */
        FingerVerifyMonitor.startFingerVerify(pageModel)
        val fingerPass = FingerPass.getInstance(mContext)
        // Only the value "B" sets the first argument of identifyFinger to true; a null pageModel
        // or abTestInfo gives false.
        val isFreshFingerSwitch =
            pageModel?.abTestInfo?.NewFingerSwitch == "B"
        // A false return counts as a failure: the monitor records -1 with "Fail", and the caller
        // gets code 7.
        if (!fingerPass.identifyFinger(
                isFreshFingerSwitch,
                mContext,
                true,
                fingerVerifyText,
                object : FingerPass.FingerIdentifyListener {
                    override fun onIdentifySuccess(resultCode: Int) {
                        FingerVerifyMonitor.fingerVerifyResult(resultCode, "Success")
                        onSuccess()
                    }

                    override fun onIdentifyFail(resultCode: Int) {
                        FingerVerifyMonitor.fingerVerifyResult(resultCode, "Fail")
                        onFaild(PayResourcesUtil.getString(R.string.pay_finger_identify_fail_and_call_password_hint), 7)
                    }

                    override fun onIdentifyCancel(resultCode: Int) {
                        FingerVerifyMonitor.fingerVerifyResult(resultCode, "Cancel")
                        // Cancel codes are routed like this: 1004 gives code 6 with the hint text.
                        // 1003, or isCallCancelOnStop, gives code 3 with an empty message. Any
                        // other code, for example 1002, calls startFingerPay again, which records
                        // a new start and a new marker.
                        if (resultCode == 1004) {
                            onFaild(PayResourcesUtil.getString(R.string.pay_finger_identify_fail_and_call_password_hint), 6)
                        } else if (fingerPass.isCallCancelOnStop() || resultCode == 1003) {
                            onFaild("", 3)
                        } else {
                            startFingerPay()
                        }
                    }

                    // Choosing password in the dialog is recorded as 0 with "Switch", and the
                    // caller gets code 6 with an empty message.
                    override fun onCallPasswordFromFingerDialog() {
                        FingerVerifyMonitor.fingerVerifyResult(0, "Switch")
                        onFaild("", 6)
                    }
                }
            )
        ) {
            FingerVerifyMonitor.fingerVerifyResult(-1, "Fail")
            onFaild(PayResourcesUtil.getString(R.string.pay_finger_identify_fail_and_call_password_hint), 7)
        }
    }


}
