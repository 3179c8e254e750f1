/*
 * Half-screen sheet that lists the credit cards usable for one installment plan and reports the
 * chosen card. The factory fills the fields. initContentView then builds the info view and a
 * presenter from the order context, plan description, bank name and a card list that DataUtil
 * derives from the order and candidate cards. When a card is chosen, the bank listener receives
 * it, the sheet closes, and then the dialog event runs.
 */
package ctrip.android.pay.installment.fragment

import android.view.View

import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.server.model.CardInstallmentModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.installment.listener.OnCreditCardSelectedListener
import ctrip.android.pay.installment.presenter.PayInstallmentCallback
import ctrip.android.pay.installment.view.PayCardInstallmentInfoView
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.utils.DataUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.DeviceUtil
import com.lantalio.spider.pay.installment.PayCardInstallmentInfoPresenter
import com.lantalio.spider.pay.order.PayOrderContext

class PayCardInstallmentHalfFragment : PayBaseHalfScreenFragment() {

    private var creditCardModels: List<CreditCardViewItemModel>? = null
    private var presenter: PayCardInstallmentInfoPresenter? = null
    private var orderInfo: PayOrderContext? = null
    private var cardInstallmentModel: CardInstallmentModel? = null
    private var bankSelectListener: OnBankSelectListener? = null
    private var dialogEvent: CtripDialogHandleEvent? = null
    private var callback: PayInstallmentCallback? = null

    companion object {
        fun create(models: List<CreditCardViewItemModel>?, orderContext: PayOrderContext?
                   , model: CardInstallmentModel?, listener: OnBankSelectListener?
                   , handleEvent: CtripDialogHandleEvent?, callback: PayInstallmentCallback?): PayCardInstallmentHalfFragment {
            val halfFragment = PayCardInstallmentHalfFragment()
            halfFragment.creditCardModels = models
            halfFragment.orderInfo = orderContext
            halfFragment.cardInstallmentModel = model
            halfFragment.bankSelectListener = listener
            halfFragment.dialogEvent = handleEvent
            halfFragment.callback = callback
            return halfFragment
        }
    }

    override fun initContentView(): View {
        // context!! throws if the fragment is not attached, and the orderInfo!! below throws when
        // the factory received a null order context.
        val contentView = PayCardInstallmentInfoView(context!!)
        val presenter = PayCardInstallmentInfoPresenter(contentView,
                orderInfo, cardInstallmentModel?.desc, object : OnCreditCardSelectedListener {
            override fun onCreditCardSelected(creditCardModel: CreditCardViewItemModel?) {
                // The card goes to the listener first, then the sheet closes, and only then does
                // the caller's dialog event run. In PayCardInstallmentFragment that event goes
                // back to the previous fragment.
                bankSelectListener?.onBankSelected(creditCardModel, false, null)
                clickCloseIcon()
                dialogEvent?.callBack()
            }

        }, callback, cardInstallmentModel?.bankName ?: ""
                , DataUtil.createPayInstallmentCardList(orderInfo!!, creditCardModels), activity, fragmentManager)
        // The field and the local refer to the same presenter instance.
        this.presenter = presenter
        return contentView
    }

    override fun getContentHeight(): Int {
        // Fixed 603 dp height, converted to pixels for the device's density.
        return DeviceUtil.getPixelFromDip(603f)
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initView() {
        val mRootView = mRootView
        val titleView = mRootView?.titleView
        if (titleView != null) {
            // The title joins the bank name, the guarantee string and "分期" with spaces. String
            // concatenation turns a null bank name into the text "null".
            titleView.setTitle(cardInstallmentModel?.bankName + " " + getString(R.string.guarantee_creditcard)
                    + " " + "分期");
            titleView.setLineVisibility(View.GONE)
        }
    }
}
