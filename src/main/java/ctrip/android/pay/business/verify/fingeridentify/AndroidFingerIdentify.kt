/*
 * Runs a fingerprint check for a payment flow and reports the outcome to a listener. The
 * constructor builds a dialog view and an authentication helper from the context. The dialog
 * variant of identifyFinger checks prerequisites in prepIdentify, shows the dialog, and then
 * starts listening with this object as the FingerprintManager callback. The on* callbacks close
 * the dialog and pass result codes to the listener set by setOnFinishListener, which must be
 * called first or prepIdentify fails. mIsCancelCallPsd is shared by the dialog handlers and
 * onAuthenticationError, and it decides whether a cancellation falls back to password or reports a
 * cancel.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.LogUtil

/**
 * Fingerprint identification backed by the Android FingerprintManager.
 */
@TargetApi(23)
class AndroidFingerIdentify(private val mContext: Context?) : IBrandFingerIdentify, FingerprintManager.AuthenticationCallback() {
    /**
     * Set true by the password button and false by the cancel button and both dialog handlers. It
     * is read only for error codes 5 and 10. It starts true, so a cancellation with no dialog
     * action goes to password.
     */
    private var mIsCancelCallPsd = true
    private var mFingerIdentifyListener: FingerPass.FingerIdentifyListener? = null
    private var mCtripBaseActivity: CtripBaseActivity? = null
    private var mFingerIdentifyView: FingerIdentifyView? = null
    private var mFingerAuthentication: AndroidFingerAuthentication? = null
    /**
     * Only stored and returned here. Showing the dialog resets it to false, and the first dialog
     * handler sets it to true when it closes an attached dialog.
     */
    private var isCallCancelOnStop:Boolean = false
    /**
     * The activity is kept only for a CtripBaseActivity context; without it isFingerPassEnabled is
     * false and no dialog can be found. A null context leaves the view and helper null, so
     * prepIdentify fails.
     */
    init {
        if (mContext is CtripBaseActivity) {
            this.mCtripBaseActivity = mContext
        }
        if (mContext != null) {
            mFingerIdentifyView = FingerIdentifyView(mContext)
            mFingerAuthentication = AndroidFingerAuthentication(mContext)
        }
    }

    override fun isFingerPassEnabled(): Boolean {
        // A null helper counts as not enabled, the same as the helper reporting false.
        return if (!(mCtripBaseActivity != null && mFingerAuthentication?.isFingerPrintEnabled() == true)) {
            false
        } else true
    }

    override fun isFingerRegistered(): Boolean {
        var boolean = false
        // Registration is checked only after isFingerPassEnabled passes, so a registered finger
        // with no activity context still gives false.
        if (isFingerPassEnabled()&& mFingerAuthentication?.isFingerPrintRegister() == true) {
            boolean =   true
        }
        return boolean
    }

    override fun isDuplicatedContext(context: Context?): Boolean {
        var boolean = false
        // With a null mContext the result is false, even when the argument is also null.
        mContext?.let {
            return mContext == context
        }
        return boolean
    }

    /**
     * Maps FingerprintManager error codes to the listener's result codes.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        PayLogUtil.payLogDevTrace("o_pay_finger_auth_error","errorCode:" + errorCode)
        // Callbacks that arrive after a 5 or 10 error cleared the listener are only logged; the
        // dialog is left alone.
        if (mFingerIdentifyListener == null) {
            PayLogUtil.payLogDevTrace("o_pay_finger_auth_error","mFingerIdentifyListener is null and errorCode:" + errorCode)
            return
        }
        dismissDialog()
        // For example, 3 gives onIdentifyCancel(1004), 9 gives onIdentifyFail(1007), and an
        // unlisted code such as 8 falls to 1002.
        when (errorCode) {
            1, 4 -> mFingerIdentifyListener?.onIdentifyFail(1002)
            2 -> mFingerIdentifyListener?.onIdentifyFail(1005)
            3 -> mFingerIdentifyListener?.onIdentifyCancel(1004)
            // Only this branch clears the listener, so later callbacks are ignored until
            // setOnFinishListener is called again.
            5, 10 -> if (mIsCancelCallPsd) {
                mFingerIdentifyListener?.onCallPasswordFromFingerDialog()
                mFingerIdentifyListener = null
            } else {
                mFingerIdentifyListener?.onIdentifyCancel(1003)
                mFingerIdentifyListener = null
            }
            7, 9 -> mFingerIdentifyListener?.onIdentifyFail(1007)
            else -> mFingerIdentifyListener?.onIdentifyFail(1002)
        }
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {

        // On devices that FingerPassUtil identifies, help code 1021 is logged and dropped without
        // showing the error hint.
        if (FingerPassUtil.isXiaoMiDevice() && 1021 == helpCode) {
            PayLogUtil.payLogDevTrace("o_pay_xiaomi_finger_android_help")
            return
        }
        PayLogUtil.payLogDevTrace("o_pay_finger_android_help")
        mFingerIdentifyView?.showErrorHint()
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        PayLogUtil.payLogDevTrace("o_pay_finger_android_success")
        if (mFingerIdentifyListener == null) {
            return
        }
        // The listener is not cleared on success, so it stays set for another identify call.
        mFingerIdentifyView?.setErrorHintVisibility(View.INVISIBLE)
        dismissDialog()
        mFingerIdentifyListener?.onIdentifySuccess(1000)
    }

    override fun onAuthenticationFailed() {
        PayLogUtil.payLogDevTrace("o_pay_finger_android_failed")
        // A rejected finger does not end the session; listening continues and only the hint is
        // shown.
        mFingerIdentifyView?.showErrorHint()
    }

    override fun setCallCancelOnStop(isCallCancelOnStop: Boolean) {
        this.isCallCancelOnStop = isCallCancelOnStop
    }

    override fun isCallCancelOnStop(): Boolean {
        return this.isCallCancelOnStop
    }
    override fun setCallCancelOnStopDefalutValue() {
        setCallCancelOnStop(false)
    }
    /**
     * Starts listening for a fingerprint without showing a dialog.
     */
    fun identifyFinger(): Boolean {
        if (!prepIdentify()) {
            return false
        }
        // Passing this routes every result into the callback overrides above.
        mFingerAuthentication?.startFingerListening(this)
        PayLogUtil.payLogDevTrace("o_pay_finger_android_start")
        return true
    }

