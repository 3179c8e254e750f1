/*
 * Shows a fixed hint row for a payment type that cannot be used, with no click or refresh
 * behaviour. isPayRestrict picks both the layout and how desc is drawn. In restrict mode desc is
 * set as plain text. Otherwise the first segment between "**" markers is coloured, and all markers
 * are removed.
 */
package ctrip.android.pay.view.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.SpanUtils
import ctrip.foundation.FoundationContextHolder

/**
 * By default desc is the card-limited hint string and isPayRestrict is true.
 */
class PayTypeRestrictCardViewHolder(

        val desc: String = PayResourcesUtil.getString(R.string.payV2_bank_card_limited_hint),
        private val isPayRestrict: Boolean = true
) : IPayBaseViewHolder, View.OnClickListener {


    override fun onClick(view: View?) {
    }

    override fun refreshView() {

    }

    /**
     * Assigned only by initView, so getView before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    private val layoutId: Int
        get() = if (isPayRestrict) {
            R.layout.payv2_type_card_restrict_v2
        } else {
            R.layout.payv2_type_account_restrict
        }

    override fun initView(): View? {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24075, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        rootView = LayoutInflater.from(FoundationContextHolder.context).inflate(layoutId, null)
        if (!isPayRestrict) {
            // Both layouts must contain payv2_type_top_desc, or the non-null assertion throws.
            val payTypeTop = rootView.findViewById<TextView>(R.id.payv2_type_top_desc)!!
            payTypeTop.text = setPayTypeTopDesc(desc)
        } else {
            val expireDateTxt = rootView.findViewById<TextView>(R.id.payv2_type_top_desc)!!
            expireDateTxt.text = desc
        }
        return rootView
    }

    private fun setPayTypeTopDesc(tip: String): CharSequence {
        val result = PatchProxy.proxy(arrayOf<Any?>(tip), this, changeQuickRedirect, false, 24077, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as CharSequence
        }

        // An empty tip gives "", and a tip with no "**" comes back unchanged. For example, "Limit
        // **500** today" splits into "Limit ", "500", " today", and only "500" gets the colour.
        // With "a**b**c**d" only b is coloured, and c and d stay plain.
        return if (TextUtils.isEmpty(tip)) {
            ""
        } else {
            val split = tip.split("**")
            if (split.size < 2) {
                return tip
            } else {
                val spanUtils = SpanUtils()
                for (i in split.indices) {
                    val text = split[i]
                    if (i == 1) {
                        spanUtils.append(text).setForegroundColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
                    } else {
                        spanUtils.append(text)
                    }
                }
                spanUtils.create()
            }
        }
    }

    override fun getView(): View? {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24076, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        } else {
            return rootView
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
