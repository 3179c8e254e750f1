/*
 * Lists payment ways as a QRCodeCardListView driven by ScanPaywaysPresenter. onCreate attaches
 * this fragment as the presenter's IScanPayView and hands it the PayWaysInfo from arguments; the
 * presenter reports back through handleResult or handleError. A result goes to the callback set by
 * createWithArguments and then this screen is popped.
 */
package ctrip.android.pay.scan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantalio.spider.pay.scan.ScanPaywaysPresenter
import ctrip.android.basebusiness.utils.MessageUtil
import ctrip.android.pay.business.qrcode.view.QRCodeCardListView
import ctrip.android.pay.scan.viewmodel.MessageData
import ctrip.android.pay.scan.viewmodel.PayWaysInfo
import ctrip.android.pay.scan.viewmodel.PaywayWithCouponsInfo

class ScanPaywaysFragment : TypeFragmentManager.BaseTypeFragment<PayWaysInfo, PaywayWithCouponsInfo>(), IScanPayView {
    private val presenter: ScanPaywaysPresenter = ScanPaywaysPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached before the request data is given to the presenter.
        presenter.attachView(this)
        getViewData()?.let {
            presenter.dealWithRequestData(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // context!! throws if the fragment is not attached; the model and card list come from the
        // presenter after onCreate processed the data.
        val qrCodeCardListView =
            QRCodeCardListView(context!!, presenter.getModel(), presenter.onShowAgreementClick(), false)
        qrCodeCardListView.setCardsData(presenter.createCardList())
        return qrCodeCardListView
    }

    fun returnResult(result: PaywayWithCouponsInfo) {
        // The caller's callback runs before the pop, so the parent screen is updated while this
        // list is still on top.
        super.getCallBacker()?.onReturnData(result)
        val manager = activity?.supportFragmentManager
        manager?.popBackStack()
    }

    override fun getContextActivity() = activity

    override fun handleError(data: Any?) {
        // The cast is unchecked: anything other than MessageData throws ClassCastException.
        showError(data as MessageData)
    }

    override fun handleResult(data: Any?) {
        // Same rule: the presenter must pass a PaywayWithCouponsInfo here.
        returnResult(data as PaywayWithCouponsInfo)
    }

    fun showError(error: MessageData) {
        MessageUtil.showMessage(error.errorMessage)
    }
}
