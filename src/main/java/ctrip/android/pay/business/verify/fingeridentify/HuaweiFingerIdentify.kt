/*
 * Wraps the Huawei HwFingerprintAuth service behind IBrandFingerIdentify and reports results to a
 * FingerPass.FingerIdentifyListener. identifyFinger shows a custom dialog built by
 * FingerIdentifyView, opens an auth handle and starts identification with the shared
 * mIdentifyListener. onResult maps each status to a Ctrip code and reports it, releasing the
 * handle (mFpAuth) and dismissing the dialog on final outcomes. A 2002 result only sets
 * mCallRetry, and the later onStatus 3 callback restarts identification through inputCompleted.
 * setOnFinishListener must be called before identifyFinger, because initFingerprintAuth refuses to
 * start without a listener.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.huawei.securitymgr.HwFingerprintAuth
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.showCustomDialog
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.LogUtil

class HuaweiFingerIdentify(context: Context?) : IBrandFingerIdentify {

    private val mIsFeatureEnabled = true
    private val mIdentifyListener = object : HwFingerprintAuth.IdentifyListener {
        override fun onResult(returnStatus: Int, print: Int, identifyType: Int, token: Int) {
            // Results arriving while no listener is set are dropped without releasing the handle.
            mFingerIdentifyListener ?: return

            var isSignVerifyPass = true
            if (mSupportSignIdentify) {
                val signData = mFpAuth?.identifySignedData
                // Signature checking fails when the service returns no signed data; it checks
                // against mChallengeByte and the reported print.
                isSignVerifyPass = signData != null && HwFingerprintAuth.verifySignature(
                    mContext,
                    signData, mChallengeByte, print
                )
            }

            // Cleared on every result so that only a 2002 result leads inputCompleted to restart
            // identification.
            mCallRetry = false
            PayLogUtil.payLogDevTrace(
                "o_pay_finger_huawei",
                "result_${
                    when (returnStatus) {
                        0 -> "success"
                        2000 -> "cancel"
                        else -> returnStatus
                    }
                }"
            )
            // Codes are mapped by getCtripReturnStatus, so 0 reports 1000, 2000 reports 1003, 2001
            // reports 1004, 2005 reports 1005, and 2002, 2003 and 2004 report 1002.
            when (returnStatus) {
                0 -> {
                    release()
                    if (isSignVerifyPass) {
                        mFingerIdentifyView?.setErrorHintVisibility(View.INVISIBLE)
                        dismissDialog()
                        mFingerIdentifyListener?.onIdentifySuccess(getCtripReturnStatus(returnStatus))
                    } else {
                        // A signature mismatch reports 1006 directly instead of a mapped code.
                        mFingerIdentifyListener?.onIdentifyFail(1006)
                    }
                }

                2000,
                2001 -> {
                    release()
                    dismissDialog()
                    mFingerIdentifyListener?.onIdentifyCancel(getCtripReturnStatus(returnStatus))
                }

                2002 -> {
                    // mRetry is reset only when a start is not a retry. With MAX_RETRY 5, the
                    // sixth consecutive 2002 reports failure, while the first five each show the
                    // error hint and wait for a restart.
                    mRetry++
                    if (mRetry > MAX_RETRY) {
                        dismissDialog()
                        mFingerIdentifyListener?.onIdentifyFail(getCtripReturnStatus(returnStatus))
                    } else {
                        // The handle stays open here; inputCompleted releases it and starts a new
                        // attempt.
                        mCallRetry = true
                        mFingerIdentifyView?.showErrorHint()
                    }
                }

                2003,
                2004,
                2005 -> {
                    release()
                    dismissDialog()
                    mFingerIdentifyListener?.onIdentifyFail(getCtripReturnStatus(returnStatus))
                }

                else -> {
                    release()
                }
            }
        }

        // Statuses 1 and 2 are ignored; only status 3 drives the retry path.
        override fun onStatus(status: Int, msg: Int, ext: Int) {
            when (status) {
                1,
                2 -> {
                }

                3 -> {
                    inputCompleted()
                }
            }
        }
    }
    /**
     * Fields below are shared between the listener callbacks and the start, cancel and retry
     * methods.
     */
    private var mSupportSignIdentify = false
    private var mFpAuth: HwFingerprintAuth? = null
    private var mContext: Context? = null
    private var mCtripBaseActivity: CtripBaseActivity? = null
    private var mFingerIdentifyListener: FingerPass.FingerIdentifyListener? = null
    private var mFingerIdentifyView: FingerIdentifyView? = null
    /**
     * Challenge bytes passed to verifySignature together with the signed data.
     */
    private var mChallengeByte: ByteArray? = null
    private var mRetry = 0
    private var mCallRetry = false
    /**
     * mAllowPassword and mHint are kept so that a retry can restart with the same arguments.
     */
    private var mAllowPassword = false
    private var mHint: String? = null
    private var isCallCancelOnStop = false

    /**
     * A null context leaves the activity and view unset, so isFingerPassEnabled and
     * initFingerprintAuth both return false afterwards.
     */
    init {
        if (context == null) {
            LogUtil.e("Context does not exist.")
        } else {
            mContext = context
            if (context is CtripBaseActivity) {
                mCtripBaseActivity = context
            }
            mFingerIdentifyView = FingerIdentifyView(context)
        }
    }

    override fun isCallCancelOnStop(): Boolean {
        return isCallCancelOnStop
    }

    override fun setCallCancelOnStop(isCallCancelOnStop: Boolean) {
         this.isCallCancelOnStop = isCallCancelOnStop
    }

    /**
     * Requires a CtripBaseActivity because the dialog is shown and found through its fragment
     * manager.
     */
    override fun isFingerPassEnabled(): Boolean {
        return if (mCtripBaseActivity == null) {
            false
        } else HwFingerprintAuth.isSupported()
    }

    override fun isFingerRegistered(): Boolean {
        if (!isFingerPassEnabled()) {
            return false
        }

        // Opens a short-lived handle only to read enrolled ids, then releases it before answering.
        mFpAuth = HwFingerprintAuth.open(1)
        mFpAuth ?: return false

        val ids = mFpAuth?.ids
        release()
        return ids != null && ids.isNotEmpty()
    }

    private fun release() {
        mFpAuth?.release()
        mFpAuth = null
    }

    /**
     * Returns false and releases the handle if preconditions fail or startIdentify returns null or
     * a non-zero code.
     */
    private fun startIdentifyFinger(allowPassword: Boolean, hint: String?, isRetry: Boolean): Boolean {
        if (!isRetry) {
            mRetry = 0
        }
        mAllowPassword = allowPassword
        mHint = hint
        if (!initFingerprintAuth()) {
            return false
        }

        val ret = mFpAuth?.startIdentify(mIdentifyListener, TIMEOUT, mFpAuth?.ids, USER_DATA)
        if (ret == null || ret != 0) {
            release()
            return false
        }

        PayLogUtil.payLogDevTrace("o_pay_finger_huawei_start")
        return true
    }

    override fun identifyFinger(
        allowPassword: Boolean,
        hint: String?,
        isBackable: Boolean
    ): Boolean {
        // Checks the listener, context and enrolled fingers before the dialog is shown. The handle
        // opened here is released at once, and startIdentifyFinger opens a fresh one.
        if (!this.initFingerprintAuth()) {
            return false
        }
        release()
        this.setCallCancelOnStop(false)
        val dialogView = getfingerView(allowPassword, hint)
        showCustomDialog(
            null,
            mCtripBaseActivity,
            dialogView!!,
            TAG_CUSTOM_VIEW_HUAWEI_FINGER,
            false,
            isBackable,
            object : CtripDialogHandleEvent {
                // Reports cancel only while the tagged dialog still exists and is not already
                // being removed, which avoids a second cancel report. It also marks
                // cancel-on-stop.
                override fun callBack() {
                    release()
                    val customDialog: Fragment? =
                        mCtripBaseActivity?.supportFragmentManager?.findFragmentByTag(
                            TAG_CUSTOM_VIEW_HUAWEI_FINGER
                        )
                    if (customDialog != null && !customDialog.isRemoving) {
                        setCallCancelOnStop(true)
                        dismissDialog()
                        mFingerIdentifyListener?.onIdentifyCancel(1003)
                    }
                }
            }, object : CtripDialogHandleEvent {
                override fun callBack() {
                    mFingerIdentifyListener?.onIdentifyCancel(1003)
                }
            })
        mFingerIdentifyView?.startScanAnimation()
        // Starts as a fresh attempt, so the retry counter goes back to zero.
        return startIdentifyFinger(allowPassword, hint, false)
    }

    private fun initFingerprintAuth(): Boolean {
        if (!mIsFeatureEnabled) {
            LogUtil.e("Fingerprint Service is not supported in the device")
            return false
        }

        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.")
            return false
        }

        if (mContext == null) {
            LogUtil.e("Context does not exist.")
            return false
        }

        mFpAuth = HwFingerprintAuth.open(1)
        if (mFpAuth == null) {
            LogUtil.e("Get HwFingerprintAuth instance failed.")
            return false
        }

        val ids = mFpAuth?.ids
        if (ids == null || ids.isEmpty()) {
            LogUtil.e("Please register finger first")
            release()
            return false
        }
        return true
    }

    /**
     * Aborts without releasing the handle, reports cancel code 1003, and always returns true.
     */
    override fun cancelIdentify(): Boolean {
        mFpAuth?.abort()
        dismissDialog()
        mFingerIdentifyListener?.onIdentifyCancel(1003)
        return true
    }

    override fun setCallCancelOnStopDefalutValue() {
        setCallCancelOnStop(false);
    }

    /**
     * Returns false when no context was stored, even if the argument is also null.
     */
    override fun isDuplicatedContext(context: Context?): Boolean {
        return if (mContext != null) {
            mContext == context
        } else {
            false
        }
    }

    /**
     * Builds the dialog content. The first handler aborts and reports cancel 1003, and the second
     * aborts and hands over to password entry.
     */
    private fun getfingerView(allowPassword: Boolean, hint: String?): View? {
        return mFingerIdentifyView?.getFingerView(
            mContext,
            allowPassword,
            hint,
            object : CtripDialogHandleEvent {
                override fun callBack() {
                    mFpAuth?.abort()
                    dismissDialog()
                    mFingerIdentifyListener?.onIdentifyCancel(1003)
                }
            },
            object : CtripDialogHandleEvent {
                override fun callBack() {
                    mFpAuth?.abort()
                    dismissDialog()
                    mFingerIdentifyListener?.onCallPasswordFromFingerDialog()
                }
            }
        )
    }

    override fun setOnFinishListener(fingerIdentifyListener: FingerPass.FingerIdentifyListener) {
        mFingerIdentifyListener = fingerIdentifyListener
    }

    /**
     * Does nothing when the tagged fragment is missing or is not a CtripBaseDialogFragmentV2.
     */
    fun dismissDialog() {
        val fragment =
            mCtripBaseActivity?.supportFragmentManager?.findFragmentByTag(TAG_CUSTOM_VIEW_HUAWEI_FINGER)
        if (fragment != null && fragment is CtripBaseDialogFragmentV2) {
            fragment.dismissSelf()
        }
    }

    /**
     * Always releases the handle after input ends. A pending retry that cannot start closes the
     * dialog and reports 1002.
     */
    private fun inputCompleted() {
        release()
        if (mCallRetry) {
            mCallRetry = false
            if (!startIdentifyFinger(mAllowPassword, mHint, true)) {
                dismissDialog()
                mFingerIdentifyListener?.onIdentifyFail(1002)
            }
        }
    }

    /**
     * Any status without its own mapping, including unknown ones, becomes 1002.
     */
    fun getCtripReturnStatus(returnStatus: Int): Int {
        return when (returnStatus) {
            0 -> 1000
            2000 -> 1003
            2001 -> 1004
            2005 -> 1005
            else -> 1002
        }
    }

    companion object {
        private const val TAG_CUSTOM_VIEW_HUAWEI_FINGER = "tag_custom_view_huawei_finger"
        /**
         * Passed unchanged to startIdentify as its timeout argument.
         */
        private const val TIMEOUT = 20000
        private const val MAX_RETRY = 5
        private const val USER_DATA = 0
    }
}
