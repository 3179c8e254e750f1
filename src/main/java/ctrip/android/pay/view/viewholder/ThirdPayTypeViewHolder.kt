/*
 * Builds and drives the third-party payment section of a checkout list, backed by a shared
 * PaymentCacheBean and a ThirdPayTypeManager that produces the item models. initView runs the
 * setup: it requests cash-flow info when cash is supported, adds the expand entry, fills the list
 * through updateRecyclerPayData and wires item clicks to selectView. Selecting an item updates the
 * cached discount, then publishes ISSELECT_EVENT through UpdateSelectPayDataObservable. updateView
 * receives events and clears or restores the selection, toggles availability, or refreshes the
 * coupon display. The fold flag is kept both here and in the manager, and setFold changes the two
 * together.
 */
package ctrip.android.pay.view.viewholder

import android.view.View

import androidx.core.content.ContextCompat

import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.manager.ThirdPayTypeManager
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.PayTypeViewHelper
import ctrip.android.pay.view.iview.IThirdPayView
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.needIntercepView
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayTypeClickAdapter
import ctrip.foundation.FoundationContextHolder

import java.util.HashMap

/**
 * @description 三方支付
 */
class ThirdPayTypeViewHolder(val mCacheBean: PaymentCacheBean?,
                             private val payData: IPayInterceptor.Data)
    : PayTypeViewHelper(false), IPayBaseViewHolder, IThirdPayView {

    /**
     * This holder is handed to the manager as its IThirdPayView.
     */
    private val thirdManager = ThirdPayTypeManager(payData, this)

    /** 当前选中的支付方式 */
    private var currentSelected: PayTypeModel? = null
    /** 当前是否是收缩状态 */
    private var isFold = false

    /**
     * Only this field is set here, not thirdManager.isFold; buildPayTypes receives the flag as an
     * argument instead.
     */
    init {
        //有隐藏的支付方式时默认收起
        isFold = !mCacheBean?.thirdHideList.isNullOrEmpty()
    }

    /**
     * Both entries share one listener that expands every method.
     */
    private fun addMoreView() {
        if (mCacheBean?.thirdHideList.isNullOrEmpty())
            return

        val listener = View.OnClickListener { view ->
            expandAllThirdView()
        }

        if (mCacheBean?.thirdShowList.isNullOrEmpty() && !mCacheBean?.thirdHideList.isNullOrEmpty()) { //没有展示的支付方式时只显示底部入口
            linearBottom.visibility = View.VISIBLE
            linearBottom.setOnClickListener(listener)
            return
        }

        // Otherwise the inline row under the visible items is used, styled with a grey right
        // arrow.
        linearMore.visibility = View.VISIBLE
        tvMore.text = "其它支付方式"
        svgMore.setSvgPaintColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_999999))
        svgMore.setSvgSrc(R.raw.pay_arraw_right, FoundationContextHolder.context)
        linearMore.setOnClickListener(listener)
    }

    /**
     * Clears both the model flag and the view state, so a later selection starts from nothing
     * selected.
     */
    private fun clearSelected() {
        currentSelected?.isSelected = false
        currentSelected = null
        payTypeView.clearSelectState()
    }

    private fun selectView(payTypeModel: PayTypeModel?) {
        // An intercepted click stops here, with no log, no discount change and no event.
        if (thirdManager.needInterceptClick(payTypeModel)) {
            return
        }
        //统计一下
        OrdinaryPayUtil.onClickPayType(payTypeModel?.payInfoModel?.brandId ?: "",
                PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any?>)
        // This runs before the event is published, so the cached discount already matches the new
        // item when the event goes out.
        updateThirdInfo(payTypeModel)
        //通知收银台变化
        UpdateSelectPayDataObservable.event = "ISSELECT_EVENT"
        // The event field is set first because updateView switches on it. For ISSELECT_EVENT this
        // holder clears its selection and, for a third-party type, passes the model to
        // updateSelected.
        UpdateSelectPayDataObservable.updateSelectPayData(payData.paymentCacheBean,
                        payTypeModel?.payInfoModel)
    }

    /**
     * 获取现金流信息服务
     */
    private fun sendGetCashPayNoticeService() {
        if(mCacheBean == null) {
            return
        }
        if (PaymentType.containPayType(mCacheBean.supportPayType, PaymentType.CASH)) {
            // The request is sent with an empty OrderSubmitPaymentModel.
            PaymentSOTPClient.sendQuerySubPayInfo(mCacheBean, mCacheBean.busType,
                    OrderSubmitPaymentModel(), 3)
        }
    }

    /**
     * expandAllThirdView is the only caller and passes false, so the list only goes from folded to
     * expanded.
     */
    private fun setFold(value: Boolean) {
        thirdManager.isFold = value
        isFold = value
    }

    /**
     * This also records currentSelected. When several items match, the last one wins. When none
     * match, an earlier value is not reset.
     */
    private fun setSelectState(showPayTypeList: List<PayTypeModel>?) {
        showPayTypeList?.forEach {
            // An item is selected only when the cached selected type contains its type and the
            // view model for its own type is not marked isMaintain = true. A null isMaintain
            // counts as available, and missing types count as 0.
            it.isSelected = PaymentType.containPayType(payData.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0,
                    it.payInfoModel?.selectPayType ?: 0) && payData.paymentCacheBean?.getThirdPayViewModelByPayType(it.payInfoModel?.selectPayType ?: 0, it.payInfoModel?.brandId)?.isMaintain != true
            if (it.isSelected) {
                currentSelected = it
            }

            if (it.payInfoModel?.selectPayType == 1048576) { //ECNY曝光
                PayLogUtil.logTrace("c_pay_ecny_show", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any?>)
            }
        }
    }

    override fun expandAllThirdView() {
        setFold(false)
        linearBottom.visibility = View.GONE
        linearMore.visibility = View.GONE
        PayLogUtil.logTrace("c_pay_all_thirdpay", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        // The list is rebuilt with isFold now false.
        updateRecyclerPayData(thirdManager.buildPayTypes(isFold))
    }

    override fun getView(): View? {
        return payTypeView
    }

    override fun initView(): View? {
        ViewUtil.setLinearMarginTop(linearRoot, PayViewUtil.dip2Pixel(4))
        val radius = PayViewUtil.dip2Pixel(6).toFloat()
        // The lookup may return null, so the radius is applied only when the round layout exists.
        val layout = payTypeView.payTypeView.findViewById<RoundLinearLayout>(R.id.payv2_round_layout)
        layout?.setRadius(radius, radius, radius, radius)
        //获取现金流信息服务
        sendGetCashPayNoticeService()
        addMoreView()
        updateRecyclerPayData(thirdManager.buildPayTypes(isFold))
        // currentSelected was just set by setSelectState during updateRecyclerPayData, so this
        // replays the cached choice and publishes ISSELECT_EVENT. With no match it is called with
        // null.
        selectView(currentSelected)
        payTypeView.setOnItemClickListener(object : PayTypeClickAdapter() {
            override fun onRuleCilck(view: View, payTypeModel: PayTypeModel?) {
                thirdManager.goToRulePage(payTypeModel)
            }

            override fun onItemClick(view: View, payTypeModel: PayTypeModel?) {
                selectView(payTypeModel)
            }

            // The decision is made per item, from whether a gift card is used and from the item's
            // selectPayType.
            override fun needInterceptClickItem(position: Int, payTypeModel: PayTypeModel?): Boolean{
                return  needIntercepView(OrdinaryPayUtil.isUsedGiftCard(mCacheBean), payTypeModel?.payInfoModel?.selectPayType)
            }

        })
        //积分抵扣已开启时三方支付置为不可用
        if (mCacheBean?.payTripPointInfo?.infoModelV2?.status == 1) {
            // This runs after the list is built, so the manager receives the item that
            // setSelectState marked.
            thirdManager.updateThirdUnvalible(currentSelected)
        }
        // A null result means no section when both lists are empty, even though the view has
        // already been set up.
        if (!mCacheBean?.thirdShowList.isNullOrEmpty() || !mCacheBean?.thirdHideList.isNullOrEmpty()) {
            return payTypeView
        }
        return null
    }

    override fun refreshView() {
        payTypeView.clearSelectState()
    }

    /**
     * Selection flags are set on the models before they reach the view, so items render with their
     * selected state.
     */
    override fun updateRecyclerPayData(thirdPayData: List<PayTypeModel>?) {
        setSelectState(thirdPayData)
        //更新列表item数据
        payTypeView.setData(thirdPayData, payData.paymentCacheBean)
    }

    override fun updateThirdInfo(payTypeModel: PayTypeModel?) {
        // For a non-third-party type the current discount is left untouched. For a third-party
        // type the item's discount is kept only when the manager accepts it, and is otherwise
        // cleared to null.
        if (OrdinaryPayThirdUtils.isThirdModule(payTypeModel?.payInfoModel?.selectPayType ?: 0)) { //判断这里是不是三方
            mCacheBean?.discountCacheModel?.currentDiscountModel = if (thirdManager.thirdCouponAvailable(payTypeModel?.discountInformationModel)) {
                payTypeModel?.discountInformationModel
            } else {
                null
            }
        }
    }

    override fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        // Events not listed here are ignored.
        when (o?.event) { //观察者模式，更新数据
            "ADD_EVENT",
            "ISSELECT_EVENT",
            "LARGE_REMITTANCE_OPEN" -> {
                // Any of these selection events first drops this holder's selection. The selection
                // is restored through the manager only when the newly selected type belongs to the
                // third-party module.
                clearSelected()
                if (!OrdinaryPayThirdUtils.isThirdModule(payInfoModel?.selectPayType ?: 0)) {
                    return
                }
                thirdManager.updateSelected(payInfoModel)
            }

            "TRIP_POINT_CLOSE"
            -> thirdManager.updateThirdAvalible()

            "TRIP_POINT_OPEN"
            -> thirdManager.updateThirdUnvalible(currentSelected)

            "DISCOUNT_UNAVAILABLE"   //优惠不可用
            -> thirdManager.updateCouponViewWithCouponUnvalible()

            "PRICE_CHANGE" //价格变动
            -> thirdManager.updateCouponViewWithPriceChange()
        }
    }
}
