/*
 * Shows a bottom-anchored pane that lists payment ways and discounts, using a PayDeductionView
 * wrapped in a PayCardView; its title and companion tag depend on the type passed to newInstance.
 * The fragment registers itself as the view's listener for discount taps, provider taps, dialog
 * callbacks and order deduction. User actions in the list therefore come back here and are routed
 * to third-party signing, the fast-pay home, password setup, card binding or a rule description
 * page. Rule pages are opened through FastPayActivityRuleManager under the shared companion tag,
 * with trace ids read from mCacheBean. Build instances with newInstance so the mode fields and tag
 * are set before the view is created.
 */
package ctrip.android.pay.fastpay.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.function.activityrule.FastPayActivityRuleManager
import ctrip.android.pay.fastpay.listener.DiscountItemClickListener
import ctrip.android.pay.fastpay.listener.FastPayOrderDeductionListener
import ctrip.android.pay.fastpay.listener.OnProviderItemClickListener
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.viewholder.PayDiscountInfoHolder2
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder
import ctrip.android.pay.fastpay.widget.PayCardView
import ctrip.android.pay.fastpay.widget.PayDeductionView
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

class FastPayChangeCardHalfFragment() : PaymentBaseFastFragment(), DiscountItemClickListener, OnProviderItemClickListener, CtripDialogHandleEvent, FastPayOrderDeductionListener {
    /**
     * Mode of the pane; it picks the title in initView and is passed to PayDeductionView. The
     * value is kept only if newInstance sets it.
     */
    private var mType = PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT
    private var mDiscount: PDiscountInformationModel? = null
    private var mDiscountTitle: String? = null
    /**
     * True only when the discount's supportCatalogs equals 2, and false for a null discount; it is
     * passed to PayDeductionView.
     */
    private var mIsNeedAddCard = false

    companion object {
        /**
         * Lives in the companion, so every instance shares it and it holds the tag from the most
         * recent newInstance call.
         */
        private var FastPayChangeCardHalfFragment_TAG: String = ""

        /**
         * Copies the arguments into the new instance and also overwrites the shared tag. The title
         * falls back to an empty string when discount is null.
         */
        fun newInstance(type: Int, discount: PDiscountInformationModel? = null): FastPayChangeCardHalfFragment {
            val fragment = FastPayChangeCardHalfFragment()
            fragment.mType = type
            fragment.mDiscount = discount
            fragment.mDiscountTitle = discount?.discountTitle ?: ""
            fragment.mIsNeedAddCard = discount?.supportCatalogs == 2
            getTagByType(type)
            return fragment
        }

        fun getFastPayChangeCardHalfFragment_TAG(): String {
            return FastPayChangeCardHalfFragment_TAG
        }

        fun setFastPayChangeCardHalfFragment_TAG(tag: String) {
            FastPayChangeCardHalfFragment_TAG = tag
        }

        /**
         * Maps DEDUCTIONWAY to the change-card tag and ONYDISCOUNT to the discount-list tag; any
         * other type gets the pay-type-of-discount tag.
         */
        private fun getTagByType(type: Int) {
            when (type) {
                PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY ->
                    setFastPayChangeCardHalfFragment_TAG(PayFastConstant.CHANGECARDHALFFRAGMENT_TAG)
                PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT ->
                    setFastPayChangeCardHalfFragment_TAG(PayFastConstant.DISCOUNTLISTHALFFRAGMENT_TAG)
                else -> {
                    setFastPayChangeCardHalfFragment_TAG(PayFastConstant.PAYTYPEOFDISCOUNTFRAGMENT_TAG)
                }
            }
        }
    }

    /**
     * Does nothing for a null discount. Otherwise it opens the rule page for the discount's
     * promotionId, attaches trace ids and routes the page's use button back to useDiscount.
     */
    override fun goRuleDescriptionPage(discount: PDiscountInformationModel?, discountHolder: PayDiscountInfoHolder2?) {
        if (discount == null) {
            return
        }
        val fragment = FastPayActivityRuleManager.getInstant(FastPayChangeCardHalfFragment_TAG, discount.promotionId, activity?.supportFragmentManager)
        val viewModel = LogTraceViewModel()
        // Missing cache data falls back to 0L, an empty request id and business type 0, so the
        // trace model is always filled.
        val orderid = mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L
        viewModel.mOrderID = orderid //订单号
        val reqid = mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId ?: ""
        viewModel.mRequestID = reqid //请求ID
        val buzTypeEnum = mCacheBean?.busType ?: 0
        viewModel.mBuzTypeEnum = buzTypeEnum //业务线ID
        fragment.setLogTraceViewModel(viewModel)
        fragment.setToUseButtonClickedListener { view: View ->
            useDiscount(discount)
        }
        // Loading state is mirrored on both the pane's root view and the tapped holder, so each
        // shows and clears its spinner together.
        fragment.setLoadingListener(object : LoadingProgressListener {
            override fun showProgress() {
                onDiscountInfoLoading()
                discountHolder?.showPayInfoLoading()
            }

            override fun dismissProgress() {
                onDiscountInfoStopLoding()
                discountHolder?.stopPayInfoLoding()
            }

        })
        fragment.goRuleDescriptionPage()
    }

