/*
 * Holds a child view's original width, height and text size as mutable fields, each defaulting to
 * zero.
 */
package ctrip.android.pay.view.viewmodel

import com.meituan.robust.ChangeQuickRedirect

data class PayTypeItemScaleChildView(
    var originalWidth: Int = 0,
    var originalHeight: Int = 0,
    var originalTextSize: Float = 0f
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
