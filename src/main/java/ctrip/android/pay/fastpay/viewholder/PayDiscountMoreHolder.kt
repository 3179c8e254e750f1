/*
 * Wraps a PayMoreDiscountView built once at construction and exposes its root view along with two
 * forwarding calls: the click listener for the more entry and that entry's visibility. Each method
 * first lets a Robust patch replace its body, and calls use safe access, so a null view from a
 * patched createView makes them do nothing.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.fastpay.widget.PayMoreDiscountView

class PayDiscountMoreHolder(val context: Context) {

    private var payMoreDiscountView: PayMoreDiscountView? = null

    init {
        payMoreDiscountView = createView()
    }

    private fun createView(): PayMoreDiscountView? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17432, arrayOf())
        if (result.isSupported) {
            return result.result as PayMoreDiscountView?
        }
        // Without a patch, each new holder gets a fresh PayMoreDiscountView made from its own
        // context.
        return PayMoreDiscountView(context)
    }

    fun getView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17434, arrayOf())
        if (result.isSupported) {
            return result.result as View?
        }
        return payMoreDiscountView?.getView()
    }

    fun setClickMoreListener(listener: View.OnClickListener?) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 17433, arrayOf(View.OnClickListener::class.java)).isSupported) {
            return
        }
        payMoreDiscountView?.setClickMoreListener(listener)
    }

    /**
     * Takes View visibility constants such as View.VISIBLE or View.GONE and passes them through
     * unchanged.
     */
    fun setMoreViewVisibility(visibility: Int) {
        if (PatchProxy.proxy(arrayOf(visibility), this, changeQuickRedirect, false, 17435, arrayOf(Int::class.java)).isSupported) {
            return
        }
        payMoreDiscountView?.setMoreViewVisibility(visibility)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