    /**
     * Same flow as the PayDiscountInfoHolder2 overload, but loading is shown on a
     * PayTypeInfoHolder.
     */
    override fun goRuleDescriptionPage(discount: PDiscountInformationModel?, payTypeHolder: PayTypeInfoHolder?) {
        if (discount == null) {
            return
        }
        val fragment = FastPayActivityRuleManager.getInstant(FastPayChangeCardHalfFragment_TAG, discount.promotionId, activity?.supportFragmentManager)
        val viewModel = LogTraceViewModel()
        val orderid = mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L
        viewModel.mOrderID = orderid //订单号
        val reqid = mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId ?: ""
        viewModel.mRequestID = reqid //请求ID
        val buzTypeEnum = mCacheBean?.busType ?: 0
        viewModel.mBuzTypeEnum = buzTypeEnum //业务线ID
        fragment.setLogTraceViewModel(viewModel)
        fragment.setToUseButtonClickedListener { view: View ->
            useDiscount(discount)
        }
        fragment.setLoadingListener(object : LoadingProgressListener {
            override fun showProgress() {
                onDiscountInfoLoading()
                payTypeHolder?.showPayInfoLoading()
            }

            override fun dismissProgress() {
                onDiscountInfoStopLoding()
                payTypeHolder?.stopPayInfoLoding()
            }
        })
        fragment.goRuleDescriptionPage()
    }

    override fun customTag(): String? {
        return FastPayChangeCardHalfFragment_TAG
    }

    override fun providerClick(provider: FastPayWayProvider, discount: PDiscountInformationModel?) {
        // Dispatches on the provider's selected pay type. Values with no branch are ignored.
        when (provider.selectPayType()) {
            128 ->
                clickThirdPaySign("AlipayQuick", discount)
            256 ->
                clickThirdPaySign("WechatQuick", discount)
            1 ->
                go2FastPayHome(discount, 1)
            // Only FastPayCardProviderImpl carries a card model; any other provider passes null.
            2 ->
                goFastPayHome(provider.selectPayType(), (provider as? FastPayCardProviderImpl)?.cardModel, discount)
            1024 ->
                go2FastPayHome(discount, 1024)
        }
    }

    /**
     * Sends the user to password setup only when the account explicitly has no ticket password and
     * isSamePayType returns false. A null account model makes the comparison false, so the flow
     * goes straight to goFastPayHome without a card.
     */
    private fun go2FastPayHome(discount: PDiscountInformationModel?, subPayType: Int) {
        if (mCacheBean?.accountInfoModel?.hasSetTicketPassword == false && !FastPayUtils.isSamePayType(mCacheBean, subPayType)) {
            (activity as? FastPayActivity)?.goToSetPayPassword(subPayType)
            return
        }
        goFastPayHome(subPayType, null, discount)
    }

    override fun callBack() {
        gotoBindCard()
    }

    /**
     * Requires an attached context and a non-null mCacheBean, because both are force-unwrapped.
     * The fragment is passed in several listener roles, so the view's events land back in this
     * class.
     */
    override fun initContentView(): View {
        val payWayView = PayDeductionView(context!!, mCacheBean, this, mType, this, mIsNeedAddCard,
                mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue, mDiscount, this).apply {
            setOnItemClickListener(this@FastPayChangeCardHalfFragment)
        }
        return PayCardView(context!!, payWayView)
    }

    override fun initParams() {
        // Disables the base fragment's bottom area for this pane.
        mIsHaveBottom = false
    }

    /**
     * 切换支付方式标题没有灰色分割线
     */
    override fun initView() {
        // Deduction mode takes its title from the front data and falls back to an empty string.
        // Discount-only mode uses a fixed string resource, and the other modes show the discount
        // title when one was set.
        if (mType == PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY) {
            mRootView?.titleView?.setLineVisibility(View.INVISIBLE)
            mRootView?.titleView?.setTitle(mCacheBean?.frontData?.selectPayMethodTitle ?: "")
        } else if (mType == PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT) {
            mRootView?.titleView?.setTitle(getString(R.string.pay_fast_pay_use_card))
        } else {
            mDiscountTitle?.let {
                mRootView?.titleView?.setTitle(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            // A content height of 0 means wrap the content; any other value is used as a fixed
            // pixel height. Bottom gravity plus the top margin keep the pane pinned to the bottom
            // of the parent.
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, if (getContentHeight() == 0) FrameLayout.LayoutParams.WRAP_CONTENT else getContentHeight())
            params.topMargin = getContentTopMargin()
            params.gravity = Gravity.BOTTOM
            it.layoutParams = params
        }
        return view
    }

    /**
     * Selecting a discount leads to the same card-binding flow as the dialog callBack.
     */
    override fun onDiscountSelectListener() {
        gotoBindCard()
    }

    override fun onDiscountInfoLoading() {
        // Toggles the loading state of the root view; the rule page loading listeners above call
        // this method and its counterpart.
        mRootView?.isLoading = true
    }

    override fun onDiscountInfoStopLoding() {
        mRootView?.isLoading = false
    }

    override fun goOrderDeductionPage() {
        // Hybrid listener setup happens only when the host is a FastPayActivity; any other host
        // makes this a no-op.
        if (activity is FastPayActivity) {
            (activity as FastPayActivity).initHybridListener()
        }
    }
}
