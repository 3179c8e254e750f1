/*
 * Shows a VIP discount row made of a logo, a title, a use button and an expand area, inflated from
 * pay_discount_vip_layout. setViewStyle restyles the row for one of four numeric styles. Callers
 * set the style, then the logo, title and click listeners, and store the discount list that
 * getShowDiscountList reports through IDiscountDisplayedView. viewStyle ties these together
 * because it decides where the use click is attached. setViewStyle must therefore run before
 * setUseClickListener, or the listener may land on a different view than intended.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.dip2Pixel
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.setRightMargin
import ctrip.android.pay.foundation.util.setSize
import ctrip.android.pay.foundation.util.setTopMargin
import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import kotterknife.bindView

open class PayDiscountVipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), IDiscountDisplayedView {
    private val rlVipParent: RelativeLayout by bindView(R.id.rl_pay_discount_vip)
    private val svgLogo: SVGImageView by bindView(R.id.svg_pay_discount_vip_logo)
    private val tvTitle: TextView by bindView(R.id.tv_pay_discount_vip_statement)
    private val flUseBtn: FrameLayout by bindView(R.id.fl_pay_discount_vip_use)
    private val tvUseBtn: TextView by bindView(R.id.tv_pay_discount_vip_use)
    private val llExpand: LinearLayout by bindView(R.id.ll_pay_discount_vip_expand)

    private var showDiscountList: List<PayDiscountItemModelAdapter>? = null
    /**
     * viewStyle starts at 2, but the init block does not apply style 2's layout. Until
     * setViewStyle runs, the views keep their inflated XML values while setUseClickListener
     * already treats the row as style 2.
     */
    private var viewStyle: Int = 2

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_discount_vip_layout, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * Each branch sets only some properties, so values from an earlier call can carry over. For
     * example, style 3 leaves the use button's colors and background as the previous style left
     * them, and style 5 keeps the previous logo size. Values outside 2 to 5 are stored in
     * viewStyle but change no view.
     */
    fun setViewStyle(style: Int) {
        this.viewStyle = style
        when (style) {
            2 -> {
                // Style 2 shows a 30dp logo and the use button with blue text. It leaves the row's
                // right padding at 0, so the button's own 10dp padding spaces it from the edge.
                minimumHeight = 74.dip2Pixel()
                llExpand.visibility = View.GONE
                val paddingTen = 10.dip2Pixel()
                setPadding(paddingTen, paddingTen, 0, paddingTen)
                svgLogo.setSize(30.dip2Pixel() to 30.dip2Pixel())
                svgLogo.setRightMargin(paddingTen)
                svgLogo.visibility = View.VISIBLE
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                tvTitle.setTextColor(getColor(R.color.pay_color_222222))
                tvTitle.setSize(ViewGroup.LayoutParams.WRAP_CONTENT to ViewGroup.LayoutParams.WRAP_CONTENT)
                flUseBtn.setPadding(paddingTen, paddingTen, paddingTen, paddingTen)
                flUseBtn.visibility = View.VISIBLE
                tvUseBtn.setTextColor(getColor(R.color.pay_color_34b0f2))
                tvUseBtn.setBackgroundResource(R.drawable.pay_discount_vip_use_btn_blue_shape)
                rlVipParent.gravity = Gravity.CENTER_VERTICAL
                rlVipParent.setTopMargin(0)
            }
            4 -> {
                applyCompactStyle()
            }
            3 -> {
                // Style 3 is a 44dp row with an 18dp logo and no use button or expand area,
                // centered inside its parent layout.
                minimumHeight = 44.dip2Pixel()
                flUseBtn.visibility = View.GONE
                llExpand.visibility = View.GONE
                val paddingTen = 10.dip2Pixel()
                setPadding(paddingTen, paddingTen, paddingTen, paddingTen)
                svgLogo.setSize(18.dip2Pixel() to 18.dip2Pixel())
                svgLogo.setRightMargin(4.dip2Pixel())
                svgLogo.visibility = View.VISIBLE
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                tvTitle.setTextColor(getColor(R.color.pay_color_262626))
                tvTitle.setSize(ViewGroup.LayoutParams.WRAP_CONTENT to ViewGroup.LayoutParams.WRAP_CONTENT)
                rlVipParent.gravity = Gravity.CENTER
                rlVipParent.setTopMargin(0)
            }
            5 -> {
                // Style 5 is the only style that shows the expand area. It hides the logo and adds
                // a 10dp top margin to the row's content.
                minimumHeight = 70.dip2Pixel()
                svgLogo.visibility = View.GONE
                llExpand.visibility = View.VISIBLE
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                tvTitle.setTextColor(getColor(R.color.pay_color_666666))
                tvTitle.setSize(ViewGroup.LayoutParams.MATCH_PARENT to ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(15.dip2Pixel(), 0, 0, 0)
                flUseBtn.setPadding(10.dip2Pixel(), 10.dip2Pixel(), 15.dip2Pixel(), 10.dip2Pixel())
                flUseBtn.visibility = View.VISIBLE
                tvUseBtn.setTextColor(getColor(android.R.color.white))
                tvUseBtn.setBackgroundResource(R.drawable.pay_discount_vip_use_btn_orange_shape)
                rlVipParent.gravity = Gravity.CENTER_VERTICAL
                rlVipParent.setTopMargin(10.dip2Pixel())
            }
        }
    }

    /**
     * Matches style 5's title and use-button look, but at a 44dp minimum height, with no expand
     * area and no top margin.
     */
    private fun applyCompactStyle() {
        minimumHeight = 44.dip2Pixel()
        setPadding(15.dip2Pixel(), 0, 0, 0)
        svgLogo.visibility = View.GONE
        llExpand.visibility = View.GONE
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        tvTitle.setTextColor(getColor(R.color.pay_color_666666))
        tvTitle.setSize(ViewGroup.LayoutParams.MATCH_PARENT to ViewGroup.LayoutParams.WRAP_CONTENT)
        flUseBtn.setPadding(10.dip2Pixel(), 10.dip2Pixel(), 15.dip2Pixel(), 10.dip2Pixel())
        flUseBtn.visibility = View.VISIBLE
        tvUseBtn.setTextColor(getColor(android.R.color.white))
        tvUseBtn.setBackgroundResource(R.drawable.pay_discount_vip_use_btn_orange_shape)
        rlVipParent.gravity = Gravity.CENTER_VERTICAL
        rlVipParent.setTopMargin(0)
    }

    fun setLogo(logo: PayLogo?) {
        CardIconUtil.setBankCardIcon(context, logo, svgLogo)
    }

    fun setTitle(title : CharSequence?) {
        tvTitle.text = title
    }

    /**
     * In style 5 only the use button reacts to clicks. In every other style the whole row takes
     * the listener, and the button is made non-clickable so taps on it pass to the row.
     */
    fun setUseClickListener(listener: OnClickListener?) {
        if (viewStyle == 5) {
            flUseBtn.setOnClickListener(listener)
            Views.setStateForDiffView(flUseBtn, this)
        } else {
            this.setOnClickListener(listener)
            flUseBtn.isClickable = false
        }
    }

    fun setExpandClickListener(listener: OnClickListener?) {
        llExpand.setOnClickListener(listener)
        Views.setStateForDiffView(llExpand, this)
    }

    fun setShowDiscountList(list : List<PayDiscountItemModelAdapter>?) {
        showDiscountList = list
    }

    /**
     * A null list yields a new empty ArrayList on each call, so callers never receive null.
     */
    override fun getShowDiscountList(): List<PayDiscountItemModelAdapter> {
        return showDiscountList ?: ArrayList()
    }

    companion object
}
