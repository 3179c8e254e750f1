/*
 * Provides a reusable layout widget that shows a title and four choices, A to D, and keeps the
 * chosen letter in the pay shared preferences. The title and the preference key come from XML
 * attributes. Construction runs in a fixed order: inflate the layout, read the attributes and find
 * the child views, restore the saved letter, then listen for changes. Every later selection is
 * written straight back under the same key.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PaySPUtil

class PayABTestRadioView : LinearLayout {
    private var storeKey: String? = null
    private var radioA: RadioButton? = null
    private var radioB: RadioButton? = null
    private var radioC: RadioButton? = null
    private var radioD: RadioButton? = null
    private var radioRoot: RadioGroup? = null

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    /**
     * The order matters: findViewById needs the inflated children, and initRadioListener needs
     * storeKey and the radio references that initView sets.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.payv2_abtest_view, this)
        initView(attrs)
        initRadioListener();
    }

    private fun initRadioListener() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 22451, arrayOfNulls(0)).isSupported) {
            return;
        }
        //set store value
        when (storeValue) {
            "A" -> radioA?.isChecked = true
            "B" -> radioB?.isChecked = true
            "C" -> radioC?.isChecked = true
            "D" -> radioD?.isChecked = true
        }
        // The listener is attached only after the saved letter has been checked, so restoring it
        // does not write it back. A saved value outside A to D leaves no button checked.
        radioRoot?.setOnCheckedChangeListener { group, checkedId ->
            if (PatchProxy.proxy(arrayOf<Any>(this, group, Integer.valueOf(checkedId)), null, changeQuickRedirect, true, 22454, arrayOf<Class<out Any>>(PayABTestRadioView::class.java, RadioGroup::class.java, Integer.TYPE)).isSupported) {
                return@setOnCheckedChangeListener
            }
            //A-D
            when (checkedId) {
                // Each known button id maps to one letter; any other id is ignored and nothing is
                // stored.
                R.id.payv2_a -> updateStoreValue("A")
                R.id.payv2_b -> updateStoreValue("B")
                R.id.payv2_c -> updateStoreValue("C")
                R.id.payv2_d -> updateStoreValue("D")
            }
        }
    }

    private fun initView(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<AttributeSet?>(attrs), this, changeQuickRedirect, false, 22450, arrayOf(AttributeSet::class.java)).isSupported) {
            return;
        }

        val a = context.obtainStyledAttributes(attrs, R.styleable.PayV2ABTestRadioView)
        // The title and the key are null when the XML omits them.
        val title: String? = a.getString(R.styleable.PayV2ABTestRadioView_payV2_ab_title)
        storeKey = a.getString(R.styleable.PayV2ABTestRadioView_payV2_ab_store_key)
        // The TypedArray is recycled right after reading, since it is a pooled resource.
        a.recycle()
        val view = findViewById<TextView>(R.id.payv2_ab_title)
        view?.text = title
        radioRoot = findViewById(R.id.payv2_ab_root)
        radioA = findViewById(R.id.payv2_a)
        radioB = findViewById(R.id.payv2_b)
        radioC = findViewById(R.id.payv2_c)
        radioD = findViewById(R.id.payv2_d)
    }

    /**
     * Reads the saved letter, with "A" as the default in both the lookup and the null fallback.
     * For example, on first use nothing is stored yet, so "A" is returned and radioA starts
     * checked.
     */
    private val storeValue: String
        private get() {
            val patchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 22453, arrayOfNulls(0))
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            }
            var storeValue: String? = null
            storeValue = PaySPUtil.getInfoInPaySP(storeKey, "A")
            return storeValue ?: "A"
        }

    private fun updateStoreValue(toStoreValue: String) {
        if (PatchProxy.proxy(arrayOf<String?>(toStoreValue), this, changeQuickRedirect, false, 22452, arrayOf(String::class.java)).isSupported) {
            return;
        }
        // The write happens on every change, with no separate save step.
        PaySPUtil.setInfoToPaySP(storeKey, toStoreValue)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
