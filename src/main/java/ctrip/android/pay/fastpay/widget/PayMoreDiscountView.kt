/*
 * Wraps an inflated "more discounts" row that the caller places through getView(). The constructor
 * inflates the row, then tints its SVG flag grey and sets the flag's image. After that, the caller
 * can only set a click listener and a visibility on the row's root.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * 更多优惠展示
 */
class PayMoreDiscountView constructor(val context: Context){
    private var payMoreDiscountView : View? = null

    init {
        // Inflated without a parent, so the caller must add getView() to a container.
        payMoreDiscountView = LayoutInflater.from(context).inflate(getLayoutResId(),null)
        initView()
    }

    private fun getLayoutResId(): Int {
        return R.layout.pay_discount_more_layout
    }

    private fun initView() {
        // The flag is looked up once and not stored, because it is only styled here.
        val moreFlag = payMoreDiscountView?.findViewById<SVGImageView>(R.id.pay_discount_more_flag)
        moreFlag?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
        moreFlag?.setSvgSrc(R.raw.pay_discount_more, context)
    }

    //region getter & setter
    fun getView() : View? = payMoreDiscountView
    //end of getter & setter

    fun setClickMoreListener(listener: View.OnClickListener?){
        payMoreDiscountView?.setOnClickListener(listener)
    }

    fun setMoreViewVisibility(visibility: Int){
        // Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole row.
        payMoreDiscountView?.visibility = visibility
    }
}
