/*
 * Shows an order's title, main amount and an optional secondary-amount note in a payment header,
 * and opens an order-detail page when that header is tapped. initView inflates the layout, looks
 * up its child views, fills the amounts through setOrderSummary, then decides through
 * setPayOrderAdditionalInfoView whether the detail entry is shown. Afterwards, discount changes
 * from either the activity-scoped PayOrdinaryViewModel or updateView recompute the reduced amount
 * from mCacheBean and animate payAmountView. All of these paths read and write the same
 * mCacheBean, so initView must run before any of them has views to update.
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ctrip.ubt.mobile.util.PxDipUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PriceUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.commonview.PayAmountView
import ctrip.android.pay.view.sdk.ordinarypay.OrderInfoDiscountUtil
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayOrdinaryViewModel

import java.util.HashMap

/**
 * Holds the views of the ordinary-pay order header; every view field stays null until initView
 * runs.
 */
class OrdinaryOrderInfoViewHolder(val context: Context?, val viewStub: ViewStub?, var mCacheBean: PaymentCacheBean?, val payOrdinaryHead: LinearLayout) : OrderInfoViewHolder() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var tvPriceExplain: TextView? = null
    var tvAddtionInfo: TextView? = null
    var llOrderdeitl: LinearLayout? = null
    var tvAddtionInfoShow: TextView? = null
    var llAdditionInfoArrow: LinearLayout? = null
    var orderAdditionalInfoView: LinearLayout? = null
    var payAmountView: PayAmountView? = null
    private val layoutResource: Int = R.layout.payv2_type_ordinary_amount_orderdetail_v2
    /**
     * Filled by getLocationInWindow with the arrow's window x and y in pixels; only index 1 is
     * read.
     */
    var location: IntArray? = intArrayOf(0, 0)
    private var orderDetailKeyClickListener: (() -> Unit)? = null

    init {
        // Tap handler for the detail row: it logs a trace with the order's trace extras, then
        // opens the detail page.
        orderDetailKeyClickListener = {
            PayLogUtil.logTrace("c_pay_newtitle_orderdetail", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any>)
            jumpToDetailInfoDialog()
        }
    }

    private fun initOrderObserver() {
        // When PatchProxy reports the call as supported, the method returns without running its
        // own body; every method below starts with the same check.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23883, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The observer is only registered when the context is a FragmentActivity; with any other
        // context, discount changes reach this view only through updateView.
        val lifecycleOwner = context as? FragmentActivity
        lifecycleOwner?.let {
            // The ViewModel is scoped to the activity, so other code in the same activity that
            // posts orderNeedChange reaches this observer.
            val payOrdinaryViewModel = ViewModelProvider(it).get(PayOrdinaryViewModel::class.java)
            payOrdinaryViewModel.orderNeedChange.observe(it, Observer {
                var discountDesc = OrderInfoDiscountUtil(mCacheBean).getReduceDesc()
                // The flag is true only for a non-blank description; the !! throws if mCacheBean
                // was set to null.
                mCacheBean!!.orderInfoModel.showDiscountDesc = !discountDesc.isBlank()
                payAmountView?.excuteAmountChangeAnim(OrderInfoDiscountUtil(mCacheBean).getReducedOrderAmount(), discountDesc)
            })
        }
    }

    private fun jumpToDetailInfoDialog() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23887, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Measured at tap time, so the value reflects the current scroll position.
        llAdditionInfoArrow?.getLocationInWindow(location)
        PayTypeFragmentUtil.saveOrderSummaryInfo(mCacheBean)

        val lifecycleOwner: FragmentActivity? = context as? FragmentActivity
        // Pixels are divided by density to give dp, for example 300 px at density 3.0 gives 100; a
        // null location gives 0.
        PayTypeFragmentUtil.go2CRNOrderDetailPage(lifecycleOwner, ((location?.get(1)?.toFloat()?: 0f) / PxDipUtil.getDesity(context)).toInt(), mCacheBean?.orderInfoModel?.payOrderCommModel)
    }

    /**
     * Returns null until initView has inflated the layout.
     */
    override fun getView(): View? {
        return orderAdditionalInfoView
    }

    override fun initView(): View? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23882, arrayOf<Class<*>>(), View::class.java)
        if (result.isSupported) {
            return result.result as View?
        }
        // The layout resource must be set before inflate; the stub then replaces itself in its
        // parent, while the fallback inflates without a parent, which leaves attaching the view to
        // the caller.
        if (viewStub != null) {
            // 创建addition info view
            viewStub.layoutResource = layoutResource
            // If the inflated root is not a LinearLayout, the field stays null and every lookup
            // below yields null.
            orderAdditionalInfoView = viewStub?.inflate() as? LinearLayout
        } else {
            orderAdditionalInfoView = LayoutInflater.from(context).inflate(layoutResource, null) as LinearLayout
        }
        payAmountView = orderAdditionalInfoView?.findViewById(R.id.payv2_tvTotalPrice)
        tvPriceExplain = orderAdditionalInfoView?.findViewById(R.id.payv2_tvPriceExplain)
        llOrderdeitl = orderAdditionalInfoView?.findViewById(R.id.payv2_llOrderdeitl)
        tvAddtionInfo = orderAdditionalInfoView?.findViewById(R.id.payv2_tvAddtionInfo)
        tvAddtionInfoShow = orderAdditionalInfoView?.findViewById(R.id.payv2_tvAddtionInfoShow)
        llAdditionInfoArrow = orderAdditionalInfoView?.findViewById(R.id.payv2_llAddtionInfoShow)
        // Order matters: summary and visibility need the views found above, and the observer is
        // added last so it never animates an unset view.
        setOrderSummary()
        setPayOrderAdditionalInfoView()
        initOrderObserver()
        return orderAdditionalInfoView
    }

    override fun judgePayOrderAdditionalInfo(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23888, arrayOf<Class<*>>(), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // 无标题或者无金额直接隐藏
        if (mCacheBean?.displayTitle.isNullOrEmpty() || mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValueForDisplay.isNullOrEmpty()) {
            refreshAdditionalInfoViewVisibility(View.GONE)
            return false
        }
        return true
    }

    /**
     * Intentionally does nothing for this holder.
     */
    override fun refreshView() {
    }

    override fun refreshAdditionalInfoViewVisibility(visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(visibility), this, changeQuickRedirect, false, 23886, arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupported) {
            return
        }
        llAdditionInfoArrow?.visibility = visibility
        // The listener is attached only when showing; passing GONE later hides the arrow but
        // leaves any earlier listener on the row.
        if(visibility == View.VISIBLE) {
            PayTypeFragmentUtil.saveOrderSummaryInfo(mCacheBean)
            llOrderdeitl?.setOnClickListener { orderDetailKeyClickListener?.invoke() }
        }
    }

    override fun setOrderSummary() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23885, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        tvAddtionInfo?.text = mCacheBean?.orderInfoModel?.orderTitle

        var mainPrice = mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue
        var mainCurrencyFormat = CharsHelper.getFormatCurrency(mCacheBean?.orderInfoModel?.mainCurrency)
        var slavePrice = mCacheBean?.orderInfoModel?.slaveOrderAmount?.priceValue
        var slaveCurrencyFormat = PriceUtil.formatCNYCurrency(mCacheBean?.orderInfoModel?.slaveCurrency)

        var textSizeSmall = R.style.pay_text_24_333333
        var textSizeMid = R.style.pay_text_24_333333_bold
        var textSizeBig= R.style.pay_text_39_333333_bold
        // A missing main price is shown as 0.
        payAmountView?.initAmountView(mainPrice?:0L, mainCurrencyFormat ,textSizeSmall, textSizeMid, textSizeBig)

        // slaveamount有值时会有一个说明条文案
        slavePrice = if ((slavePrice ?: 0L) > 0L) {slavePrice} else null

        slavePrice?.run {
            tvPriceExplain?.visibility = View.VISIBLE
            // The secondary currency prefix is joined to the decimal form of the amount and
            // inserted into the localized template.
            tvPriceExplain?.setText(String.format(PayResourcesUtil.getString(R.string.pay_order_detail_slaveAmount_info), "$slaveCurrencyFormat${PayAmountUtils.toDecimalString(this)}"))
        }
        // The check reads the view's current visibility, so without a secondary amount it follows
        // whatever visibility the layout already has; a visible note makes the header 120 dp tall,
        // otherwise 100 dp.
        if(tvPriceExplain?.visibility == View.VISIBLE) {
            payOrdinaryHead?.run {
                // Height is only changed when the header's params are LinearLayout params.
                var params = this.layoutParams as? LinearLayout.LayoutParams
                params?.height = ViewUtil.dp2px(120)
                params?.let { this.layoutParams = it }
            }
        } else {
            payOrdinaryHead?.run {
                var params = this.layoutParams as? LinearLayout.LayoutParams
                params?.height = ViewUtil.dp2px(100)
                params?.let { this.layoutParams = it }
            }
        }
    }

    fun setPayOrderAdditionalInfoView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23884, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The detail entry is made visible only when both a title and a display price exist.
        if (judgePayOrderAdditionalInfo()) {
            refreshAdditionalInfoViewVisibility(View.VISIBLE)
        }
    }

    override fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf(o, payInfoModel), this, changeQuickRedirect, false, 23889, arrayOf<Class<*>>(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java), Void.TYPE).isSupported) {
            return
        }
        // Stage selections under the installment type are ignored here.
        if(o?.event == "TAKE_SPEND_SELECT_STAGES") return
        // For any pay type other than TAKE_SPEND, the reduced amount is recomputed and animated
        // right away; the !! throws if mCacheBean is null.
        if(!PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
            var discountDesc = OrderInfoDiscountUtil(mCacheBean).getReduceDesc()
            mCacheBean!!.orderInfoModel.showDiscountDesc = !discountDesc.isBlank()
            payAmountView?.excuteAmountChangeAnim(OrderInfoDiscountUtil(mCacheBean).getReducedOrderAmount(), discountDesc)
            return
        }
        // For TAKE_SPEND, the amount animates only once stage data has finished loading, either on
        // this event or from an earlier load.
        if(o?.event == "TAKE_SPEND_LOAD_COMPLETE" || mCacheBean?.stageInfoModel?.hasLoadedStageAgo == true) {
            var discountDesc = OrderInfoDiscountUtil(mCacheBean).getReduceDesc()
            mCacheBean!!.orderInfoModel.showDiscountDesc = !discountDesc.isBlank()
            payAmountView?.excuteAmountChangeAnim(OrderInfoDiscountUtil(mCacheBean).getReducedOrderAmount(), discountDesc)
        }
    }

}
