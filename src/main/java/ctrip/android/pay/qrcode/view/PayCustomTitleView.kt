/*
 * Builds a vertical title bar by inflating a layout that holds a title text, back and close SVG
 * icons and a divider line into this LinearLayout. The child views are reached through ViewBinder
 * delegates keyed by id on this view, and init inflates the layout when the view is constructed.
 * Every setter except setIconPadding returns this, so the calls can be chained while setting up
 * the bar.
 */
package ctrip.android.pay.qrcode.view

import viewbinder.ViewBinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.base.utils.PayColorUtil
import ctrip.android.pay.base.utils.ViewClickUtil
import ctrip.android.pay.base.ui.svg.SVGImageView

class PayCustomTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {
    private val mTitle: TextView by ViewBinder.bindView(this, R.id.pay_custom_title_tv)
    private val mBackSvg: SVGImageView by ViewBinder.bindView(this, R.id.pay_custom_title_back_svg)
    private val mCloseSvg: SVGImageView by ViewBinder.bindView(this, R.id.pay_custom_title_close_svg)
    private val mLine: View by ViewBinder.bindView(this, R.id.pay_custom_title_line)

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.pay_custom_title_layout, this)
        orientation = VERTICAL
    }

    fun setCloseVisibility(visibility: Int): PayCustomTitleView {
        mCloseSvg.visibility = visibility
        return this
    }

    fun setBackIcon(colorId: Int,iconId:Int): PayCustomTitleView {
        // The paint color is always applied; an iconId of 0 keeps the current back icon and only
        // recolors it.
        mBackSvg.setSvgPaintColor(PayColorUtil.getColor(colorId))
        if (iconId!=0) {
            mBackSvg.setSvgIcon(iconId,context)
        }
        return this
    }

    fun setBackClickListener(listener: OnClickListener): PayCustomTitleView {
        ViewClickUtil.setClickListener(this,mBackSvg,listener)
        return this
    }

    fun setTitle(title: CharSequence, colorId: Int): PayCustomTitleView {
        mTitle.text = title
        // The text is always replaced, but a colorId of 0 leaves its current color unchanged.
        if (colorId!=0) {
            mTitle.setTextColor(PayColorUtil.getColor(colorId))
        }
        return this
    }
    fun setLineVisibility(visibility: Int): PayCustomTitleView {
        mLine.visibility = visibility
        return this
    }

    /**
     * iconId defaults to 0, so callers can recolor the close icon without replacing it.
     */
    fun setCloseIcon(colorId: Int,iconId:Int = 0): PayCustomTitleView {
        mCloseSvg.setSvgPaintColor(PayColorUtil.getColor(colorId))
        if (iconId!=0){
            mCloseSvg.setSvgIcon(iconId,context)
        }
        return this
    }

    fun setCloseClickListener(listener: OnClickListener): PayCustomTitleView {
        ViewClickUtil.setClickListener(this,mCloseSvg,listener)
        return this
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained and must be called last
     * or on its own.
     */
    fun setIconPadding(padding:Int){
        mCloseSvg.setPadding(padding,padding,padding,padding)
        mBackSvg.setPadding(padding,padding,padding,padding)
    }
}
