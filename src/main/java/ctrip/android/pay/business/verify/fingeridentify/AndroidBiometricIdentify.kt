/*
 * Implements IBrandFingerIdentify on top of the API 28 BiometricPrompt. identifyFinger builds a
 * prompt and starts authentication. The system's callbacks are then translated into calls on the
 * listener from setOnFinishListener, using numeric result codes. After any success, error or
 * cancel, the listener is cleared, so one listener receives at most one final outcome. The
 * cancel-on-stop members hold no state.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.annotation.TargetApi
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal

import androidx.core.content.ContextCompat

import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

@TargetApi(value = Build.VERSION_CODES.P)
class AndroidBiometricIdentify internal constructor(private val mContext: Context?) : IBrandFingerIdentify {
    /**
     * The system fingerprint service is null when no context was given. It is used only for the
     * enrollment check.
     */
    private val isCouldFingerManager: FingerprintManager? = if (mContext != null) mContext.getSystemService(FingerprintManager::class.java) else null
    private var mFingerIdentifyListener: FingerPass.FingerIdentifyListener? = null

    override fun isFingerPassEnabled(): Boolean {
        // Returns false when there is no context or no package manager. Otherwise it returns
        // whether the fingerprint feature is present.
        return if (mContext != null) mContext.packageManager?.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) ?: false else false
    }

    override fun isFingerRegistered(): Boolean {
        // A missing fingerprint service counts as "not registered".
        @Suppress("DEPRECATION")
        return isCouldFingerManager?.hasEnrolledFingerprints() ?: false
    }

    override fun isDuplicatedContext(context: Context?): Boolean {
        if (mContext != null) {
            // Compares the given context by equality with the stored one. With no stored context,
            // the result is false.
            return mContext == context
        }
        return false
    }

    override fun setOnFinishListener(fingerIdentifyListener: FingerPass.FingerIdentifyListener) {
        // The listener is set to null after each final outcome, so it must be set again before the
        // next identifyFinger if results are wanted.
        this.mFingerIdentifyListener = fingerIdentifyListener
    }

    override fun identifyFinger(allowPassword: Boolean, hint: String?, isBackable: Boolean): Boolean {
        PayLogUtil.payLogDevTrace("o_pay_finger_bio_start")
        // A null hint becomes an empty description. The cancel button's click runs on the main
        // executor and routes the user to password entry through tipCancel.
        val biometricPrompt: BiometricPrompt = BiometricPrompt.Builder(this.mContext)
                .setTitle(PayResourcesUtil.getString(R.string.ctrip_finger_verify))
                .setDescription(hint ?: "")
                .setNegativeButton(PayResourcesUtil.getString(R.string.cancel), ContextCompat.getMainExecutor(this.mContext),
                        DialogInterface.OnClickListener { _, _ ->
                            PayLogUtil.payLogDevTrace("o_pay_finger_bio_negative_cancel")
                            tipCancel()
                        }).build()
        biometricPrompt.authenticate(CancellationSignal(), ContextCompat.getMainExecutor(mContext), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                PayLogUtil.payLogDevTrace("o_pay_finger_auth_bio_error", "errorCode:$errorCode")
                super.onAuthenticationError(errorCode, errString)
                // Error mapping: hardware unavailable, no space and unlisted codes give
                // onIdentifyFail(1002); unable to process gives 1005; either lockout gives 1007;
                // timeout gives onIdentifyCancel(1004); system or user cancel goes to password
                // entry. For example, a temporary lockout produces onIdentifyFail(1007).
                when (errorCode) {
                    BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE, BiometricPrompt.BIOMETRIC_ERROR_NO_SPACE -> mFingerIdentifyListener?.onIdentifyFail(1002)
                    BiometricPrompt.BIOMETRIC_ERROR_UNABLE_TO_PROCESS -> mFingerIdentifyListener?.onIdentifyFail(1005)
                    BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT -> mFingerIdentifyListener?.onIdentifyCancel(1004)
                    BiometricPrompt.BIOMETRIC_ERROR_CANCELED, BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED -> tipCancel()
                    BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> mFingerIdentifyListener?.onIdentifyFail(1007)
                    else -> mFingerIdentifyListener?.onIdentifyFail(1002)
                }
                // Clearing the listener here ends the session for the listener, so any later
                // callback from this prompt reaches no one.
                mFingerIdentifyListener = null
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                PayLogUtil.payLogDevTrace("o_pay_finger_bio_succeed")
                super.onAuthenticationSucceeded(result)
                // Success is reported with code 1000.
                mFingerIdentifyListener?.onIdentifySuccess(1000)
                mFingerIdentifyListener = null
            }

            override fun onAuthenticationFailed() {
                PayLogUtil.payLogDevTrace("o_pay_finger_bio_failed")
                // A single non-matching finger is only logged. The listener is kept and the prompt
                // keeps listening, so the flow ends only on success or error.
                super.onAuthenticationFailed()
            }
        })
        // Returns true as soon as authentication starts; the outcome arrives later through the
        // listener.
        return true
    }

    override fun cancelIdentify(): Boolean {
        return true
    }

    /**
     * Shared by the cancel button and the cancel error codes. It asks the listener for password
     * entry, then drops the listener so it is not called again.
     */
    private fun tipCancel() {
        PayLogUtil.payLogDevTrace("o_pay_finger_bio_cancel_call_pwd")
        mFingerIdentifyListener?.onCallPasswordFromFingerDialog()
        mFingerIdentifyListener = null
    }

    /**
     * Always reports false, and the two setters below change nothing.
     */
    override fun isCallCancelOnStop(): Boolean {
        return false
    }

    override fun setCallCancelOnStop(value: Boolean) {
    }

    override fun setCallCancelOnStopDefalutValue() {
    }
}
