/*
 * Runs one Alipay authorization round trip and reports its outcome to a ThirdPayResultCallback.
 * start checks the host activity, the Alipay install and the jump URL, then hands this controller
 * to ThirdPayHelper. execute later records the hosting activity and launches AliPayInterpolator
 * with this controller as its listener. Every outcome, early failures and queryPayResult included,
 * ends in onResult, which maps the code, clears the PayThirdUtil flags, notifies the callback and
 * finishes the activity recorded by execute.
 */
package ctrip.android.pay.thirdpay

import android.app.Activity
import android.text.TextUtils
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.interpolator.AliPayHandleResponse
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.view.interpolator.AliPayInterpolator
import ctrip.business.pay.ThirdPayResultCallback
import java.lang.ref.WeakReference

class AliPayAuthorizationController : IThirdPayBaseController, ThirdPayResponseListener {

    /**
     * Codes that start's failure paths and queryPayResult feed into onResult, where they are
     * remapped like response codes.
     */
    companion object Obj {
        const val STATUS_CODE_SUCCESS = 0
        const val STATUS_CODE_BACK = 1
        const val STATUS_CODE_SIGNATURE_ERROR = 2
        const val STATUS_CODE_PAYYTPE_ERROR = 3
        const val STATUS_CODE_OPENAPP_ERROR = 4

    }

    /**
     * Set only in execute, so before execute runs finishActivity does nothing; the weak reference
     * does not keep the activity alive.
     */
    var activityRef: WeakReference<Activity>? = null

    /**
     * Becomes true only after goPay has been called in execute, and is exposed through
     * isInvokedApp.
     */
    var invokedApp = false

    var isAliPayFlag = true

    constructor(
        activity: Activity?,
        requestViewModel: ThirdPayRequestViewModel?,
        callback: ThirdPayResultCallback?
    ) {
        this.activity = activity
        this.requestViewModel = requestViewModel
        this.callback = callback
    }

    val activity: Activity?
    val requestViewModel: ThirdPayRequestViewModel?
    val callback: ThirdPayResultCallback?

    override val isInvokedApp: Boolean
        get() = invokedApp
    override val isAliPayAuthorization: Boolean
        get() = true

    override fun getAliPay(): Boolean {
        return isAliPayFlag
    }

    override fun setAliPay(isAliPay: Boolean) {
        this.isAliPayFlag = isAliPay
    }


    /**
     * Despite its name, this only forwards the code to onResult with no id, and onResult does the
     * finishing.
     */
    private fun callbackAndFinish(statusCode: Int) {
        onResult(statusCode, null)
    }

    private fun finishActivity() {
        // Skips an activity that is gone or already finishing, and only a CtripBaseActivity is
        // finished.
        if (activityRef?.get() == null || activityRef?.get()?.isFinishing == true) {
            return
        } else {
            if (activityRef?.get() is CtripBaseActivity) {
                (activityRef?.get() as CtripBaseActivity?)?.finishCurrentActivity()
            }
        }
    }

    private fun isInstall(): Boolean {
        return PackageUtils.isAlipayLocalInstalled()
    }

    override fun onResult(payReturnCode: Int?, id: String?) {
        // Success maps to 0, fail or either cancel maps to 1, and anything else, null included,
        // maps to 4, so the initial 1 is always overwritten.
        var pReturnCode = 1
        if (payReturnCode == AliPayHandleResponse.OPERATION_CODE_PAY_SUCCESS) {
            pReturnCode = 0
        } else if (payReturnCode == AliPayHandleResponse.OPERATION_CODE_PAY_FAIL ||
            payReturnCode == AliPayHandleResponse.OPERATION_CODE_PAY_CANCEL ||
            payReturnCode == AliPayHandleResponse.OPERATION_CODE_PAY_CANCEL_USER
        ) {
            pReturnCode = 1
        } else {
            pReturnCode = 4
        }
        // The third-pay flags are cleared before the callback runs.
        PayThirdUtil.setIS_FROM_THIRD_PAY(false)
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false)
        // The activity is finished whether or not a callback exists; when one exists it is
        // notified first.
        if (callback == null) {
            finishActivity()
        } else {
            callback.onResult(pReturnCode, id)
            finishActivity()
        }
    }

    /**
     * Reports STATUS_CODE_BACK through onResult, which maps it like any other code.
     */
    override fun queryPayResult() {
        onResult(STATUS_CODE_BACK, null)
    }

    /**
     * Checks run in order and the first failure reports: with a live activity, Alipay installed
     * and a null jumpUrl, STATUS_CODE_SIGNATURE_ERROR is sent.
     */
    fun start() {
        if (activity == null || activity.isFinishing) {
            callbackAndFinish(STATUS_CODE_OPENAPP_ERROR)
            return
        }
        if (!isInstall()) {
            callbackAndFinish(STATUS_CODE_PAYYTPE_ERROR)
            return
        }
        if (TextUtils.isEmpty(requestViewModel?.jumpUrl)) {
            callbackAndFinish(STATUS_CODE_SIGNATURE_ERROR)
            return
        }
        ThirdPayHelper.startThirdPayActivity(activity, this)
    }

    /**
     * activityRef is stored before the null check, so a missing view model can still finish the
     * passed activity.
     */
    override fun execute(activity: CtripBaseActivity?) {
        activityRef = WeakReference(activity)
        if (requestViewModel == null) {
            callbackAndFinish(STATUS_CODE_OPENAPP_ERROR)
        } else {
            AliPayInterpolator(this, requestViewModel, activity, true).goPay()
            invokedApp = true
        }
    }
}
