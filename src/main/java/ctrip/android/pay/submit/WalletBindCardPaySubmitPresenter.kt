package ctrip.android.pay.submit

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.WalletBindCardModel
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.http.service.PaySubmitHttp
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.success.SuccessProcess
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.component.IProcessPayFail
import ctrip.android.pay.view.utils.PayDiscountTransUtils

/**
 * Pays with a card the user has just bound in the wallet (CRN bind card page): the bound card's
 * wallet model goes on the selected card, the order is submitted, and the result goes to the pay
 * worker like an ordinary card payment. The worker keeps this presenter so that its secondary
 * result handler can submit again (sendPayServer) or cancel (cancelPay).
 */
class WalletBindCardPaySubmitPresenter @JvmOverloads constructor(
    private val data: IPayInterceptor.Data?,
    private val walletBindCardModel: WalletBindCardModel?,
    private val showDefaultLoading: Boolean = true,
    private val progressListener: LoadingProgressListener? = null
) : IPaySubmitPresenter {

    override fun submit() {
        val cacheBean = data?.paymentCacheBean ?: return
        val selectCard = cacheBean.selectPayInfo?.selectCardModel
        if (walletBindCardModel != null && selectCard != null) {
            selectCard.walletBindCardModel = walletBindCardModel
        }
        data.payTransationWorker?.mWalletBindCardPaySubmitPresenter = this
        PayLogUtil.payLogDevTrace("o_pay_wallet_bind_card_submit")
        sendPayServer(true)
    }

    /**
     * Sends the order. rebuildOrder builds the submit model again from the page (discount
     * included); false resends the model as it is, e.g. with a currency or a password the user
     * has just given.
     */
    fun sendPayServer(rebuildOrder: Boolean) {
        val cacheBean = data?.paymentCacheBean ?: return
        if (rebuildOrder || cacheBean.orderSubmitPaymentModel == null) {
            cacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(cacheBean)
            val discount = cacheBean.discountCacheModel?.currentDiscountModel
            if (discount != null && !discount.discountKey.isNullOrBlank()) {
                cacheBean.orderSubmitPaymentModel.discount = PayDiscountTransUtils.discountTrans(discount)
            }
            cacheBean.orderSubmitPaymentModel.usedPointAmount = cacheBean.usedPointAmount
        }
        progressListener?.showProgress()
        PaySubmitHttp.sendSubmit(cacheBean, cacheBean.orderSubmitPaymentModel, submitCallback,
                data.fragmentActivity, showDefaultLoading && progressListener == null)
    }

    private val submitCallback: PayHttpCallback<SubmitPaymentResponse> = object : PayHttpCallback<SubmitPaymentResponse> {
        override fun onSucceed(response: SubmitPaymentResponse?) {
            progressListener?.dismissProgress()
            val cacheBean = data?.paymentCacheBean ?: return
            val worker = data.payTransationWorker
            worker?.setRequestId(cacheBean.orderInfoModel?.payOrderCommModel?.requestId)
            if (cacheBean.guideTasks != null) {
                SuccessProcess(data.fragmentActivity, cacheBean, worker).handleSuccess()
            } else {
                worker?.onCreditCardSuccess(cacheBean.orderSubmitPaymentModel)
            }
        }

        override fun onFailed(error: CTHTTPError<*>?) {
            progressListener?.dismissProgress()
            val cacheBean = data?.paymentCacheBean ?: return
            val worker = data.payTransationWorker ?: return
            val errorInfo = error?.exception?.message ?: ""
            worker.processSubmitFail(data, data.fragmentActivity, IProcessPayFail { _, _ -> false },
                    cacheBean.errorCode, errorInfo, cacheBean.orderSubmitPaymentModel, cacheBean.notifyOptType,
                    null, 0, this)
        }
    }

    /** The user gave up: the wallet card is dropped from the page and the payment cancelled. */
    fun cancelPay() {
        progressListener?.dismissProgress()
        val cacheBean = data?.paymentCacheBean
        PayCardUtil.clearWalletBindCardModel(cacheBean)
        PayCardUtil.cancelPay(cacheBean, data?.fragmentActivity)
    }
}
