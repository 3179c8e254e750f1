/*
 * Adds a tappable country-code area to PayEditInputView and keeps the chosen numeric code in
 * selectCode. initView1 builds the area and finds its label. A tap asks the country-code
 * implementation from CtripPayInit for a choice, which updates the label, selectCode and
 * getCountryCodeListenet. setCountryCode updates the same label and state from a string, and
 * selectCountryCode reads the state back as text. Each method first offers the call to PatchProxy
 * and returns its result when it reports support.
 */
package ctrip.android.pay.verifycomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.view.PayEditInputView
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R

class PayPhoneAndCodeInputView : PayEditInputView {

    private var tvCountryView: TextView? = null
    var getCountryCodeListenet: ((String) -> Unit)? = null
    /**
     * Holds the last code picked or parsed, and is null until then; selectCountryCode reports null
     * as 86.
     */
    private var selectCode: Int? = null

    constructor(context: Context?): this(context, null)

    constructor(context: Context?, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr) {
    }

    constructor(context: Context?, params: PayEditInputBuilder): super(context, params)

    /**
     * Supplies the layout resource used for the country-code area.
     */
    override fun getCountryCodeRes(): Int? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22003, arrayOf<Class<*>?>())
        if (result.isSupported) {
            return result.result as Int?
        }
        return R.layout.pay_country_code_view
    }

    val selectCountryCode: String
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22002, arrayOf<Class<*>?>())
            if (result.isSupported) {
                return result.result as String
            }
            // When nothing has been picked, the trace reads "selectCountryCode=null".
            PayLogUtil.payLogDevTrace("o_pay_setpassword_get_countrycode",
                    "selectCountryCode=" + selectCode)
            // Falls back to 86 when no code has been chosen yet
            return (selectCode ?: "86").toString()
        }

    fun initView1() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22000, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        initCountryCodeView()
        // This relies on initCountryCodeView having run just above; if payCountryCodeView is null,
        // tvCountryView stays null and later label updates are skipped silently.
        tvCountryView = payCountryCodeView?.findViewById(R.id.pay_tv_country_code)

        payCountryCodeView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 22004, arrayOf(PayPhoneAndCodeInputView::class.java, android.view.View::class.java)).isSupported) {
                return@setOnClickListener
            }
            PayLogUtil.payLogDevTrace("o_pay_setpassword_click_select_countrycode")
            // The current selectCode is passed in as the starting choice. If no implementation is
            // registered, the tap does nothing.
            CtripPayInit.getCountryCodeImpl()?.selectCountryCodeFun(context, selectCode) {
                if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 22007, arrayOf<Class<*>?>(java.lang.Integer::class.java)).isSupported) {
                    return@selectCountryCodeFun
                }
                PayLogUtil.payLogDevTrace("o_pay_setpassword_select_countrycode", "countrycode=" + it)
                // A null choice gives the listener an empty string and the label a bare "+", and
                // clears selectCode; choosing 852 gives "852" and "+852".
                getCountryCodeListenet?.invoke(it?.toString() ?: "")
                tvCountryView?.text = "+" + (it ?: "")
                selectCode = it
            }
        }

    }

    fun setCountryCode(countryCode: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(countryCode), this, changeQuickRedirect, false, 22001, arrayOf<Class<*>?>(java.lang.String::class.java)).isSupported) {
            return
        }
        PayLogUtil.payLogDevTrace("o_pay_setpassword_set_countrycode", countryCode)
        // A plus is added only when missing: "86" shows "+86", while "+86" is kept as it is.
        tvCountryView?.text = if (countryCode.contains("+")) countryCode else ("+" + countryCode)

        // toInt throws on "+86" or any non-numeric text, and that case is left to customTry.
        // selectCode is assigned only when parsing succeeds, so the label can show new text while
        // the old code is kept.
        ViewUtil.customTry(this) {
            selectCode = countryCode.toInt()
        }
    }




    /**
     * Its build method returns this subclass, passing the builder itself to the matching
     * constructor.
     */
    class PayPhoneAndCodeInputBuilder : PayEditInputView.PayEditInputBuilder() {
        override fun build(context: Context?): PayPhoneAndCodeInputView {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 22005, arrayOf<Class<*>?>(android.content.Context::class.java))
            if (result.isSupported) {
                return result.result as PayPhoneAndCodeInputView
            }
            return PayPhoneAndCodeInputView(context, this)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
