/*
 * Shows a payable amount as a currency label plus a rolling-digit number, with a reduction note
 * below whose height is animated open or shut. Callers set the styles and starting amount through
 * initAmountView. Later updates go through excuteAmountChangeAnim, which passes the amount to
 * setContent and the note to either the show or the hide animation. preStr keeps the last decimal
 * string given to the scroller, so digits roll from the old value and a repeated amount is
 * skipped. descViewShow records whether the note is open, and it changes only when an animation
 * finishes.
 */
package ctrip.android.pay.view.commonview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.business.view.rolling.PayMultiScrollNumber
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * ## 说明
 * PayAmountViewV2
 */
class PayAmountView
@JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var descViewShow: Boolean = false // 规则减免文案是否显示
    var tvCurrency: TextView? = null
    var scrollNumberPay: PayMultiScrollNumber? = null //多个数字、逗号 滚动器
    var descView: TextView? = null
    var orderAmountNum: Long = 0
    var mainCurrency = ""
        set(value) {
            field = value
        }

    // Starts at "0" and is rewritten by every changeAmountText call, animated or not.
    private var preStr = "0" // 用来记录上一次的数字
    private var descAnimationTime: Long = 240 // 规则减免文案出现和消失动画时长
    // Delay in milliseconds before the show animation starts; the hide animation starts without
    // it.
    private var descAnimationWaitTime: Long = 350
    var prefixStyle = 0
    var currencyStyle = 0
    var mainAmountStyle = 0

    init {
        initView(context)
    }

    fun initView(context: Context?) {

        // Inflates with this view as the parent, so the findViewById lookups below search its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.pay_layout_amountview_v2, this)
        tvCurrency = findViewById<TextView>(R.id.tv_currency)
        scrollNumberPay = findViewById<PayMultiScrollNumber>(R.id.scroll_number)
        descView = findViewById<TextView>(R.id.reduceDescView)
        scrollNumberPay?.setTextFont("fonts/20THbold.ttf")

    }

    /**
     * 初始化样式
     */
    fun setAmountModel(){
        descView?.setTextColor(PayResourcesUtil.getColor(ctrip.android.pay.business.R.color.pay_color_666666))

        // Assigning flags replaces any earlier paint flags, leaving only strike-through and
        // anti-aliasing.
        descView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    /**
     * 初始化钱数
     */
    fun initAmountView(mainAmount: Long, mainCurrency: String, prefixStyle: Int, currencyStyle: Int, mainAmountStyle: Int) {
        orderAmountNum = mainAmount
        this.mainCurrency = mainCurrency
        this.prefixStyle = prefixStyle
        this.currencyStyle = currencyStyle
        this.mainAmountStyle = mainAmountStyle
        changeAmountText(mainAmount, false)
    }

    // With animation, the scroller rolls from preStr to the new string; without it, the new string
    // is set directly. Either way, preStr then becomes the new string, so the next animated change
    // starts from it.
    fun changeAmountText(amount: Long, showAnimation: Boolean = true) {
        tvCurrency?.text = mainCurrency
        if (showAnimation) {
            scrollNumberPay?.setNumber(preStr, PayAmountUtils.toDecimalString(amount))
        } else {
            scrollNumberPay?.setNumber(PayAmountUtils.toDecimalString(amount), showAnimation)
        }
        preStr = PayAmountUtils.toDecimalString(amount)
    }

    /**
     * 设置Text
     */
    fun setContent(endAmount: Long) {
        // Zero is always written without animation, even if unchanged. Any other amount whose
        // string equals preStr returns early: showing 1250 and then calling again with 1250
        // redraws nothing.
        if (endAmount == 0.toLong()) {
            changeAmountText(endAmount, false)
        } else if (preStr == PayAmountUtils.toDecimalString(endAmount)) {
            return
        } else {
            changeAmountText(endAmount)
        }
    }

    /**
     * 显示规则减免文案动画
     */
    fun showDescAnim(reduceDesc: String?) {
        // Runs only for a non-empty note that differs from the current text. The note grows from
        // its current height to its measured height.
        if ((!TextUtils.isEmpty(reduceDesc)) && !reduceDesc.equals(descView!!.text.toString())) { // 防止文案为空，不显示的时候出动画问题
            val animator: android.animation.ValueAnimator = getReduceDescAnim(true, descView!!.height, getViewHeight(descView!!), reduceDesc)
            animator.startDelay = descAnimationWaitTime // 延迟350ms再显示
            animator.start()
        }
    }

    // Measures the note outside a layout pass; the result is the target height when opening and
    // the start height when closing.
    private fun getViewHeight(view: TextView): Int {
        view.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        return view.measuredHeight
    }

    /**
     * 修改文字规则减免显示和消失动画
     */
    private fun getReduceDescAnim(isShow: Boolean, startNum: Int, endAmount: Int, desc: String?): ValueAnimator {
        if (!TextUtils.isEmpty(desc)) { // 防止文案为空，不显示的时候出动画问题
            // The text is set before the animation so the note shows its content while growing. It
            // is set again when the animation ends.
            this.descView!!.text = desc // 先把文案设置好，再出显示动画
        }
        val animator: android.animation.ValueAnimator = android.animation.ValueAnimator.ofInt(startNum, endAmount)
        animator.duration = descAnimationTime
        // Each frame writes the animated value into the layout height, so the note and anything
        // laid out after it move together.
        animator.addUpdateListener { valueAnimator ->
            val intValue = valueAnimator.animatedValue as Int
            val layoutParams = descView!!.layoutParams
            layoutParams.height = intValue
            descView!!.layoutParams = layoutParams
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                descView!!.text = desc
                // descViewShow flips only at the end, so a call made mid-animation still sees the
                // previous state.
                descViewShow = isShow
            }
        })
        return animator
    }

    fun excuteAmountChangeAnim(endAmount: Long, reduceDesc: String?) {
        setContent(endAmount)
        // A non-null blank note collapses the note to 0 if it is open, and does nothing if it is
        // closed. Null or non-blank text goes to showDescAnim, which ignores null and empty text.
        if (reduceDesc != null && reduceDesc.isBlank()) {
            if (!descViewShow) {
                return
            } else {
                getReduceDescAnim(false, getViewHeight(descView!!), 0, reduceDesc).start()
            }
        } else {
            showDescAnim(reduceDesc)
        }
    }
}
