package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.business.risk.verify.sms.SmsButton

/**
 * 自动获取短信验证码按钮
 * 复用 SmsButton，仅调整文字位置、文字样式与背景
 */
class SmsFetchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : SmsButton(context, attrs, defStyle) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        // This runs after the SmsButton constructor returns, so textView already exists when init
        // touches it.
        init()
    }

    private fun setRightInParent() {
        if(PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22519, arrayOf()).isSupported) return
        // The cast requires textView's parent to be a FrameLayout. Any other parent throws
        // ClassCastException here.
        val param = textView.layoutParams as FrameLayout.LayoutParams
        param.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        textView.layoutParams = param
    }

    fun init() {
        if(PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22518, arrayOf()).isSupported) return
        setRightInParent()
        // This style replaces SmsButton's text look, and the transparent background removes its
        // fill.
        setTextAppearance(R.style.pay_text_13_19a0f0_999999)
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun setEnabled(enabled: Boolean) {
        if(PatchProxy.proxy(arrayOf<Any?>(enabled), this, changeQuickRedirect, false, 22520, arrayOf(Boolean::class.java)).isSupported) return
        super.setEnabled(enabled)
        // Mirrors the enabled state onto textView so its state-dependent text style follows the
        // button.
        textView.isEnabled = enabled
    }

    override fun setSelected(selected: Boolean) {
        if(PatchProxy.proxy(arrayOf<Any?>(selected), this, changeQuickRedirect, false, 22521, arrayOf(Boolean::class.java)).isSupported) return
        super.setSelected(selected)
        // Mirrors the selected state onto textView for the same reason.
        textView.isSelected = selected
    }
}