    /**
     * Shows the fingerprint dialog and starts listening for a fingerprint.
     */
    override fun identifyFinger(allowPassword: Boolean, hint: String?, isBackable: Boolean): Boolean {
        PayLogUtil.payLogDevTrace("o_pay_finger_android_start")
        if (!prepIdentify()) {
            return false
        }
        // Only a true value continues; false or null logs and returns false without showing a
        // dialog.
        val isCouldFingerAuth: Boolean? = mFingerAuthentication?.isCouldFingerAuth

        if (isCouldFingerAuth == true) {
            setCallCancelOnStop(false)
            val dialogView = getfingerView(allowPassword, hint)
            val identify=this
            // The first handler acts only while the tagged fragment is attached and not being
            // removed. Both handlers clear mIsCancelCallPsd, so a following code 5 or 10 reports
            // 1003 instead of opening password entry.
            PayUiUtil.showCustomDialog(null, mCtripBaseActivity, dialogView, TAG_CUSTOM_VIEW_ANDROID_FINGER, false, isBackable,
                    {
                        val dialogFragment = identify.mCtripBaseActivity!!.supportFragmentManager.findFragmentByTag(TAG_CUSTOM_VIEW_ANDROID_FINGER)
                        if (dialogFragment != null && !dialogFragment.isRemoving) {
                            identify.mIsCancelCallPsd = false
                            setCallCancelOnStop(true)
                            dismissDialog()
                            mFingerAuthentication?.stopFingerListening()
                        }

                    }, {
                identify.mIsCancelCallPsd = false
                mFingerAuthentication?.stopFingerListening()
            })
            mFingerIdentifyView?.startScanAnimation()
            // Listening starts only after the dialog is shown, and this re-runs prepIdentify.
            return identifyFinger()
        } else {
            LogUtil.e("Can't finger auth.")
        }
        return false
    }

    private fun dismissDialog() {

        // If there is no activity, no tagged fragment, or the fragment is of another type, nothing
        // happens.
        val dialogFragment = (if (mCtripBaseActivity != null) mCtripBaseActivity?.supportFragmentManager?.findFragmentByTag(TAG_CUSTOM_VIEW_ANDROID_FINGER) else null) as? CtripBaseDialogFragmentV2
                ?: return
        dialogFragment.dismissSelf()
    }

    /**
     * Builds the fingerprint dialog view.
     */
    private fun getfingerView(allowPassword: Boolean, hint: String?): View? {
        PayLogUtil.payLogDevTrace("o_pay_finger_android_init_dialog_view")
        // The first event is the cancel action and the second is the password action. Each sets
        // the flag before stopping listening, so the resulting error callback sees the new value.
        val fingerView = mFingerIdentifyView?.getFingerView(mContext, allowPassword, hint, CtripDialogHandleEvent {
            mIsCancelCallPsd = false
            mFingerAuthentication?.stopFingerListening()
            PayLogUtil.payLogDevTrace("o_pay_finger_android_cancel")
        }, CtripDialogHandleEvent {
            mIsCancelCallPsd = true
            mFingerAuthentication?.stopFingerListening()
            PayLogUtil.payLogDevTrace("o_pay_finger_android_to_pwd")

        })
        return fingerView
    }

    /**
     * Checks that identification can start.
     */
    private fun prepIdentify(): Boolean {
        // Checks run in order and stop at the first failure, so a missing listener is reported
        // even when the device lacks fingerprint support.
        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.")
            return false
        }
        if (mContext == null) {
            LogUtil.e("Context does not exist.")
            return false
        }
        if (mFingerAuthentication == null) {
            LogUtil.e("fingerAuthentication is null")
            return false
        }
        val isFingerprintEnabled: Boolean? = mFingerAuthentication?.isFingerPrintEnabled()
        // A null result from the helper is treated as unsupported.
        if (isFingerprintEnabled == null || !isFingerprintEnabled) {
            LogUtil.e("Fingerprint Service is not supported in the device")
            return false
        }
        return true
    }

    override fun cancelIdentify(): Boolean {
        // Only listening stops here; the dialog stays until a callback dismisses it, and the
        // method always returns true.
        mFingerAuthentication?.stopFingerListening()
        return true
    }

    override fun setOnFinishListener(fingerIdentifyListener: FingerPass.FingerIdentifyListener) {
        // This replaces any earlier listener, and it must be set again after a 5 or 10 error
        // clears it.
        this.mFingerIdentifyListener = fingerIdentifyListener
    }
    companion object {
        const val TAG_CUSTOM_VIEW_ANDROID_FINGER = "tag_custom_view_android_finger"
    }
}
