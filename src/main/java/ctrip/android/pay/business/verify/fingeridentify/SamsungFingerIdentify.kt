/*
 * Wraps the Spass fingerprint SDK behind IBrandFingerIdentify. The constructor initializes Spass
 * and builds a SpassFingerprint for the given context, and switches isFeatureEnabled off if
 * initialization throws. Callers register a FingerIdentifyListener with setOnFinishListener, then
 * call identifyFinger, which checks the feature flag, c(), the listener and the context before
 * opening the SDK dialog. Results come back through the private listener's onFinished, which logs
 * a trace, maps the status with getCtripReturnStatus and routes it to success, password fallback
 * or failure. The cancel-on-stop flag is only stored and read back here.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context

import com.samsung.android.sdk.SsdkUnsupportedException
import com.samsung.android.sdk.pass.Spass
import com.samsung.android.sdk.pass.SpassFingerprint

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class SamsungFingerIdentify : IBrandFingerIdentify {
    /**
     * Property initializers below run before this body, so a false written in a catch block is not
     * reset to the true default. With a null context, mSpass and spassFingerprint stay null and
     * later checks answer false.
     */
    constructor(context: Context?) {
        mContext = context
        if (mContext != null) {
            mSpass = Spass()
            try {
                mSpass?.run {
                    initialize(mContext)
                }
            } catch (e: SsdkUnsupportedException) {
                LogUtil.e("Exception: $e")
                isFeatureEnabled = false
            } catch (e: UnsupportedOperationException) {
                LogUtil.e("Fingerprint Service is not supported in the device")
                isFeatureEnabled = false
            } catch (e: Exception) {
                LogUtil.e("Exception: $e")
                isFeatureEnabled = false
            }
            // Created even when initialize threw; identifyFinger tests isFeatureEnabled before it
            // relies on this object.
            spassFingerprint = SpassFingerprint(mContext)
        }

    }

    private var mSpass: Spass? = null
    private var isCallCancelOnStop: Boolean = false
    /**
     * Starts true and only ever moves to false, either here or in isFingerPassEnabled, and nothing
     * turns it back on for this instance.
     */
    private var isFeatureEnabled: Boolean = true
    private var fingerIdentifyListener: FingerPass.FingerIdentifyListener? = null
    private val listener = object: SpassFingerprint.IdentifyListener {
        override fun onFinished(eventStatus: Int) {
            // With no listener registered, the result is dropped, trace log included.
            val finishListener = fingerIdentifyListener ?: let {
                return
            }
            // 0: identified, 8: cancelled by the user
            PayLogUtil.payLogDevTrace("o_pay_finger_samsung", when(eventStatus){
                0 -> "success"
                8 -> "cancel"
                else -> "$eventStatus"
            })
            // Statuses 4, 8 and 13 fall back to password entry instead of failing. For example, 0
            // reports success with getCtripReturnStatus(0) = 1000, and 7 goes to onIdentifyFail
            // with 1005.
            when (eventStatus) {
                0 -> {
                    finishListener.onIdentifySuccess(getCtripReturnStatus(eventStatus))
                }
                4,
                8,
                13 -> {
                    finishListener.onCallPasswordFromFingerDialog()
                }
                else -> finishListener.onIdentifyFail(getCtripReturnStatus(eventStatus))

            }
        }

        override fun onReady() {

        }

        override fun onStarted() {

        }

        override fun onCompleted() {

        }
    }

    private var spassFingerprint: SpassFingerprint? = null

    /**
     * 初始化上下文
     */
    private val mContext: Context?

    /***
     * 返回Android系统 指纹识别返回的枚举值
     * @param returnStatus
     * @return
     */
    fun getCtripReturnStatus(returnStatus: Int): Int {
        // Turns the raw SDK event status into the code handed to FingerIdentifyListener. 8 and 13
        // share 1003, and any unlisted status, such as 5, yields 1002.
        return when (returnStatus) {
            0 -> 1000
            100 -> 1001
            4 -> 1004
            7 -> 1005
            8, 13 -> 1003
            else -> 1002
        }
    }

    override fun isFingerPassEnabled(): Boolean {
        if (isFeatureEnabled) {
            // The SDK is queried only while the flag is still true. A false answer or a null
            // mSpass latches it false.
            isFeatureEnabled = mSpass?.isFeatureEnabled(0) ?: false
        }
        return isFeatureEnabled
    }

    override fun isCallCancelOnStop(): Boolean {
        return isCallCancelOnStop
    }

    override fun setCallCancelOnStop(isCallCancelOnStop: Boolean) {
        this.isCallCancelOnStop = isCallCancelOnStop
    }

    override fun isFingerRegistered(): Boolean {
        if (!isFingerPassEnabled()) {
            return false
        }
        try {
            // The answer is the result of c() once the feature check passes, and a null
            // spassFingerprint gives false. An UnsupportedOperationException is logged and read as
            // false.
            return spassFingerprint?.c() ?: false
        } catch (e: UnsupportedOperationException) {
            LogUtil.d("$e")
        }
        return false
    }

    override fun isDuplicatedContext(context: Context?): Boolean {
        // A null stored context never counts as a duplicate, even when null is passed in.
        return mContext != null && mContext == context
    }

    override fun identifyFinger(allowPassword: Boolean, hint: String?, isBackable: Boolean): Boolean {
        try {

            // Reads the flag directly without re-querying the SDK. The checks run in order (flag,
            // c(), listener, context), and the first failure returns false without starting the
            // dialog, so setOnFinishListener must come first.
            if (!isFeatureEnabled) {
                LogUtil.e("Fingerprint Service is not supported in the device")
                return false
            }
            if (spassFingerprint?.c() != true) {
                LogUtil.e("Please register finger first")
                return false
            }
            if (fingerIdentifyListener == null) {
                LogUtil.e("Identify listener is null.")
                return false
            }
            val context = mContext ?: let {
                LogUtil.e("Context does not exist.")
                return false
            }
            // support dialogTitle
            if (mSpass?.isFeatureEnabled(2) == true && !StringUtil.emptyOrNull(hint)) {
                try {
                    spassFingerprint?.run {
                        setDialogTitle(hint!!, 0)
                    }
                } catch (e: IllegalStateException) {
                }
            }


            // Results arrive later through listener.onFinished. The true returned below means only
            // that starting did not throw UnsupportedOperationException.
            spassFingerprint?.startIdentifyWithDialog(context, listener, false)
        } catch (e: UnsupportedOperationException) {
            LogUtil.d("Fingerprint Service is not supported in the device")
            return false
        }
        PayLogUtil.payLogDevTrace("o_pay_finger_samsung_start")
        return true
    }

    override fun cancelIdentify(): Boolean {
        // With a null spassFingerprint there is nothing to call and true is returned. Any
        // exception from b() is printed and reported as false.
        spassFingerprint?.run {
            try{
                b()
            }catch (e:Exception){
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    override fun setCallCancelOnStopDefalutValue() {
        setCallCancelOnStop(false)
    }

    override fun setOnFinishListener(fingerIdentifyListener: FingerPass.FingerIdentifyListener) {
        this.fingerIdentifyListener = fingerIdentifyListener
    }


}
