/*
 * Shows a list of credit-card installment plans and sends the user's pick either to a half-screen
 * card picker or back to the caller. The companion factory stores the plans, card type, order
 * context and listeners in fields. onCreateView then sets up the title and a vertical list, builds
 * the presenter and adapter, and wires the back arrow. When a plan is picked, the presenter
 * matches the plan's supported card ids against the order's credit cards. A non-empty match opens
 * PayCardInstallmentHalfFragment; otherwise the callback receives the plan's bank name.
 */
package ctrip.android.pay.installment.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayCustomTitleView
import ctrip.android.pay.foundation.server.model.CardInstallmentModel
import ctrip.android.pay.installment.PayCardInstallmentContract
import ctrip.android.pay.installment.adapter.PayInstallmentTypeAdapter
import ctrip.android.pay.installment.listener.OnInstallmentTypeSelectedListener
import ctrip.android.pay.installment.presenter.PayCardInstallmentPresenter
import ctrip.android.pay.installment.presenter.PayInstallmentCallback
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.InstallWechatDialogUtil
import ctrip.android.pay.view.utils.DialogFragmentUtils
import ctrip.base.component.CtripBaseFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import com.lantalio.spider.pay.order.PayOrderContext

class PayCardInstallmentFragment : CtripBaseFragment(), PayCardInstallmentContract.PayCardInstallmentView {
    private lateinit var presenter: PayCardInstallmentPresenter
    private var titleView: PayCustomTitleView? = null
    private var recyclerView: RecyclerView? = null
    private var models: List<CardInstallmentModel>? = null
    private var cardType: String? = null
    private var orderInfo: PayOrderContext? = null
    private var bankSelectListener: OnBankSelectListener? = null
    private var callback: PayInstallmentCallback? = null

    companion object {
        /**
         * Values are assigned straight to fields rather than placed in the arguments Bundle, so
         * everything after this reads them from the instance.
         */
        fun create(models: List<CardInstallmentModel>?, cardType: String?, orderInfo: PayOrderContext?, bankSelectListener: OnBankSelectListener?, callback: PayInstallmentCallback?): PayCardInstallmentFragment {
            val fragment = PayCardInstallmentFragment()
            fragment.models = models
            fragment.cardType = cardType
            fragment.orderInfo = orderInfo
            fragment.bankSelectListener = bankSelectListener
            fragment.callback = callback
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.pay_cardinstallment_select_layout, null)
        initViews(rootView)
        // initAdapter must follow initViews because it assigns recyclerView's adapter. It also
        // creates the presenter that the selection listener uses later. initBackClick likewise
        // needs the titleView found by initViews.
        initAdapter()
        initBackClick()
        return rootView
    }

    private fun initPresenter() {
        presenter = PayCardInstallmentPresenter()
        presenter.attachView(this)
    }

    private fun initViews(rootView: View) {
        titleView = rootView.findViewById(R.id.pay_installment_title_view)
        recyclerView = rootView.findViewById(R.id.pay_installment_pay_types)
        titleView?.setTitle(getString(R.string.pay_credit_card_installment))
        titleView?.setBackSvgShow(0)
        titleView?.setCloseSvgVisibility(View.GONE)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
    }

    private fun initAdapter() {
        initPresenter()
        // With null models no adapter is built, and every later adapter call is skipped through
        // the safe calls.
        val adapter = models?.let { PayInstallmentTypeAdapter(cardInstallments = it, context = requireContext()) }
        adapter?.setCardType(cardType)
        // Each part defaults to 0 when any link in its chain is null.
        val orderAmount = orderInfo?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0L
        val useTravelMoney = orderInfo?.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee ?: 0L
        // The adapter gets the main order amount minus the travel money used. For example, 50000
        // minus 12000 passes 38000; with no travel money the full amount passes.
        adapter?.setOrderAmount(orderAmount.minus(useTravelMoney))
        adapter?.setOnInstallmentTypeSelectedListener(object : OnInstallmentTypeSelectedListener {
            override fun onInstallmentTypeSelected(cardInstallmentModel: CardInstallmentModel?) {
                // A null plan or missing id string becomes an empty string before matching.
                val supportCardInfoIds = cardInstallmentModel?.supportCardInfoIds ?: ""
                val list = presenter.lookForCardsFromInstallment(supportCardInfoIds, orderInfo?.creditCardList)
                // The half-screen picker opens only when at least one of the order's cards
                // supports the chosen plan.
                if (list != null && list.size > 0) {
                    val halfFragment = PayCardInstallmentHalfFragment.create(list, orderInfo, cardInstallmentModel,
                            bankSelectListener, object : CtripDialogHandleEvent {
                        // Runs once a card is picked in the half-screen sheet, returning to the
                        // previous fragment just as the back arrow does.
                        override fun callBack() {
                            InstallWechatDialogUtil.backPreFragment(activity as Activity?)
                        }
                    }, callback)
                    // Committed with state loss allowed, so the dialog can still be shown after
                    // the fragment's state has been saved.
                    DialogFragmentUtils.showDialogAllowingStateLoss(fragmentManager, halfFragment)
                } else {
                    // no matching card: hand the bank name back to the caller
                    callback?.callback(cardInstallmentModel?.bankName ?: "")
                }
            }

        })
        recyclerView?.adapter = adapter
    }

    private fun initBackClick() {
        titleView?.setBackSvgClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back arrow leaves through the same helper used after a card is chosen in the
                // half-screen sheet.
                InstallWechatDialogUtil.backPreFragment(activity as Activity?)
            }
        })
    }
}
