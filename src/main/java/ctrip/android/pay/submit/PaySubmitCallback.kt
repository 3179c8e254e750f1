package ctrip.android.pay.submit

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.viewmodel.RiskControlInfo
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.success.SuccessProcess
import ctrip.android.pay.view.component.IProcessPayFail
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.utils.go2RiskPage

/**
 * Result of the ordinary pay submit (PaySubmitPresenter): a success shows the success toast when
 * the server asks for it and then runs the success tasks (or hands the result to the pay worker);
 * a failure goes through the pay worker's failure processing (PaySecondaryResultHandler, then the
 * worker's alerts), whose unhandled codes fall back to its card failure handling.
 * continuePaycallback submits again (true = without re-selecting gift cards and points).
 */
class PaySubmitCallback(
    private val data: IPayInterceptor.Data?,
    val continuePaycallback: (Boolean) -> Unit
) : PayHttpCallback<SubmitPaymentResponse> {

    private fun cacheBean() = data?.paymentCacheBean

    override fun onSucceed(response: SubmitPaymentResponse?) {
        RichVerificationHelper.commonLoading(data?.fragmentActivity?.supportFragmentManager, false)
        val fm = data?.fragmentActivity?.supportFragmentManager
        if (PayBusinessUtil.isSubmitPayShowSuccessPayDialog(response?.head?.code) && fm != null && !fm.isDestroyed) {
            PayCustomDialogUtil.showPaymentSuccessToast(fm, PayResourcesUtil.getString(R.string.pay_success_toast_text)) {
                handleAfterPaySuccess()
            }
            return
        }
        handleAfterPaySuccess()
    }

    override fun onFailed(error: CTHTTPError<*>?) {
        RichVerificationHelper.commonLoading(data?.fragmentActivity?.supportFragmentManager, false)
        val bean = cacheBean()
        val errorCode = bean?.errorCode ?: -1
        val errorInfo = error?.exception?.message ?: ""
        PayLogUtil.payLogDevTrace("o_pay_submit_failed", "code:$errorCode")
        // risk control asks the user to verify, then the payment goes on
        if (errorCode == 16) {
            blockProcessWithRiskCtrl()
            return
        }
        val worker = data?.payTransationWorker ?: return
        worker.processSubmitFail(data, data.fragmentActivity, IProcessPayFail { code, info ->
            worker.onCreditCardFailed(code, info, bean?.orderSubmitPaymentModel, bean?.notifyOptType ?: 0, false)
        }, errorCode, errorInfo, bean?.orderSubmitPaymentModel, bean?.notifyOptType ?: 0, null, bean?.rcErrorType ?: 0, this)
    }

    /** Opens the risk verification; once passed, its result is stored and the payment submitted again. */
    fun blockProcessWithRiskCtrl() {
        val bean = cacheBean()
        go2RiskPage(data?.fragmentActivity, bean, object : IExcuteBlockProcess {
            override fun excuteBlockProcess(riskSubInfo: RiskSubtypeInfo?) {
                if (riskSubInfo != null && bean != null) {
                    if (bean.riskCtrlInfo == null) {
                        bean.riskCtrlInfo = RiskControlInfo()
                    }
                    if (bean.riskCtrlInfo.riskTypeInfoMap == null) {
                        bean.riskCtrlInfo.riskTypeInfoMap = hashMapOf()
                    }
                    bean.riskCtrlInfo.riskTypeInfoMap[riskSubInfo.risk_PayType] = riskSubInfo
                }
                continuePaycallback(true)
            }

            override fun backFromRiskCtrl() {
                bean?.seqId = ""
            }
        })
    }

    /** After a success: the success tasks run first when there are any, else the worker is told. */
    fun handleAfterPaySuccess() {
        doSuccessTask()
    }

    fun doSuccessTask() {
        val bean = cacheBean() ?: return
        val worker = data?.payTransationWorker
        if (bean.guideTasks != null) {
            SuccessProcess(data?.fragmentActivity, bean, worker).handleSuccess()
            return
        }
        worker?.onCreditCardSuccess(bean.orderSubmitPaymentModel)
    }
}
