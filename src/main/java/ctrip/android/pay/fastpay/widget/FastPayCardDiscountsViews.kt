/*
 * Builds a vertical list of card discount rows, each rendered by a PayTypeInfoHolder from a
 * CardDiscountViewModel. updateCardDiscountView rebuilds every row from the given list. Tapping an
 * enabled row writes a trace log and calls clickType; tapping an enabled discount item passes its
 * discount to clickDiscountListener. Disabled rows get the unused style, and tapping them does
 * nothing. orderInfo and both callbacks are read when a tap happens, not when rows are built.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.business.ViewModel

/**
 * 信用卡优惠容器布局
 */
class FastPayCardDiscountsViews : LinearLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so every instance stacks its rows vertically.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    var orderInfo: PayOrderCommModel? = null
    var clickType: (() -> Unit)? = null
    var clickDiscountListener: ((PDiscountInformationModel?) -> Unit)? = null

    fun updateCardDiscountView(datas: MutableList<CardDiscountViewModel>?) {
        // Clears old rows first, so repeated calls replace the list instead of appending; a null
        // list leaves the container empty.
        this.removeAllViews()
        datas?.forEach {
            val payHolder = PayTypeInfoHolder(context)
            initPayTypeHolder(payHolder, it)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            this.addView(payHolder.getView(), params)
        }
    }

    private fun initPayTypeHolder(payInfoholder: PayTypeInfoHolder, model: CardDiscountViewModel) {
        payInfoholder.setPayWayName(model.title)
        payInfoholder.setPayWayIcon(model.logo)
        payInfoholder.updateRightIcon(model.rightRes?.svgResId, model.rightRes?.svgColor,
                16f, 16f)
        payInfoholder.setHasSelected(true)
        payInfoholder.setItemClickListener {
            if (model.isEnable) {
                setDiscountTraceLog(model)
                clickType?.invoke()
            }
        }
        // A null discountInfos makes the left side null, which is not false, so empty and null
        // lists both skip discount items.
        if (model.discountInfos?.isNullOrEmpty() == false) {
            payInfoholder.refreshDiscounts(model.discountInfos, ::clickDiscount)
        }
        if (!model.isEnable) {
            payInfoholder.setItemUnUseStyle()
        }
    }

    /**
     * 记录Trace日志
     */
    private fun setDiscountTraceLog(model: CardDiscountViewModel?) {
        val type = CharsSplitter()
        val id = CharsSplitter()
        val brand = CharsSplitter()
        // Appends one entry per discount to each of the three splitters, keeping them parallel
        // before they are joined with "|".
        model?.discountInfos?.forEach {
            type.obligedAppend("promotion")
            // A missing promotionId or brandId becomes an empty string, so the positions still
            // line up.
            id.obligedAppend(it.discount?.promotionId ?: "")
            brand.obligedAppend(model.brandId ?: "")
        }
        // If getTraceExt returns null, no fields are added and null is passed to logTrace.
        val map = PayLogUtil.getTraceExt(orderInfo)
        map?.put("type", type.toString("|"))
        map?.put("promotionid", id.toString("|"))
        map?.put("brand", brand.toString("|"))
        PayLogUtil.logTrace("c_postpay_morepromotion_select_click", map)
    }

    class CardDiscountViewModel : ViewModel() {
        var title: String? = null
        var logo: PayLogo? = null
        var rightRes: PayLogo? = null
        var brandId: String? = null
        var discountInfos: MutableList<PayDiscountView.DiscountItemViewModel>? = null
        /**
         * Defaults to true, so a row is tappable unless the caller disables it.
         */
        var isEnable = true
    }

    /**
     * 点击优惠点
     */
    private fun clickDiscount(itemModel: PayDiscountView.DiscountItemViewModel?) {
        // Disabled discount items are ignored; only enabled items forward their discount.
        if (itemModel?.isEnable == true) {
            clickDiscountListener?.invoke(itemModel.discount)
        }
    }
}
