/*
 * Shows a half-screen list of digital currency pay options, lets the user choose one with its
 * discount, and updates the submit button amount to match. On creation it logs the page view and
 * builds a DigitalCurrencyPresenter. initView registers the presenter as an observer, asks it for
 * the option list, then builds the title, bottom button, listeners and list. The list reaches
 * payList only through acceptData. A tap on a row changes only local state and the cacheBean's
 * selected view model; the chosen discount is written to discountCacheModel only when the bottom
 * button is tapped, and closing clears it to null.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.fragment.view.PayCustomTitleView
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.DigitalCurrencyPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.IDigitalCurrencyView
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PayPageEnum
import ctrip.android.pay.view.utils.getPaySubmitButtonText
import ctrip.android.pay.view.viewmodel.PayTypeClickAdapter
import ctrip.android.pay.view.viewmodel.PayTypeLinearLayout
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayDigitalCurrencyHalfFragment : PaymentBaseFragment(), IDigitalCurrencyView {

    private lateinit var mPayTypeLinearLayout: PayTypeLinearLayout
    private var mOnItemClickListener: PayTypeClickAdapter? = null
    private var cacheBean: PaymentCacheBean? = null
    private var selectBankCode: String? = null
    private var payList: ArrayList<PayTypeModel>? = null
    private var ctripDialogHandleEvent: CtripDialogHandleEvent? = null
    private var priceChanged: Boolean = false
    private var selectDiscountInfo: PayDiscountInfo? = null
    private lateinit var presenter: DigitalCurrencyPresenter


    companion object {

        /**
         * Stores the cache bean and dialog handler on the new instance; the handler's callBack is
         * what the bottom button and submitPay use to finish the selection.
         */
        fun newInstance(cacheBean: PaymentCacheBean?, ctripDialogHandleEvent: CtripDialogHandleEvent): PayDigitalCurrencyHalfFragment {
            val f = PayDigitalCurrencyHalfFragment()
            f.cacheBean = cacheBean
            f.priceChanged = PayUtil.isUsedWallet(cacheBean)
            f.ctripDialogHandleEvent = ctripDialogHandleEvent
            return f
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        addLog()
        return view
    }

    /**
     * Starts from the row already marked selected, so the button text and cached view model match
     * the list. With no selected row, a null bank code is passed to getDigitalCurrencyPayViewModel
     * and no discount is applied.
     */
    private fun initBottomView() {
        //设置左下角按钮样式，文案
        val bottomView: View = mRootView?.bottomView ?: return
        val selectedDiscountModel: PayTypeModel? = payList?.firstOrNull { it.isSelected }
        cacheBean!!.selectDCPayViewModel = cacheBean!!.getDigitalCurrencyPayViewModel(selectedDiscountModel?.bankCode)
        selectDiscountInfo = selectedDiscountModel?.discountInformationModel
        setBottomViewText()

        PayViewUtil.setBottomMargin(bottomView, ViewUtil.dp2px(20f))
        // Commits the locally chosen discount to the shared cache before handing control back
        // through the dialog callback.
        bottomView.setOnClickListener {
            setCurrentDiscount(selectDiscountInfo)
            ctripDialogHandleEvent?.callBack()
            PayLogUtil.logTrace("c_pay_ecny_select_pay", getLogMap())
        }
    }

    /**
     * Builds the button label from the title, the order's main currency and the amount after the
     * selected discount.
     */
    private fun setBottomViewText() {
        val textView: PayBottomView = mRootView?.bottomView ?: return
        val title = cacheBean?.digitalCurrencyViewModel?.title ?: ""
        textView.setTextView(getPaySubmitButtonText(title, cacheBean!!.orderInfoModel.mainCurrency, updateAmount()))
    }

    /**
     * Sends two exposure traces over the same map. brandId joins every bank code with "|", so a
     * null code is written as "null". brandId2 writes "$" for a null code, and promotionId writes
     * "$" for a missing promotion. For codes A, null, B, brandId is "A|null|B" and brandId2 is
     * "A|$|B". The second trace overwrites brandId in the shared map.
     */
    private fun addLog() {
        //日志，支付方式曝光事件
        if (!CommonUtil.isListEmpty(payList)) {
            val hashMap: HashMap<String, Any>? = getLogMap()
            val brandId = StringBuilder()
            val brandId2 = StringBuilder()
            val promotionId = StringBuilder()
            payList?.forEachIndexed { index, it ->
                if (index != 0) brandId.append("|")
                if (brandId2.isNotBlank()) brandId2.append("|")
                brandId.append(it.bankCode)
                brandId2.append(it.bankCode ?: "$")
                promotionId.append(it.discountInformationModel?.promotionId ?: "$")
            }

            hashMap?.put("brandId", brandId)
            PayLogUtil.logTrace("c_pay_ecny_select_payment", hashMap)

            if (brandId2.isNotBlank()) {
                hashMap?.put("brandId", brandId2)
                hashMap?.put("promotionid", promotionId)
                PayLogUtil.logTrace("c_pay_ecny_select_promotion_show", hashMap)
            }
        }
    }

    /**
     * Asks the base fragment for a bottom area laid out with bottomLayoutParams.
     */
    override fun initParams() {
        mIsHaveBottom = true
        mBottomLayoutParams = bottomLayoutParams
    }

    /**
     * Full width and 48dp tall, aligned to the parent bottom, with a 20dp top margin and 15dp
     * margins on the other sides.
     */
    private val bottomLayoutParams: RelativeLayout.LayoutParams
        get() {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
            .MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48))
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id
                    .pay_custom_content_view_id)
            params.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            params.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            params.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            params.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            return params
        }

    override fun initContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.payv2_digital_currency_layout_v2, null) as PayMaxHeightLinearLayout
        mPayTypeLinearLayout = Views.findViewById(view, R.id.payv2_type_linearlayout)
        return view
    }

    /**
     * The order matters: the list must be requested first, because the bottom view reads the
     * selected row from payList and setData draws that same list.
     */
    override fun initView() {
        UpdateSelectPayDataObservable.addObserver(presenter)
        presenter.getDigitalCurrencyModelList(cacheBean, selectBankCode)
        initTitleView()
        initBottomView()
        initListener()
        //设置UI
        setData()
    }

    private fun initTitleView() {
        val titleView: PayCustomTitleView = mRootView?.titleView ?: return
        val title = cacheBean?.digitalCurrencyViewModel?.title ?: ""
        titleView.setTitle(title)
        val tip = cacheBean?.digitalCurrencyViewModel?.tip
        // The right-hand text is shown only when there is a non-blank tip, which its click then
        // opens as an H5 half screen page.
        titleView.setCustomViewRightTextView(if (tip.isNullOrBlank()) View.GONE else View.VISIBLE)
        titleView.setCustomViewClickListener {
            val logMap = PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
            logMap["page_key"] = "c_pay_ecny_promotion"
            logMap["close_key"] = "c_pay_ecny_promotion_close"
            PayTypeFragmentUtil.go2CouponBackH5HalfFragment(fragmentManager, OrdinaryPayThirdUtils.getDCTitle(cacheBean),
                    cacheBean?.digitalCurrencyViewModel?.tip,
                    PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity)), logMap)
            PayLogUtil.logTrace("c_pay_ecny_select_detail", getLogMap())
        }

        titleView.setLineVisibility(View.GONE)

        // Closing drops any discount from the shared cache, so a later flow sees no discount from
        // this screen.
        titleView.setCloseSvgClickListener {
            clickCloseIcon()
            PayLogUtil.logTrace("c_pay_ecny_select_close", getLogMap())
            setCurrentDiscount(null)
        }

    }

    private fun setCurrentDiscount(discountInfo: PayDiscountInfo?) {
        cacheBean?.discountCacheModel?.currentDiscountModel = discountInfo
    }

    private fun initListener() {
        //选择添加Item点击事件
        mPayTypeLinearLayout.setOnItemClickListener(object : PayTypeClickAdapter() {
            // Ignores taps once the activity is gone. Otherwise it records the row's discount and
            // bank code and refreshes the button amount, but it does not touch discountCacheModel.
            override fun onItemClick(view: View, item: PayTypeModel?) {
                if (activity == null || activity!!.isDestroyed) {
                    return
                }
                selectDiscountInfo = item?.discountInformationModel
                selectBankCode = item?.bankCode
                cacheBean!!.selectDCPayViewModel = cacheBean!!.getDigitalCurrencyPayViewModel(item?.bankCode)
                setBottomViewText()
            }

            // Logs the rule click and then opens either the native description page, when the
            // option's extendModel URL is blank, or that URL in an H5 half screen page.
            override fun onRuleCilck(view: View, item: PayTypeModel?) {
                super.onRuleCilck(view, item)
                val payDetailViewModel = cacheBean!!.getDigitalCurrencyPayViewModel(item?.bankCode)
                item?.apply {
                    val logMap = getLogMap()
                    logMap?.put("brandId", "" + item.bankCode)
                    logMap?.put("promotionid", item.discountInformationModel?.promotionId ?: "")
                    PayLogUtil.logTrace("c_pay_ecny_select_promotion_click", logMap)
                }

                if (payDetailViewModel.extendModel.url.isBlank()) {
                    OrdinaryPayUtil.goToDescriptionFragment(cacheBean, activity, item, {})
                } else {
                    val logMap = PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
                    logMap["page_key"] = "c_pay_ecny_promotiondetail"
                    logMap["close_key"] = "c_pay_ecny_promotiondetail_back"
                    PayTypeFragmentUtil.go2CouponBackH5HalfFragment(fragmentManager, "活动规则",
                            payDetailViewModel.extendModel.url,
                            PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity)), logMap)

                }
            }
        })
    }

    private fun setData() {
        mPayTypeLinearLayout.setData(payList, cacheBean!!, fragmentManager, PayPageEnum.DIGITAL_CURRENCY)
    }

    /**
     * Starts from the gift card page's still-to-pay price and subtracts the DiscountUtils amount
     * only for discount types 1 and 3. Any other type, or no discount, leaves the price unchanged.
     * For example, 10000 with a type 1 discount worth 500 gives 9500.
     */
    private fun updateAmount(): Long {
        var amount = cacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue
        selectDiscountInfo?.let {
            when (it.discountType) {
                1, 3 -> amount -= DiscountUtils.getDiscountAmount(cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue, it)
            }
        }
        return amount
    }

    /**
     * This is the only assignment of payList, which addLog, initBottomView, setData and
     * reSetDiscount all read.
     */
    override fun acceptData(digitalCurrencyList: ArrayList<PayTypeModel>) {
        payList = digitalCurrencyList
    }

    override fun getContentHeight(): Int = PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity))

    /**
     * Unregisters the presenter that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        UpdateSelectPayDataObservable.deleteObserver(presenter)
    }

    /**
     * The safe cast returns null if the trace map is not a HashMap, which is why callers use
     * ?.put.
     */
    fun getLogMap(): HashMap<String, Any>? {
        return PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayLogUtil.logPage("c_pay_ecny_select", getLogMap(), ViewUtil.findPageviewIdentify(this))
        presenter = DigitalCurrencyPresenter(this)
    }

    /**
     * Replaces the selected row's discount with the one now in the shared cache and sets its rule
     * text to that discount's title, or "" when there is none. It then redraws the list and
     * rebuilds the button.
     */
    override fun reSetDiscount() {
        payList?.forEach {
            if (it.isSelected) {
                val currentDiscountModel = cacheBean?.discountCacheModel?.currentDiscountModel
                it.discountInformationModel = currentDiscountModel
                it.rule = it.discountInformationModel?.discountTitle ?: ""
                selectDiscountInfo = it.discountInformationModel
            }
        }
        setData()
        initBottomView()
    }

    /**
     * Runs the whole initView sequence again, including observer registration and the list
     * request.
     */
    override fun updateView() {
        initView()
    }

    fun setOnItemClickListener(itemClickListener: PayTypeClickAdapter) {
        mOnItemClickListener = itemClickListener
    }

    fun submitPay() {
        ctripDialogHandleEvent?.callBack()
    }
}
