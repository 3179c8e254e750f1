/*
 * Shows one row for a points payment option: a rule name, a statement text, a rule icon, an on/off
 * switch and a spinning loading icon. The layout is inflated in init, and the child views are
 * bound through PayButterKnife delegates. setPointInfo builds a styled statement from a remark and
 * an amount, then shows it with or without a fade. loading() puts plain text in the statement and
 * hides the switch and the rule icon. Both paths shrink the statement's font in a posted task,
 * which runs after layout so the measured width is known. showLoading and dismissLoading switch
 * the spinner on and off on their own.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayTypePointInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Type codes for setPointInfo: 1 and 2 colour the remark red, and any other value, such as
         * the default -1 or NORMAL, colours it grey.
         */
        val ERROR_POINT_NOTENOUGH = 1
        val CANNOTDEDUCT = 2//该积分不可用
        val NORMAL = 3
    }

    private val payRuleNameView by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_pay_rule_name)
    private val tvStatement by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_pay_type_info_point_statement)
    private val svgRule by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_pay_type_info_point_rule)
    private val switchPoint by PayButterKnife.bindView<Switch>(this, R.id.payv2_switch_pay_type_info_point)
    private val pointLoadingView by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_point_loadingview)

    init {
        LayoutInflater.from(context).inflate(R.layout.payv2_type_info_point_item_layout_v2, this)

        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = ViewUtil.dp2px(50f)
        orientation = HORIZONTAL
        setPadding(ViewUtil.dp2px(10f), 0, 0, 0)
        pointLoadingView?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
    }

    /**
     * Gives callers the switch itself, so they can read or change its state directly.
     */
    val switch
        get() = switchPoint

    fun dismissLoading() {
        if(PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22511, arrayOf()).isSupported) return
        pointLoadingView.visibility = View.GONE
        pointLoadingView.clearAnimation()
    }

    /**
     * The statement text is set without resetting the font to 14dip, so it starts from whatever
     * size the last shrink left. setPointInfo shows the rule icon again, but only setSwitch brings
     * the switch back.
     */
    fun loading(text: CharSequence?) {
        if(PatchProxy.proxy(arrayOf<Any?>(text), this, changeQuickRedirect, false, 22501, arrayOf(CharSequence::class.java)).isSupported) return
        switchPoint.visibility = View.GONE
        svgRule.visibility = View.GONE
        tvStatement.text = text
        tvStatement.post {
            if(PatchProxy.proxy(arrayOf<Any?>(this, text), null, changeQuickRedirect, true, 22512, arrayOf(PayTypePointInfoView::class.java, CharSequence::class.java)).isSupported) return@post
            Views.decreaseFontSize(tvStatement, text, 1, tvStatement.measuredWidth)
        }
    }

    /**
     * Example: remark "Not enough", amount "100", type 1 builds a red "Not enough", a space, the
     * grey deduct text, a space and an orange "100". With a blank amount only the remark is shown,
     * and with a null remark as well the statement is empty.
     */
    fun setPointInfo(amount: CharSequence?, remark: CharSequence?, ruleListener: View.OnClickListener?, type: Int = -1,  isNeedAnimation: Boolean = true) {
        if(PatchProxy.proxy(arrayOf<Any?>(amount, remark, ruleListener, type, isNeedAnimation), this, changeQuickRedirect, false, 22504, arrayOf(CharSequence::class.java, CharSequence::class.java, View.OnClickListener::class.java, Int::class.java, Boolean::class.java)).isSupported) return
        svgRule.visibility = View.VISIBLE
        val payInfoBuilder = CharsHelper.MultiSpanBuilder()
        if (type == ERROR_POINT_NOTENOUGH || type == CANNOTDEDUCT) {
            if(remark != null) payInfoBuilder.appendAppearance(remark, R.style.pay_text_F5190A)
        } else {
            if(remark != null) payInfoBuilder.appendAppearance(remark, R.style.pay_text_999999)
        }
        if(!amount.isNullOrBlank()) {
            payInfoBuilder
                    .append(" ")
                    .appendAppearance(PayResourcesUtil.getString(R.string.payV2_deduct_text), R.style.pay_text_999999)
                    .append(" ").appendAppearance(amount, R.style.pay_text_ff9913)
        }
        val statement = payInfoBuilder.build()

        if (isNeedAnimation) {
            setStatementWithAnimation(statement)
        } else {
            setStatementWithoutAnimation(statement)
        }
        // A null ruleListener leaves the icon visible but clears its click handler.
        svgRule.setOnClickListener(ruleListener)
    }

    /**
     * visibility takes a View constant such as VISIBLE or GONE. l is a click listener, not a
     * checked-change listener, and a null l removes any earlier one.
     */
    fun setSwitch(visibility: Int, checked: Boolean = false, l: View.OnClickListener? = null) {
        if(PatchProxy.proxy(arrayOf<Any?>(visibility, checked, l), this, changeQuickRedirect, false, 22508, arrayOf(Int::class.java, Boolean::class.java, View.OnClickListener::class.java)).isSupported) return
        switchPoint.visibility = visibility
        switchPoint.isChecked = checked
        switchPoint.setOnClickListener(l)
    }

    fun setRulename(ruleName: CharSequence?) {
        if(PatchProxy.proxy(arrayOf<Any?>(ruleName), this, changeQuickRedirect, false, 22503, arrayOf(CharSequence::class.java)).isSupported) return
        payRuleNameView?.text = ruleName

    }

    /**
     * The toast joins errorRemind directly to the fetch-again text with no separator. A null
     * errorRemind appears as "null" in the message, as Kotlin string templates do.
     */
    fun showError(errorRemind: CharSequence?) {
        if(PatchProxy.proxy(arrayOf<Any?>(errorRemind), this, changeQuickRedirect, false, 22500, arrayOf(CharSequence::class.java)).isSupported) return
        val string = PayResourcesUtil.getString(R.string.payV2_point_fetch_again)
        CommonUtil.showToast("$errorRemind$string")
    }

    fun showLoading() {
        if(PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22510, arrayOf()).isSupported) return
        pointLoadingView.visibility = View.VISIBLE
        // The spinner keeps turning until dismissLoading clears its animation.
        Views.rotateView(pointLoadingView)
    }

    private fun setStatementWithAnimation(text: CharSequence?) {
        if(PatchProxy.proxy(arrayOf<Any?>(text), this, changeQuickRedirect, false, 22507, arrayOf(CharSequence::class.java)).isSupported) return
        // The new text is not set here. It is applied by this callback, which is handed to
        // Views.diluteAlphaView.
        val event = CtripDialogHandleEvent {
            if(PatchProxy.proxy(arrayOf<Any?>(this, text), null, changeQuickRedirect, true, 22514, arrayOf(PayTypePointInfoView::class.java, CharSequence::class.java)).isSupported) return@CtripDialogHandleEvent
            setStatementWithoutAnimation(text)
        }
        Views.diluteAlphaView(tvStatement, event)
    }

    private fun setStatementWithoutAnimation(text: CharSequence?) {
        if(PatchProxy.proxy(arrayOf<Any?>(text), this, changeQuickRedirect, false, 22506, arrayOf(CharSequence::class.java)).isSupported) return
        // The size is reset to 14dip each time, so a shrink made for earlier text does not carry
        // over. The posted task then lowers the size in steps of 1 until the text fits the
        // measured width.
        tvStatement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tvStatement.text = text
        tvStatement.post {
            if(PatchProxy.proxy(arrayOf<Any?>(this, text), null, changeQuickRedirect, true, 22513, arrayOf(PayTypePointInfoView::class.java, CharSequence::class.java)).isSupported) return@post
            Views.decreaseFontSize(tvStatement, text, 1, tvStatement.measuredWidth)
        }
    }
}
