/*
 * Supplies, as a function object, the tip TextView shown above the pay type list, and each call
 * builds a new view. Before building, it asks PatchProxy whether the call is supported. If it is,
 * that result is returned instead. Otherwise the view gets padding from the DP_16 and DP_4
 * dimension resources, 12dip text, fixed text and background colors, and text looked up by a fixed
 * key in the layout's cache bean.
 */
package ctrip.android.pay.view.viewmodel

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * Builds the tip text view shown above the pay type list.
 */
internal class PayTypeItemLayoutHeaderTipView(
    private val context: Context,
    private val layout: PayTypeItemLayout
)  : () -> TextView {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(): TextView {
        val patch = PatchProxy.proxy(
            emptyArray<Any>(), this, changeQuickRedirect, false, 24369, arrayOf<Class<*>>()
        )
        // When the proxy reports the call as supported, its result is cast to TextView and
        // returned, and no view is built.
        if (patch.isSupported) {
            return patch.result as TextView
        }
        return TextView(context).apply {
            setPadding(
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_4),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16),
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_4)
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
            setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f8fafd))
            // If mCacheBean is null, the text is set to null, and a TextView shows that as empty.
            text = this@PayTypeItemLayoutHeaderTipView.layout.mCacheBean?.getStringFromTextList("31000101-score-third-mutex")
        }
    }
}
