/*
 * Shows an operation result as a vertical, horizontally centred column holding an icon, a main
 * message and a sub message. init inflates the layout into this view, and the three fields are
 * found in it. The setters then just pass an image resource or text to those views, and the sub
 * message may be null.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayButterKnife

class PayResultView constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle){

    private val ivResultIcon : ImageView by PayButterKnife.bindView(this, R.id.pay_iv_operate_rst_logo)
    private val tvResultText: TextView by PayButterKnife.bindView(this, R.id.pay_tv_result_remind_text)
    private val tvResultTextSub: TextView by PayButterKnife.bindView(this, R.id.pay_tv_result_remind_text_sub)


    init {
        // Inflating into this adds the layout's views as children, so the bound fields can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.pay_operate_result_layout, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }


    fun setResultIcon(@DrawableRes resId: Int) {
        ivResultIcon.setImageResource(resId)
    }

    fun setResultText(charSequence: CharSequence) {
        tvResultText.text = charSequence
    }

    fun setSubResultText(s: CharSequence?) {
        tvResultTextSub.text = s
    }
}
